/*
 * Drives the custom beauty tab: seek bar steps store the progress under the currently selected
 * item name in the AdvancedConfig map and push it to the VideoManager, and the end of a drag
 * reports a click and saves the config. createDefaultItems supplies the item order and the
 * fallback values used when nothing is stored. The config is loaded lazily from the presenter
 * through BaseTab.getConfig, so presenter should be set before the first seek bar callback.
 */
package torviNor.beauty.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import beautykit.core.model.AdvancedConfig;
import beautykit.core.model.BaseConfig;
import beautykit.core.model.BeautyItem;
import beautykit.core.service.TrackReporter;
import beautykit.core.ui.IndicatorHelper;

import com.galleza.lovemeet.R;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 TAB
 */

public class AdvancedTab extends BaseTab implements SeekBar.OnSeekBarChangeListener, IndicatorHelper.Callback {

  /**
   * Item names serve as keys in the config's values map, as switch labels in setVideoParams and as
   * names in the reported JSON, so renaming one affects all three.
   */
  private static final String NAME_RESET = "重置";
  private static final String NAME_WHITEN = "美白";
  private static final String NAME_SKIN = "磨皮";
  private static final String NAME_NARROW_FACE = "瘦脸";
  private static final String NAME_LITTLE_FACE = "小脸";
  private static final String NAME_CYT = "窄脸";
  private static final String NAME_BIG_EYE = "大眼";
  private static final String NAME_NOSE = "瘦鼻";
  private static final String NAME_MOUTH = "嘴形";
  private static final String NAME_CHIN = "下巴";

  public SeekBar indicatorSeekBar; //引导动画View
  public IndicatorHelper indicatorListener; //引导动画Listener
  public boolean trackEnabled; //埋点的使能控制

  /**
   * Lists the ten items in report order, reset first; the third createItem argument becomes the
   * default progress, e.g. whiten and skin default to 60.
   */
  public static List<BeautyItem> createDefaultItems() {
    List<BeautyItem> list = new ArrayList<>();
    list.add(createItem(NAME_RESET, R.drawable.beauty_custom_reset, 0,0));
    list.add(createItem(NAME_WHITEN, R.drawable.beauty_custom_white, 60,0));
    list.add(createItem(NAME_SKIN, R.drawable.beauty_custom_skin_grinding, 60,0));
    list.add(createItem(NAME_NARROW_FACE, R.drawable.beauty_custom_face_lift, 50,0));
    list.add(createItem(NAME_LITTLE_FACE, R.drawable.beauty_custom_little_face, 0,0));
    list.add(createItem(NAME_CYT, R.drawable.beauty_custom_narrow_face, 0,0));
    list.add(createItem(NAME_BIG_EYE, R.drawable.beauty_custom_eye, 50,0));
    list.add(createItem(NAME_NOSE, R.drawable.beauty_custom_nose, 0,0));
    list.add(createItem(NAME_MOUTH, R.drawable.beauty_custom_lips, 50,50));
    list.add(createItem(NAME_CHIN, R.drawable.beauty_custom_chin, 50,50));
    return list;
  }

  /**
   * Returns null when there is no presenter; BaseTab does not keep a null, so the presenter is
   * asked again on the next getConfig call.
   */
  @Override public BaseConfig createConfig() {

    if (null == presenter) return null;
    else return presenter.getAdvancedConfig();
  }

  /**
   * Does nothing when there is no presenter.
   */
  public void applyConfig() {
    if (presenter != null) {
      presenter.saveConfig(getConfig());
    }
  }
  @Override public AdvancedConfig getConfig() {

    return (AdvancedConfig) super.getConfig();
  }

  /**
   * Falls back when the name has no stored entry, e.g. if NAME_MOUTH was never stored,
   * getSavedValue(NAME_MOUTH, 50) returns 50.
   */
  public int getSavedValue(String name, int defaultValue) {
    Integer r = getConfig().values.get(name);
    if (r != null)
      return r;
    else
      return defaultValue;
  }

