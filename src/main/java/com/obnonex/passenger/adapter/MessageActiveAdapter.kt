/*
 * Binds platform messages into rows that show time, title, content and an optional image. The
 * status decides the styling. Status 1 hides tv_status, uses dark text and shows the avatar image
 * only if one is present. Status 2 shows tv_status, greys both texts and hides the image. Any
 * other status leaves colours and visibility as the recycled view had them. The bottom view is
 * shown only on the last row.
 */
package com.obnonex.passenger.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.PlatformMessage
import com.obnonex.passenger.util.ImageLoader
import com.obnonex.passenger.util.TimeFormatter

/**
 * <pre>
 * 其他标题包含一个图片的消息布局
 */
class MessageActiveAdapter(data: List<PlatformMessage>) :
    BaseQuickAdapter<PlatformMessage, BaseViewHolder>(
        R.layout.item_message_active, data
    )
{
    override fun convert(helper: BaseViewHolder, item: PlatformMessage) {
        helper.setText(R.id.tv_time, TimeFormatter.messageTimeFormat(item.messageTime))
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content, item.content)

        when (item.status) {
            1 -> {
                helper.setGone(R.id.tv_status, false)
                helper.getView<TextView>(R.id.tv_title)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.c_333333))
                helper.getView<TextView>(R.id.tv_content)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.c_999999))
                // A null or empty avatar hides the image, so a recycled row does not show an
                // earlier message's picture.
                if (!item.avatar.isNullOrEmpty()) {
                    helper.setGone(R.id.iv_image, true)
                    ImageLoader.load(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_image))
                } else {
                    helper.setGone(R.id.iv_image, false)
                }
            }
            // Status 2 shows no image, also in a recycled view that showed one.
            2 -> {
                helper.setGone(R.id.tv_status, true)
                helper.setGone(R.id.iv_image, false)
                helper.getView<TextView>(R.id.tv_title)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.c_CCCCCC))
                helper.getView<TextView>(R.id.tv_content)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.c_CCCCCC))
            }
            else -> {
            }
        }

        // adapterPosition is compared with the size of data. Only the row at data.size - 1 shows
        // the bottom view, and every other row hides it, which also resets recycled rows.
        if (helper.adapterPosition == data.size - 1) {
            helper.setGone(R.id.bottom, true)
        } else {
            helper.setGone(R.id.bottom, false)
        }
    }
}
