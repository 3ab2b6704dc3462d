/*
 * Shows music comments read from a Firebase Realtime Database as a shuffled list, with a banner ad
 * and a share/about menu. initView builds the adapter over dataList, and the database listener
 * later refills that list in place. initData starts the listener, may open the app store page and
 * loads the ad. initEvent wires item and menu clicks that read the same dataList. The listener
 * stays registered until onDestroy removes it.
 */
package com.garreren.musichotcomments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.ads.AdRequest
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.lxj.xpopup.XPopup
import com.garreren.musichotcomments.adapter.CommentsAdapter
import com.garreren.musichotcomments.bean.MusicBean
import com.garreren.musichotcomments.util.NoDoubleClickAdapterListener
import com.garreren.musichotcomments.util.NoDoubleClickListener
import com.garreren.musichotcomments.util.SPUtil
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    private var page: Int = 0
    // Handed to the adapter in initView and afterwards only changed in place, never reassigned;
    // item clicks index into it by position.
    private var dataList: MutableList<MusicBean> = mutableListOf()
    private var adapter: CommentsAdapter? = null
    // Set in queryMusic during initData and read in onDestroy to unregister, so onDestroy relies
    // on initData having run.
    private lateinit var listener: ValueEventListener

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        adapter = CommentsAdapter(dataList)
        vp_comment_list.adapter = adapter
    }

    override fun initData() {
        queryMusic()
        // The store page opens only when SPUtil.isShowMark returns true for this context.
        if (SPUtil.isShowMark(this@MainActivity)) {
            mark()
        }
        // 广告
        loadAd()
    }

    override fun initEvent() {
        adapter!!.setOnItemClickListener(object : NoDoubleClickAdapterListener() {
            override fun onNoDoubleClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Shares the tapped comment as name, a space, a dash, then author; for example,
                // name "Hello" and author "Ann" give "Hello ——Ann".
                shareApp("分享", dataList[position].name + " ——" + dataList[position].author, "分享失败")
            }
        })

        rl_more.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                showMore(v)
            }
        })
    }

    // 读取全部热评,打乱顺序后显示
    private fun queryMusic() {
        // The loading dialog stays up until the first data or cancel callback dismisses it.
        val popView = XPopup.Builder(this@MainActivity).asLoading("")
        popView.show()
        val myRef = Firebase.database.getReference("")
        // The listener fires with the current data and again on every later change, and each call
        // replaces the whole list.
        listener = myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val post = dataSnapshot.getValue<List<MusicBean>>()
                dataList.clear()
                // Each load or update is shuffled afresh, so three comments A, B, C may show as C,
                // A, B one time and B, C, A the next.
                dataList.addAll(post!!.shuffled())
                adapter!!.notifyDataSetChanged()
                popView.smartDismiss()
            }

            override fun onCancelled(error: DatabaseError) {
                popView.smartDismiss()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener object, so database updates stop reaching this activity's
        // adapter after it is destroyed.
        Firebase.database.getReference("").removeEventListener(listener)
    }

    /**
     * 更多按钮点击处理
     */
    private fun showMore(v: View) {
        // A menu attached to the tapped view; its positions 0 and 1 are mapped by goMine.
        XPopup.Builder(this)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .atView(v)
                .asAttachList(arrayOf("分享", "关于我"), intArrayOf()) { position, text -> goMine(position, text) }
                .show()
    }

    /**
     * 跳转到应用商店
     */
    private fun mark() {
        try {
            // If no app handles the market scheme, startActivity throws, and the catch shows a
            // toast instead.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    private fun goMine(position: Int, text: String) {
        // Position 0 shares the app and position 1 shows the about dialog; any other position does
        // nothing.
        when (position) {
            0 -> shareApp("分享我的App", "欢迎使用网抑云热评,下载地址为 https://play.google.com/store/apps/details?id=com.garreren.musichotcomments", "分享失败")
            1 -> goMine(text)
        }
    }

    private fun goMine(text: String) {
        // Informational only: both callbacks are null, so closing the dialog triggers nothing.
        XPopup.Builder(this@MainActivity).asConfirm("关于我", "我是一名自由开发者,很高兴为您服务,如有其他需要,可以给我发Email。 developer@mail.example"
                , "", "确定", null, null, true).show()
    }

    // 分享应用
    private fun shareApp(title: String, msg: String, eMsg: String) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, msg)
            // The chooser lets the user pick any app that accepts plain text; if this throws, eMsg
            // is shown as a toast.
            startActivity(Intent.createChooser(intent, title))
        } catch (e: Exception) {
            Toast.makeText(this, eMsg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadAd() {
        // 广告
        val adRequest = AdRequest.Builder().build()
        // adView comes from the synthetic layout binding, and the ads SDK is initialised earlier
        // in MyApplication.
        adView.loadAd(adRequest)
    }
}
