/*
 * Makes View.OnClickListener call onNoDoubleClick only when over a second has passed since this
 * instance's last accepted click.
 */
package com.garreren.musichotcomments.util

import android.view.View
import java.util.Calendar

abstract class NoDoubleClickListener : View.OnClickListener {

    companion object {
        //两次点击按钮之间的点击间隔不能少于一秒
        const val MIN_CLICK_DELAY_TIME = 1000
    }

    private var lastClickTime: Long = 0

    protected abstract fun onNoDoubleClick(v: View)

    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // Ignored clicks don't reset the timer, so the window counts from the last accepted click.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }
}
