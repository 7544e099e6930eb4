/*
 * Drives the filter strength slider: each progress step is stored under the current filter name
 * and applied through setParamBeauty index 0 at progress/100. At the end of each drag the tab
 * reports a filter click when tracking allows it and always saves the config. release saves once
 * more and clears the handler's pending messages.
 */
package torviNor.beauty.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import beautykit.core.model.BaseConfig;
import beautykit.core.model.FilterConfig;
import beautykit.core.service.TrackReporter;
import beautykit.core.ui.IndicatorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滤镜调节的TAB
 */

public class FilterTab extends BaseTab
    implements SeekBar.OnSeekBarChangeListener, IndicatorHelper.Callback {

  public SeekBar indicatorSeekBar;
  public IndicatorHelper indicatorListener;

  public Handler handler;

  public boolean trackEnabled; //埋点的使能控制

  public FilterConfig getConfig() {
    return (FilterConfig) super.getConfig();
  }

  @Override public BaseConfig createConfig() {

    return null == presenter ? null : presenter.getFilterConfig();
  }

  public void applyConfig() {
    FilterConfig config = getConfig();
    presenter.saveConfig(config);
  }

  @Override public void release() {

    super.release();
    applyConfig();

    // Removing with a null token clears every pending callback and message on this handler.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (null != indicatorListener) {
      indicatorListener.updateProgress(progress);
    }

    // Without a filter name nothing is stored, but the strength is still applied to video.
    if (!TextUtils.isEmpty(getConfig().filterName)) {
      getConfig().values.put(getConfig().filterName, progress);
    }
    setVideoParams(progress);
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    FilterConfig config = getConfig();
    // reportFilterClick checks no flags itself, so the tracking flags, a non-null config and a
    // non-empty filter name are all required here before it is called.
    if (trackAllowed
        && trackEnabled
        && config != null
        && !TextUtils.isEmpty(config.filterName)) {
      reportFilterClick(config.filterName, seekBar.getProgress());
    }
    applyConfig();
  }

  /**
   * Moves the indicator to the given progress and makes it visible.
   */
  private void setIndicatorLocation(int progress) {
    if (null != indicatorSeekBar) {
      indicatorSeekBar.setProgress(progress);
      setIndicatorVisibleState(true);
    }
  }

  private void setIndicatorVisibleState(boolean state) {

    String s =
        "xiaolin "
            + "setIndicatorVisibleState"
            + "()!!! mSeekBarIndicator.getVisibility()="
            + (indicatorSeekBar.getVisibility())
            + "   "
            + (state);

    if (indicatorSeekBar == null) {
      return;
    }

    if (state) {
      indicatorSeekBar.setVisibility(View.VISIBLE);
    } else {
      indicatorSeekBar.setVisibility(View.GONE);
    }
  }

  /**
   * E.g. progress 75 sends 0.75.
   */
  private void setVideoParams(int value) {
    videoManager.setParamBeauty(0, (value * 1f / 100));
  }

  /**
   * 上报点击事件
   *
   * @param name 选中的滤镜名
   * @param progress 选中的滤镜值
   */
  public final void reportFilterClick(String name, int progress) {
    // Sends {"filter":{"name":..., "value":...}} with type filter; if a put fails, jObj is still
    // empty and para becomes {}.
    TrackBeautyClick click = new TrackBeautyClick();
    click.live_id = liveId;
    click.type = "filter";
    click.living = livingState ? "living" : "pre";

    JSONObject jObj = new JSONObject();
    try {
      JSONObject beautyObj = new JSONObject();
      beautyObj.put("name", name);
      beautyObj.put("value", progress);
      jObj.put("filter", beautyObj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    click.para = jObj.toString();
    // No report is sent when the provider has no reporter.
    TrackReporter mamaSource = configSource.getTrackReporter();
    if (mamaSource != null) {
      mamaSource.report(click);
    }
  }
}
