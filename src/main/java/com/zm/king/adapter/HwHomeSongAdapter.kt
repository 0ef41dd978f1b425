/*
 * Binds each KingSongEntity to a row of the item_hw_song layout, setting title on tv_content and
 * loading resId into iv_content. The layout and the view ids are looked up by name through
 * ResUtils with the adapter's context.
 */
package com.zm.king.adapter

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.base.ext.loadImage
import com.zm.king.bean.KingSongEntity
import utils.ResUtils

class HwHomeSongAdapter(context: Context) :
        BaseQuickAdapter<KingSongEntity, BaseViewHolder>(
                ResUtils.getLayoutRes(context, "item_hw_song"), null
        ) {
    override fun convert(holder: BaseViewHolder, item: KingSongEntity) {
        holder.getView<AppCompatTextView>(ResUtils.getIdRes(context, "tv_content")).text = item.title
        holder.getView<ImageView>(ResUtils.getIdRes(context, "iv_content")).loadImage(item.resId, 6)

    }
}
