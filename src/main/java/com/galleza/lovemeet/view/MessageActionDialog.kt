/*
 * Shows a bottom-sheet action menu for one chat message, offering copy for text, save-to-gallery
 * for images and delete for every message type. buildItems inflates the item layout into the
 * sheet's content frame and binds the four views. It then hides or wires each action from the
 * message type and its isIllegal flag. Saving writes the image as a PNG cache file, reusing an
 * existing non-empty file, and then notifies the gallery. The nested Builder only forwards its
 * stored arguments to the constructor.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.common.core.ui.widget.toast.ToastUtil
import app.common.core.device.utils.EmulatorUtil
import com.quavatro.ingkee.logger.Logger
import lib.base.core.media.image.GalleryUtils
import app.common.util.StorageUtils
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.strategy.MessageStrategy
import com.galleza.lovemeet.util.onClick
import java.io.FileOutputStream

@SuppressLint("ValidFragment")
class MessageActionDialog(activity: FragmentActivity, val userId: Int, private val messageBean: MessageBean) : BottomSheetDialog(activity) {

    /**
     * These views are bound in buildItems, and because they are lateinit, reading them before it
     * runs throws.
     */
    lateinit var copy: TextView
    lateinit var save: TextView
    lateinit var line: View
    lateinit var delete: TextView

    val message: MessageBean
        get() = messageBean

    override fun buildItems(content: FrameLayout) {
        View.inflate(hostActivity, R.layout.dialog_message_item, content)


        copy = content.findViewById(R.id.action_item_copy)
        save = content.findViewById(R.id.action_item_save)
        line = content.findViewById(R.id.action_vertical_line)
        delete = content.findViewById(R.id.action_item_delete)
        // Text messages drop the save action and image messages drop copy. An illegal message also
        // loses its remaining copy or save button, but the vertical line view stays visible in
        // both branches.
        if (messageBean.type == MessageType.TEXT.value) {
            save.visibility = View.GONE
            if (!messageBean.isIllegal) {
                copy.onClick {
                    EmulatorUtil.copyText(hostActivity, messageBean.content.text_content.content)
                    dismiss()
                }
            } else {
                copy.visibility = View.GONE
            }
        } else if (messageBean.type == MessageType.IMAGE.value) {
            copy.visibility = View.GONE
            if (!messageBean.isIllegal) {
                save.onClick {
                    // The cache name depends only on msgId, so msgId 42 always maps to
                    // image_42.png and repeated saves of one message reach the same file.
                    val file = StorageUtils.getCacheFile(hostActivity, "image_" + messageBean.msgId + ".png", false)
                    Logger.log("MessageActionDialog.saveImageLocal():" + file.absolutePath)
                    // A previously saved copy is reused; otherwise the image is downloaded and written to the file.
                    if (file.exists() && file.length() > 0L) {
                        dismiss()
                        GalleryUtils.notifyGallery(hostActivity, file.absolutePath)
                        ToastUtil.show("保存图片成功")
                    } else {
                        val url = messageBean.content.image_content.url
                        GalleryUtils.downloadBitmap(hostActivity, url) { bitmap ->
                            if (bitmap != null && !bitmap.isRecycled) {
                                try {
                                    // use closes the stream even when compress throws, and this
                                    // happens before the size check below reads the file.
                                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                                    if (file.exists() && file.length() > 0L) {
                                        GalleryUtils.notifyGallery(hostActivity, file.absolutePath)
                                        ToastUtil.show("保存图片成功")
                                    } else {
                                        ToastUtil.show("保存图片失败")
                                    }
                                } catch (e: Exception) {
                                    // A partly written file is removed so that a later save does
                                    // not find it non-empty and treat it as a finished copy.
                                    file.delete()
                                    ToastUtil.show("保存图片失败")
                                }
                            } else {
                                ToastUtil.show("保存图片失败")
                            }
                        }

                        // The sheet closes as soon as the download is requested, without waiting
                        // for the result, which is reported only through the callback's toasts.
                        dismiss()
                    }
                }
            } else {
                save.visibility = View.GONE
            }

        } else {
            // Any type other than text or image leaves delete as the only action, so the vertical
            // line view is hidden too.
            save.visibility = View.GONE
            copy.visibility = View.GONE
            line.visibility = View.GONE
        }
        delete.onClick {
            dismiss()
            // Deletion uses the message's own contact, not the dialog's userId, and does nothing when no
            // strategy instance exists.
            MessageStrategy.getInstance(messageBean.contactUserId)?.delMessage(messageBean)
        }

    }

    class Builder(val activity: BaseActivity) {
        private lateinit var message: MessageBean
        private var userId: Int = 0

        /**
         * build() reads the lateinit message, so a Builder made with only the activity throws on
         * build(). This constructor sets both fields, and without it userId stays 0.
         */
        constructor(activity: BaseActivity, userId: Int, message: MessageBean) : this(activity) {
            this.message = message
            this.userId = userId
        }

        fun build(): MessageActionDialog {
            return MessageActionDialog(activity, userId, message)
        }
    }
}
