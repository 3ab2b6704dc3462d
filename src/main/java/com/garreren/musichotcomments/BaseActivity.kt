/*
 * Gives subclass screens a fixed startup order: the content view from getLayoutId, then the status
 * bar, then initView, initData and initEvent, so views exist before data loads and handlers attach
 * last.
 */
package com.garreren.musichotcomments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initStateBar().init()
        initView()
        initData()
        initEvent()
    }

    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化事件
     */
    abstract fun initEvent()

    /**
     * 初始化状态栏
     */
    protected open fun initStateBar(): ImmersionBar {
        // Subclasses may override this to change the bar, but the returned builder only takes
        // effect when onCreate calls init() on it.
        return ImmersionBar.with(this)
                .statusBarColor(R.color.main_color)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false, 0.2f)
    }
}
