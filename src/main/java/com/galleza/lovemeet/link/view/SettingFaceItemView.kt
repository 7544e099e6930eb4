/*
 * Shows a row of numbered level items above four seek bars, and keeps one held BeautyFaceBean
 * whose four values go to the VideoManager. Choosing a level stores a copy of that level's bean,
 * moves every bar to its values and sends all four values. Dragging a bar changes only that field
 * of the held bean and sends that one value. Until bindData runs there is no held bean, so bar
 * changes are ignored. Position 0 gets a different thumb drawable and blocks touches on the bars.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.bean.BeautyFaceBean
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.onClick
import com.quavatro.meelivevideo.VideoManager

import kotlinx.android.synthetic.main.view_settings_face.view.*

import com.quavatro.ingkee.logger.Logger
import sdk.core.common.ui.screen.ScreenUtil as DisplayUtils

class SettingFaceItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
  private val mAdapter = FaceRecyclerAdapter()
  /**
   * Index into the adapter's list. It decides which item is highlighted, which thumb the bars use,
   * and whether onTouch blocks the bars.
   */
  private var mSelectedPos: Int = 0

  /**
   * Stays null until bindData, and every call through it is skipped while it is null.
   */
  private var mVideoManager: VideoManager? = null

  // 当前美颜设置
  private var mSelectedBean: BeautyFaceBean? = null

  /**
   * Returns the held object itself. After bindData with a non-null userConfig, that is the
   * caller's own object until another level is chosen, so dragging a bar changes it in place.
   */
  fun getSelectedItem(): BeautyFaceBean? = mSelectedBean

  init {
    View.inflate(context, R.layout.view_settings_face, this)
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 197.dpToPx())
    horizontalRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    horizontalRecyclerView.adapter = mAdapter
    // One listener serves all four bars, and onProgressChanged tells them apart by comparing the
    // bar it receives with each of them.
    whiteSeekBar.setOnSeekBarChangeListener(this)
    smoothSeekBar.setOnSeekBarChangeListener(this)
    eyeEnlargeSeekBar.setOnSeekBarChangeListener(this)
    faceThinSeekBar.setOnSeekBarChangeListener(this)
    whiteSeekBar.setOnTouchListener(this)
    smoothSeekBar.setOnTouchListener(this)
    eyeEnlargeSeekBar.setOnTouchListener(this)
    faceThinSeekBar.setOnTouchListener(this)
  }

  override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    // The fromUser check skips the progress values that onItemSelected sets in code, so those
    // values are not sent a second time.
    if (fromUser && mSelectedBean != null) {
      Logger.d("Neptune/face/onProgressChanged des=${seekBar?.contentDescription}, progress=$progress")
      // Scales the bar value to a fraction, for example progress 35 becomes 0.35f.
      val value = progress * 1.0f / 100
      when (seekBar) {
        whiteSeekBar -> {
          mSelectedBean!!.white = value
          mVideoManager?.setParamBeauty(2, value)
        }
        smoothSeekBar -> {
          mSelectedBean!!.smooth = value
          mVideoManager?.setParamBeauty(1, value)
        }
        eyeEnlargeSeekBar -> {
          mSelectedBean!!.enlarge = value
          mVideoManager?.setParamFaceReshape(1, value)
        }
        faceThinSeekBar -> {
          mSelectedBean!!.thin = value
          mVideoManager?.setParamFaceReshape(0, value)
        }
      }
    }
  }

  override fun onStartTrackingTouch(seekBar: SeekBar?) {

  }

  override fun onStopTrackingTouch(seekBar: SeekBar?) {

  }

  // While the first level is selected, touches are consumed so the seek bars cannot be dragged
  override fun onTouch(v: View?, event: MotionEvent?): Boolean = mSelectedPos == 0

  fun bindData(list: List<BeautyFaceBean>?, userConfig: BeautyFaceBean?, videoManager: VideoManager?) {
    // With a null or empty list, the method returns before anything is stored, and the earlier
    // state stays as it was.
    if (list.isNullOrEmpty()) {
      return
    }
    this.mVideoManager = videoManager
    this.mSelectedBean = userConfig
    mAdapter.beans = list
    var position = 0
    // Scans the whole list, so the last item whose level matches wins. If nothing matches,
    // position stays 0.
    list.forEachIndexed { index, beautyFaceBean ->
      if (userConfig != null && beautyFaceBean.level == userConfig.level) {
        position = index
      }
    }
    if (mSelectedBean == null) {
      // With no user config, the held bean is a copy of the first item, so later drags do not
      // change the list.
      mSelectedBean = mAdapter.beans!![position].copy()
    }
    // Passing true keeps the held bean as it is, so the user's saved values are shown instead of
    // the list item's values.
    onItemSelected(position, true)
  }

  private fun onItemSelected(pos: Int, isFirstSet: Boolean) {
    mSelectedPos = pos
    // Rebinds every holder so that only the item at the new position shows as selected.
    mAdapter.notifyDataSetChanged()
    val drawable = when (pos) {
      0 -> R.drawable.sc_normal
      else -> R.drawable.sc_thumb
    }
    whiteSeekBar.thumb = ContextCompat.getDrawable(context, drawable)
    smoothSeekBar.thumb = ContextCompat.getDrawable(context, drawable)
    eyeEnlargeSeekBar.thumb = ContextCompat.getDrawable(context, drawable)
    faceThinSeekBar.thumb = ContextCompat.getDrawable(context, drawable)
    var bean = mSelectedBean
    if (!isFirstSet) {
      // A click takes the level's values from the list and keeps a copy, so that later drags never
      // change the list entries.
      bean = mAdapter.beans?.get(mSelectedPos)
      mSelectedBean = bean?.copy()
    }
    if (bean == null) {
      return
    }
    // Reverses the scaling. toInt truncates, so 0.355f becomes 35.
    whiteSeekBar.progress = (bean.white * 100).toInt()
    smoothSeekBar.progress = (bean.smooth * 100).toInt()
    eyeEnlargeSeekBar.progress = (bean.enlarge * 100).toInt()
    faceThinSeekBar.progress = (bean.thin * 100).toInt()
    // 更新美颜
    mVideoManager?.setParamBeauty(2, bean.white)
    mVideoManager?.setParamBeauty(1, bean.smooth)
    mVideoManager?.setParamFaceReshape(1, bean.enlarge)
    mVideoManager?.setParamFaceReshape(0, bean.thin)
  }

  inner class FaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holders are recycled, so onBindData updates this field, and the click listener set up once
     * in init reads the latest value.
     */
    private var pos = 0

    init {
      val faceLevel = itemView.findViewById<TextView>(R.id.tvFaceLevel)
      faceLevel.onClick {
        onItemSelected(pos, false)
      }
      // Five items fit across the screen width
      val lp = itemView.layoutParams
      // The layout params exist here because onCreateViewHolder inflates the item against its
      // parent without attaching it.
      lp.width = DisplayUtils.getScreenWidth(context) / 5
    }

    fun onBindData(bean: BeautyFaceBean, position: Int) {
      this.pos = position
      val faceLevel = itemView.findViewById<TextView>(R.id.tvFaceLevel)
      faceLevel.text = bean.level.toString()
      faceLevel.isSelected = mSelectedPos == position
    }

  }

  inner class FaceRecyclerAdapter : RecyclerView.Adapter<FaceItemViewHolder>() {
    var beans: List<BeautyFaceBean>? = null

    override fun getItemCount(): Int = beans?.size ?: 0

    override fun onBindViewHolder(holder: FaceItemViewHolder, position: Int) {
      // The item count is 0 while beans is null, so this method is only reached when beans is set.
      holder.onBindData(beans!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceItemViewHolder {
      val view = LayoutInflater.from(context).inflate(R.layout.item_face_beauty, parent, false)
      return FaceItemViewHolder(view)
    }
  }
}
