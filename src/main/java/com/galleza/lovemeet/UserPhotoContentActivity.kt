/*
 * Shows a user's album photos full screen in a swipeable pager, and lets the owner delete them.
 * Builder puts the photo list, start index and isWatchOther flag into intent extras. onCreate
 * reads the list and finishes if it is null or empty; otherwise it posts showPhotoView, which
 * builds UserPhotoContentImageView as the content view. That view's ViewPager is backed by a
 * FragmentStatePagerAdapter whose PhotoViewFragment pages each load one photo with Fresco. On the
 * owner's album, the delete button asks for confirmation, calls the service, removes the entry
 * from the album repository and the adapter, then updates the index label or closes when nothing
 * is left.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.report.IPresent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.base.BaseActivity
import app.api.v1.UserPhotoService as AlbumService
import com.galleza.lovemeet.http.ApiUserDeletePhotoBean
import com.galleza.lovemeet.repository.entity.UserPhotoEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager

/**
 * 用户相册
 *
 */
class UserPhotoContentActivity : BaseActivity(), IPresent.IListener {

    /**
     * Assigned in onCreate only when the extra list is non-empty, and read by showPhotoView;
     * reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var content: ArrayList<UserPhotoEntity>

    private fun showPhotoView() {
        // showPhotoView runs from a posted runnable, so the activity may already be finishing by
        // then.
        if (isFinishing || isDestroyed) return
        val showWhich = intent.getIntExtra("extra_indicator", 0)
        this@UserPhotoContentActivity.setContentView(
            UserPhotoContentImageView(this).apply {
                // A missing extra defaults to true, so the delete button stays hidden unless the
                // caller explicitly passes false.
                setIsWatchOther(intent.getBooleanExtra("extra_isWatchOther", true))
                setData(content, showWhich)
            }
        )
    }

    // Activity 入参
    class Builder(
        private val ctx: Context,
        private val content: ArrayList<UserPhotoEntity>,
        private val which: Int,
        private val isWatchOther: Boolean
    ) {
        /**
         * 启动Activity
         */
        fun start() {
            val intent = Intent(ctx, UserPhotoContentActivity::class.java)
            intent.putParcelableArrayListExtra("extra_content", content)
            intent.putExtra("extra_indicator", which)
            intent.putExtra("extra_isWatchOther", isWatchOther)
            // An Application context has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (ctx is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }

        companion object
    }

