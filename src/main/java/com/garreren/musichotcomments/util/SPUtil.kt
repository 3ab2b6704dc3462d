/*
 * Keeps one counter in private SharedPreferences. isShowMark steps it and returns true each time
 * it wraps past 30.
 */
package com.garreren.musichotcomments.util

import android.content.Context
import android.content.SharedPreferences

object SPUtil {

    private val APP_NAME = "WANG_YI_YUN"
    private val CURRENT_NUM = "current_num"

    fun putInt(context: Context, value: Int) {
        val sp: SharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt(CURRENT_NUM, value)
        // apply updates the in-memory value at once, so an immediate getInt reads it.
        editor.apply()
    }

    fun getInt(context: Context): Int {
        val sp: SharedPreferences = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE)
        // Returns 0 when nothing is stored yet.
        return sp.getInt(CURRENT_NUM, 0)
    }

    fun isShowMark(context: Context): Boolean {
        // From a fresh store, the 31st call sees 30, resets the counter to 1 and returns true.
        // After that, every 30th call does.
        if (getInt(context) == 30) {// 当前等于30，则下次置为1，否则+1
            putInt(context, 1)
            return true
        } else {
            putInt(context, getInt(context) + 1)
            return false
        }
    }
}