  @Override public void release() {
    super.release();
    // Persists the values changed so far when the tab is released.
    applyConfig();
  }

  public static BeautyItem createItem(String name, int resId, int defaultProgress, int maxProgress) {
    BeautyItem i = new BeautyItem();
    i.name = name;
    i.defaultValue = defaultProgress;
    return i;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (null != indicatorListener) { // 更新引导动画
      indicatorListener.updateProgress(progress);
    }

    // With no item selected the value is not stored, but setVideoParams still runs and skips a
    // null or unrecognised name.
    if(!TextUtils.isEmpty(getConfig().selectedName)) {
      getConfig().values.put(getConfig().selectedName, progress);
    }

    setVideoParams(videoManager, getConfig().selectedName, progress);
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {

    // Reporting and saving happen once per drag here, not on every progress step.
    reportAdvancedClick(getConfig().selectedName);
    applyConfig();
  }

  private void setIndicatorLocation(int progress) {

    if (null != indicatorSeekBar) {
      indicatorSeekBar.setProgress(progress);
      setIndicatorVisibleState(true);
    }
  }

  private void setIndicatorVisibleState(boolean state) {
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
   * 将美颜项的数值设置到 VideoManager
   */
  public static void setVideoParams(VideoManager videoManager, String name, int progress) {

    if (videoManager == null || name == null) return;
    // Divides progress by 100, e.g. 60 becomes 0.6; whiten and skin go to setParamBeauty and the
    // shape items go to setParamFaceReshape, each with its own index.
    float value = (float) progress / 100;
    switch (name) {
      // Reset sends nothing to the video manager.
      case NAME_RESET:
        break;
      case NAME_BIG_EYE:
        videoManager.setParamFaceReshape(1, value);
        break;
      case NAME_WHITEN:
        videoManager.setParamBeauty(2, value);
        break;
      case NAME_SKIN:
        videoManager.setParamBeauty(1, value);
        break;
      case NAME_NARROW_FACE:
        videoManager.setParamFaceReshape(0, value);
        break;
      case NAME_LITTLE_FACE:
        videoManager.setParamFaceReshape(5, value);
        break;
      case NAME_CYT:
        videoManager.setParamFaceReshape(7, value);
        break;
      case NAME_NOSE:
        videoManager.setParamFaceReshape(3, value);
        break;
      case NAME_MOUTH:
        videoManager.setParamFaceReshape(4, value);
        break;
      case NAME_CHIN:
        videoManager.setParamFaceReshape(6, value);
        break;
      default:
        break;
    }
  }

  /**
   * 上报美颜点击事件
   *
   * @param select 选中的美型项
   */
  public final void reportAdvancedClick(String select) {
    // Both the trackAllowed flag and this tab's trackEnabled must be true to report.
    if (!trackAllowed || !trackEnabled) {
      return;
    }
    TrackBeautyClick click = new TrackBeautyClick();
    click.live_id = liveId;
    click.type = "newbeauty";
    click.living = livingState ? "living" : "pre";

    // Builds {"newbeauty":{"select":..., "para":[{"name","value"},...]}} with one entry per
    // default item in list order, using saved values or defaults; if a put fails, jObj is still
    // empty and para becomes {}.
    JSONObject jObj = new JSONObject();
    try {
      JSONObject newbeautyObj = new JSONObject();
      JSONArray paraArray = new JSONArray();

      newbeautyObj.put("select", select);

      List<BeautyItem> defaultItems = createDefaultItems();
      for (BeautyItem item : defaultItems) {
        int progress = getSavedValue(item.name, item.defaultValue);
        JSONObject paraItemObj = new JSONObject();
        paraItemObj.put("name", item.name);
        paraItemObj.put("value", progress);
        paraArray.put(paraItemObj);
      }

      newbeautyObj.put("para", paraArray);
      jObj.put("newbeauty", newbeautyObj);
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
