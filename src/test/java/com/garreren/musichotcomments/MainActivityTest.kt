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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.item_comments.view.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun writeDatabase() {
        val file = folder.newFile("database.json")
        file.writeText("""[{"name": "一", "author": "甲"}, {"name": "二", "author": "乙"}, {"name": "三", "author": "丙"}]""")
        System.setProperty("firebase.database", file.path)
    }

    @After
    fun forgetDatabase() {
        System.clearProperty("firebase.database")
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun adapter(activity: MainActivity) =
            activity.vp_comment_list.adapter as CommentsAdapter

    private fun page(activity: MainActivity, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.vp_comment_list.getChildAt(0) as RecyclerView
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun sharedText(chooser: Intent) =
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)

    @Test
    fun startsInTheApplicationWithTheStatusBarInMainColor() {
        val activity = launch()
        assertTrue(activity.application is MyApplication)
        assertTrue(activity.rl_more.isShown)
        assertEquals(activity.getColor(R.color.main_color), activity.window.statusBarColor)
    }

    @Test
    fun loadsEveryCommentIntoThePagerAndDismissesThePopup() {
        val activity = launch()
        val data = adapter(activity).data
        assertEquals(listOf("一 甲", "三 丙", "二 乙"), data.map { "${it.name} ${it.author}" }.sorted())
        val first = page(activity, 0)
        assertEquals(data[0].name, first.tv_comment.text)
        assertEquals("——" + data[0].author, first.tv_author.text)
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup is ProgressDialog && !popup.isShowing)
    }

    @Test
    fun anUnreadableDatabaseDismissesThePopupAndLeavesThePagerEmpty() {
        System.setProperty("firebase.database", File(folder.root, "missing.json").path)
        val activity = launch()
        assertEquals(0, adapter(activity).itemCount)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tappingAPageSharesItsCommentButNotTwiceWithinASecond() {
        val activity = launch()
        val record = adapter(activity).data[0]
        page(activity, 0).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("分享", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        assertEquals("text/plain", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        assertEquals(record.name + " ——" + record.author, sharedText(chooser))
        page(activity, 0).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theMoreMenuSharesTheAppAndShowsAbout() {
        val activity = launch()
        activity.rl_more.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("分享", "关于我"), (0..1).map { menu.menu.getItem(it).title })
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("分享我的App", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        assertTrue(sharedText(chooser)!!.endsWith("details?id=com.garreren.musichotcomments"))
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        val about = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("关于我", shadowOf(about).title)
        assertTrue(shadowOf(about).message.contains("Email"))
        assertEquals("确定", about.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertFalse(about.getButton(AlertDialog.BUTTON_NEGATIVE).isShown)
    }

    @Test
    fun everyThirtiethStartOpensTheStorePage() {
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
        shadowOf(app).checkActivities(true)
        SPUtil.putInt(app, 30)
        val activity = launch()
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast())
        page(activity, 0).performClick()
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBannerLoadsItsPlaceholder() {
        assertEquals("广告", launch().adView.text)
    }
}
