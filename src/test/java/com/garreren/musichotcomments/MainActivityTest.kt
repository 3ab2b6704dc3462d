/*
 * Drives the main activity under Robolectric and checks what a user sees: comments loaded from a
 * JSON database, the loading popup, sharing by tap and menu, the about dialog, the periodic store
 * prompt and the ad placeholder. Before each test a fresh three-entry database is written to a
 * temp file and the firebase.database property is pointed at it, so the Firebase stub reads it.
 * Page lookups idle the main looper first, because the stub posts its data there.
 */
package com.garreren.musichotcomments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garreren.musichotcomments.adapter.CommentsAdapter
import com.garreren.musichotcomments.application.MyApplication
import com.garreren.musichotcomments.util.SPUtil
import com.google.firebase.database.DatabaseReference
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.item_comments.view.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This is the application the launched activity runs in, so SPUtil values written through it
     * are what the activity reads at launch.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun writeDatabase() {
        val file = File.createTempFile("database", ".json")
        file.writeText("""[{"name": "一", "author": "甲"}, {"name": "二", "author": "乙"}, {"name": "三", "author": "丙"}]""")
        file.deleteOnExit()
        // @Before runs ahead of every test, so a test that sets this property itself overrides
        // this path.
        System.setProperty("firebase.database", file.path)
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun data(activity: MainActivity) = (activity.vp_comment_list.adapter as CommentsAdapter).data

    private fun tap(activity: MainActivity) = page(activity).performClick()

    private fun page(activity: MainActivity): View {
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.vp_comment_list.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * The chooser wraps the real share intent in EXTRA_INTENT, and only that inner intent carries
     * the type and text.
     */
    private fun shared(chooser: Intent) = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test
    fun startsInTheApplicationWithTheStatusBarInMainColor() {
        val activity = launch()
        assertTrue(activity.application is MyApplication && activity.rl_more.isShown)
        assertEquals(activity.getColor(R.color.main_color), activity.window.statusBarColor)
    }

    @Test
    fun loadsEveryCommentShuffledAndDismissesThePopup() {
        val activity = launch()
        val listener = DatabaseReference.listeners.last()
        // The activity's own listener gets the file a second time, so the count below shows that a
        // repeat delivery leaves three entries, not six.
        DatabaseReference(System.getProperty("firebase.database"), "").addValueEventListener(listener)
        val first = page(activity)
        val data = data(activity)
        // Sorting makes the check independent of the shuffle order.
        assertEquals(listOf("一甲", "三丙", "二乙"), data.map { it.name + it.author }.sorted())
        assertEquals(data[0].name, first.tv_comment.text)
        assertEquals("——" + data[0].author, first.tv_author.text)
        // In the XPopup stub the loading popup is a ProgressDialog, which must be dismissed once
        // data arrives.
        assertTrue(ShadowDialog.getLatestDialog().let { it is ProgressDialog && !it.isShowing })
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Recreating destroys the activity, which must take its listener out of the stub's shared
        // set.
        assertFalse(listener in DatabaseReference.listeners)
    }

    @Test
    fun anUnreadableDatabaseDismissesThePopupAndLeavesThePagerEmpty() {
        // A missing file sends onCancelled from the stub, and the popup must still be dismissed.
        System.setProperty("firebase.database", "missing.json")
        assertTrue(data(launch()).isEmpty())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tappingAPageSharesItsCommentButNotTwiceWithinASecond() {
        val activity = launch()
        tap(activity)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("分享", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        assertEquals("text/plain", shared(chooser).type)
        assertEquals(data(activity)[0].run { "$name ——$author" }, shared(chooser).getStringExtra(Intent.EXTRA_TEXT))
        // The second tap falls inside the one-second window, so no chooser starts.
        tap(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theMoreMenuSharesTheAppAndShowsAbout() {
        val activity = launch()
        activity.rl_more.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("分享", "关于我"), (0..1).map { popup.menu.getItem(it).title })
        // The XPopup stub uses list positions as item ids, so item 0 shares and item 1 opens
        // about.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("分享我的App", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        assertTrue(shared(chooser).getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?id=com.garreren.musichotcomments"))
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))
        val about = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("关于我", shadowOf(about).title)
        assertTrue(shadowOf(about).message.contains("Email"))
        assertEquals("确定", about.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertFalse(about.getButton(AlertDialog.BUTTON_NEGATIVE).isShown)
    }

    @Test
    fun everyThirtiethStartOpensTheStorePage() {
        // Starting from 29, the first check does not prompt and the second does, after which the
        // count reads 1 and the cycle restarts.
        SPUtil.putInt(app, 29)
        assertFalse(SPUtil.isShowMark(app))
        assertTrue(SPUtil.isShowMark(app))
        assertEquals(1, SPUtil.getInt(app))
        SPUtil.putInt(app, 30)
        val store = shadowOf(launch()).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=com.garreren.musichotcomments"), store.data)
        assertTrue(store.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun whatCannotBeStartedShowsAToast() {
        // With this flag, startActivity throws when nothing resolves the intent, and that failure
        // produces both toasts.
        shadowOf(app).checkActivities(true)
        SPUtil.putInt(app, 30)
        val activity = launch()
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast())
        tap(activity)
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBannerLoadsItsPlaceholder() {
        // Only the Ads stub's loadAd sets this text, so it shows that the activity requested an
        // ad.
        assertEquals("广告", launch().adView.text)
    }
}
