/*
 * Binds each MusicBean to an item_comments row for MainActivity's list, showing the comment text
 * and its author.
 */
package com.garreren.musichotcomments.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garreren.musichotcomments.R
import com.garreren.musichotcomments.bean.MusicBean

class CommentsAdapter(
        list: MutableList<MusicBean>
) : BaseQuickAdapter<MusicBean, BaseViewHolder>(R.layout.item_comments, list) {

    override fun convert(holder: BaseViewHolder, item: MusicBean) {
        holder.setText(R.id.tv_comment, item.name)
        // The author gets a dash prefix; for example, "Ann" shows as "——Ann".
        holder.setText(R.id.tv_author, "——" + item.author)
    }
}
