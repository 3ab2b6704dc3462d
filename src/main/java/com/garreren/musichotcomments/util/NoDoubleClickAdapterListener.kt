/*
 * Filters item clicks from a BaseQuickAdapter so that the subclass's onNoDoubleClick runs only
 * when more than MIN_CLICK_DELAY_TIME milliseconds have passed since the last accepted click.
 */
package com.garreren.musichotcomments.util

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import java.util.Calendar

abstract class NoDoubleClickAdapterListener : OnItemClickListener {

    companion object {
        //两次点击按钮之间的点击间隔不能少于一秒
        const val MIN_CLICK_DELAY_TIME = 1000
    }

    /**
     * Starts at 0, so the first click passes.
     */
    private var lastClickTime: Long = 0

    protected abstract fun onNoDoubleClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currentTime = Calendar.getInstance().timeInMillis
        // The comparison is strict, so a click exactly 1000 ms later is dropped. Dropped clicks
        // leave lastClickTime unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoDoubleClick(adapter, view, position)
        }
    }
}