    class UserPhotoContentImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
    ) : FrameLayout(context, attrs, defStyle), View.OnAttachStateChangeListener {

        private val viewPager: ViewPager
        /**
         * The adapter uses the hosting activity's fragment manager, so the view's context must be
         * a BaseActivity or this cast throws. Behavior 0 is FragmentStatePagerAdapter's
         * BEHAVIOR_SET_USER_VISIBLE_HINT.
         */
        @Suppress("PrivatePropertyName")
        private val adapter =
            PhotoViewAdapter(
                (context as BaseActivity).supportFragmentManager,
                0
            )
        /**
         * Set only through setPresent; while it is null, dismiss finishes the hosting activity
         * instead.
         */
        private var presenter: IPresent? = null

        init {
            inflate(context, R.layout.ut_view_user_photo_content_layout, this);
            this.findViewById<ImageView>(R.id.image_back)
                .onClick {
                    dismiss()
                }

            viewPager = this.findViewById<InkeViewPager>(R.id.image_viewpager)
            viewPager.adapter = adapter
            // Registering for attach events lets the view tear down its presenter when it leaves
            // the window.
            this.addOnAttachStateChangeListener(this)

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    // The label is 1-based, so selecting position 2 of 5 photos shows "3/5".
                    findViewById<TextView>(R.id.tv_photo_index).text =
                        "${position + 1}/${adapter.count}"
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        override fun onViewAttachedToWindow(v: View?) {
            Logger.debug(makeLogMsg("onViewAttachedToWindow()"))
        }

        override fun onViewDetachedFromWindow(v: View?) {
            Logger.debug(makeLogMsg("onViewDetachedFromWindow()"))
            // The listener unregisters itself first, so a later re-attach does not dismiss the
            // presenter again.
            this.removeOnAttachStateChangeListener(this)
            presenter?.dismiss()
        }

        fun setData(imgList: ArrayList<UserPhotoEntity>, showWhich: Int) {
            // The adapter keeps the same list reference it is given, so removeItem also shrinks
            // the caller's list, which is the activity's content here.
            adapter.imgList = imgList
            // Notifying before setting currentItem lets the pager know the new count. ViewPager
            // clamps an index past the end to the last page.
            adapter.notifyDataSetChanged()
            viewPager.currentItem = showWhich
            this.findViewById<TextView>(R.id.tv_photo_index).text =
                "${showWhich + 1}/${adapter.count}"
        }

        /**
         * 是否可删除
         */
        fun setIsWatchOther(isWatchOther: Boolean) {
            if (isWatchOther) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                findViewById<ImageView>(R.id.image_delete).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.image_delete)
                    .onClick {
                        confirmDelete()
                    }
            }
        }

        fun setPresent(present: IPresent) {
            this.presenter = present
        }

        inner class PhotoViewAdapter(fm: FragmentManager, behavior: Int)
            : FragmentStatePagerAdapter(fm, behavior) {
            var imgList: ArrayList<UserPhotoEntity> = ArrayList()

            /**
             * A new fragment is created for each position, carrying its entity in the arguments
             * bundle so it can be restored after recreation.
             */
            override fun getItem(position: Int): Fragment {
                val itemFragment = PhotoViewFragment()
                val bundle = Bundle()
                bundle.putParcelable("photoEntity", imgList[position])
                itemFragment.arguments = bundle
                return itemFragment
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                return super.instantiateItem(container, position)
            }

            override fun getCount():Int = imgList.size

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages.
                // Without it the page of a deleted photo would stay on screen.
                return PagerAdapter.POSITION_NONE
            }

            /**
             * An index past the end is ignored, but a negative one throws. Callers must call
             * notifyDataSetChanged afterwards.
             */
            fun removeItem(position: Int) {
                if (position < imgList.size) {
                    imgList.removeAt(position)
                }
            }
        }

        /**
         * 确认删除
         */
        private fun confirmDelete() {
            // Because the dialog is non-cancelable, the user must pick a button. The negative
            // button only closes the dialog.
            IkAlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(resources.getString(R.string.delete_photo_confirm_text))
                    .setNegativeButton(resources.getString(R.string.zuo2_cancel), null)
                    .setPositiveButton(resources.getString(R.string.confirm), { dialog, _ ->
                        (context as BaseActivity).reqLifecycleOwner(
                                AlbumService::class.java, { service ->
                            service.deletePhoto(ApiUserDeletePhotoBean(
                                    viewPager.currentItem))
                        }, {
                            // The entity is read at currentItem before removeItem runs, so it is
                            // the photo that was on screen.
                            dialog.dismiss()
                            //删除数据
                            val entity = adapter.imgList[viewPager.currentItem]
                            Logger.info("xyz test: 移除一张照片数据 url" + entity.url + " , key:" + entity.key)
                            // The entity is removed from the current user's album repository by
                            // uid and providerUnique before it leaves the adapter.
                            UserModelRepositoryGlue.forCurrentUser().repository.albumRepository()
                                    .remove(entity.uid, entity.providerUnique())
                            //删除用户操作
                            adapter.removeItem(viewPager.currentItem)

                            // Deleting the last photo closes the viewer through dismiss.
                            if (adapter.imgList.size == 0) {
                                dismiss()
                            } else {
                                //更新 index
                                val currentItem = if (viewPager.currentItem < adapter.count) {
                                    viewPager.currentItem
                                } else {
                                    viewPager.currentItem - 1
                                }
                                findViewById<TextView>(R.id.tv_photo_index).text =
                                    "${currentItem + 1}/${adapter.count}"

                                // With POSITION_NONE every page is rebuilt from the shortened
                                // list.
                                adapter.notifyDataSetChanged()
                            }
                            ToastUtil.show("删除成功")
                        }, {
                            // Both failure callbacks show the same toast and leave the list and
                            // pager unchanged.
                            ToastUtil.show("删除照片失败！")
                        }, {
                            ToastUtil.show("删除照片失败！")
                        })
                    })
                    .show()
        }

        /**
         * Dismisses through the presenter if one is set, otherwise finishes the hosting Activity
         */
        private fun dismiss() {
            // presenter?.run yields dismiss's result, so the finish branch runs when there is no
            // presenter, or if the presenter's dismiss returns null. It casts the context to
            // Activity.
            presenter?.run {
                dismiss()
            } ?: let {
                (context as Activity).finish()
            }
        }
    }

    /**
     * Hooks read by BaseActivity: this screen asks for a transparent status bar and non-dark
     * status bar text.
     */
    override fun isDarkFont(): Boolean {
        return false
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This returns null when the extra is absent, for example when the activity is started
        // without Builder.
        val dataList = intent.getParcelableArrayListExtra<UserPhotoEntity>("extra_content")
        if (dataList == null) {
            finish()
        } else {
            if (dataList.size > 0) {
                this@UserPhotoContentActivity.content = dataList;
                // Posting defers building the view to a later main-thread pass, which is why
                // showPhotoView checks isFinishing again.
                window.decorView.post {
                    showPhotoView()
                }
            } else {
                // An empty list has nothing to page through, so the user sees a toast and the
                // activity closes.
                ToastUtil.show("数据异常，请连续客服人员")
                finish()
            }
        }
    }

    /**
     * The fragment gets its photo only through arguments, with the default constructor, so the
     * fragment manager can recreate it.
     */
    class PhotoViewFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.dynamic_detail_photo_item_layout, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The cast throws if the "photoEntity" argument is missing.
            val data: UserPhotoEntity = arguments?.getParcelable<UserPhotoEntity>("photoEntity") as UserPhotoEntity
            val photo = view.findViewById<ZoomableDraweeView>(R.id.dynamic_detail_photo_view)
            photo.setIsLongpressEnabled(true)
            // A single tap finishes the hosting activity directly without going through the
            // presenter. Double-tap zoom stays with DoubleTapGestureListener.
            photo.setTapListener(object :  DoubleTapGestureListener(photo){
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    this@PhotoViewFragment.context?.run {
                        if (this is Activity) finish()
                    }
                    return true
                }
            })
            val controller: AbstractDraweeController<*, *> = Fresco
                    .newDraweeControllerBuilder()
                    .setUri(data.url)
                    .build()
            photo.controller = controller
            // The placeholder shows while Fresco loads. A fade duration of 0 swaps in the image
            // with no animation.
            photo.hierarchy.setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.FIT_CENTER)
            photo.hierarchy.fadeDuration = 0
            // Status 0 shows the in-review label; any other value hides it.
            view.findViewById<TextView>(R.id.tv_photo_in_review).visibility = if (data.status == 0) View.VISIBLE else View.GONE
        }

        /**
         * This only calls super and adds no cleanup.
         */
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }


}
