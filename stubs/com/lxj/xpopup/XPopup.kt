// Stand-in for XPopup (not served here): its popups built on Android's own dialogs and PopupMenu.
package com.lxj.xpopup

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.widget.PopupMenu

class XPopup {

    class Builder(private val context: Context) {
        private var atView: View? = null

        /**
         * Argument ignored; in XPopup it switches the dimmed backdrop.
         */
        fun hasShadowBg(hasShadowBg: Boolean) = this

        /**
         * Argument ignored; XPopup would free the popup on dismiss.
         */
        fun isDestroyOnDismiss(isDestroyOnDismiss: Boolean) = this

        fun atView(view: View) = apply { atView = view }

        fun asLoading(title: String): BasePopupView {
            val dialog = ProgressDialog(context)
            dialog.setMessage(title)
            dialog.setCancelable(false)
            return BasePopupView(dialog::show, dialog::dismiss)
        }

        /**
         * iconIds is ignored, while XPopup draws each icon beside its entry.
         */
        fun asAttachList(data: Array<String>, iconIds: IntArray, listener: (Int, String) -> Unit): BasePopupView {
            val popup = PopupMenu(context, atView)
            data.forEachIndexed { position, text -> popup.menu.add(0, position, position, text) }
            popup.setOnMenuItemClickListener {
                listener(it.itemId, it.title.toString())
                true
            }
            return BasePopupView(popup::show, popup::dismiss)
        }

        fun asConfirm(title: String, content: String, cancelText: String, confirmText: String,
                      confirmListener: (() -> Unit)?, cancelListener: (() -> Unit)?, isHideCancel: Boolean): BasePopupView {
            val builder = AlertDialog.Builder(context).setTitle(title).setMessage(content)
                    .setPositiveButton(confirmText) { _, _ -> confirmListener?.invoke() }
            if (!isHideCancel) builder.setNegativeButton(cancelText) { _, _ -> cancelListener?.invoke() }
            val dialog = builder.create()
            return BasePopupView(dialog::show, dialog::dismiss)
        }
    }
}

class BasePopupView(private val onShow: () -> Unit, private val onDismiss: () -> Unit) {
    fun show() = apply { onShow() }

    fun smartDismiss() = onDismiss()
}
