/*
 * Walks the main activity's comment pager page by page and prints each page's comment and author
 * after its position, such as [1/3].
 */
package com.garreren.musichotcomments

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.item_comments.view.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Opens the app in Robolectric as a user would and prints each page; run only when named (README). */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val pager = Robolectric.buildActivity(MainActivity::class.java).setup().get().vp_comment_list
        for (position in 0 until pager.adapter!!.itemCount) {
            pager.setCurrentItem(position, false)
            // setCurrentItem only queues layout, so the main looper is idled so that the pager's
            // inner RecyclerView binds the page before its holder is looked up.
            shadowOf(Looper.getMainLooper()).idle()
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
            println("[${position + 1}/${pager.adapter!!.itemCount}] ${page.tv_comment.text}\n      ${page.tv_author.text}")
        }
    }
}
