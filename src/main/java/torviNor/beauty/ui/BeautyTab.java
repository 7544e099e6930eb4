/*
 * Drives the preset beauty tab: radio buttons pick a level from -1 (none) to 3, which loads that
 * row of the level tables into four seek bars and the config, and each seek bar then tunes its own
 * parameter. Whitening and skin changes take one of two paths depending on
 * videoManager.isZegoSending(): the combined setBeautyParam call, which also needs the current
 * level's other table values, or the single-index setParamBeauty call. The end of a drag reports a
 * click and saves the config through the presenter.
 */
package torviNor.beauty.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import beautykit.core.model.BaseConfig;
import beautykit.core.model.BeautyLevelConfig;
import beautykit.core.service.TrackReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美颜的属性TAB
 */

public class BeautyTab extends BaseTab
    implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

  // 各档位的美颜强度
  public static final int[] whitenLevels = { 10, 46, 74, 86 };
  /**
   * Each table is indexed by level 0 to 3, while level -1 skips the tables entirely.
   */
  public static final int[] skinLevels = { 40, 50, 60, 66 };
  public static final int[] baseLevels = { 20, 52, 64, 100 };
  public static final int[] extraLevels = { 16, 16, 23, 40 };

  /**
   * These two arrays are not filled here and must hold an entry for each level before
   * setBeautyLevel reads them.
   */
  public int[] eyeLevels; //大眼强度
  public int[] faceLiftLevels; //瘦脸强度

  public RadioButton noneButton;
  public RadioButton level1Button;
  public RadioButton level2Button;
  public RadioButton level3Button;
  public RadioButton level4Button;
  public ViewGroup levelPanel;
  public ViewGroup faceLiftPanel;

  public SeekBar whitenSeekBar;
  public SeekBar skinSeekBar;
  public SeekBar eyeSeekBar;
  public SeekBar faceLiftSeekBar;

  public boolean faceReshapeEnabled; //是否启用脸型调整
  public boolean trackEnabled; //埋点的使能控制

  /**
   * The level is stored first, so without a videoManager the choice is still kept in the config,
   * but the bars, panels and saved config are left unchanged.
   */
  private void setBeautyLevel(int level) {
    getConfig().level = level;

    if (videoManager == null) {
      return;
    }

    // E.g. level 2 puts whiten 74 and skin 60 on the bars and in the config; if this tab listens
    // to those bars, setProgress also reaches onProgressChanged and applies the values to video.
    if (level > -1) {
      levelPanel.setVisibility(View.VISIBLE);
      if (faceReshapeEnabled) {
        faceLiftPanel.setVisibility(View.VISIBLE);
      }

      whitenSeekBar.setProgress(whitenLevels[level]);
      skinSeekBar.setProgress(skinLevels[level]);
      eyeSeekBar.setProgress(eyeLevels[level]);
      faceLiftSeekBar.setProgress(faceLiftLevels[level]);

      BeautyLevelConfig config = getConfig();
      config.whiten = whitenLevels[level];
      config.skin = skinLevels[level];
      config.eye = eyeLevels[level];
      config.faceLift = faceLiftLevels[level];
    } else {
      whitenSeekBar.setProgress(0);
      skinSeekBar.setProgress(0);
      eyeSeekBar.setProgress(0);
      faceLiftSeekBar.setProgress(0);

      levelPanel.setVisibility(View.GONE);
      faceLiftPanel.setVisibility(View.GONE);
      // The eye and face-lift shape indices are also reset directly on the video manager,
      // alongside the zeroed bars.
      videoManager.setParamFaceReshape(1, 0.0f); // 大眼
      videoManager.setParamFaceReshape(0, 0.0f); // 瘦脸

      BeautyLevelConfig config = getConfig();
      config.whiten = 0;
      config.skin = 0;
      config.eye = 0;
      config.faceLift = 0;
    }
    applyConfig();
  }

  public BeautyLevelConfig getConfig() {
    return (BeautyLevelConfig) super.getConfig();
  }

  @Override public BaseConfig createConfig() {

    // Returns null when there is no presenter; BaseTab then retries on the next getConfig call.
    if (null == presenter) return null;
    else return presenter.getBeautyConfig();
  }

  public void applyConfig() {
    BeautyLevelConfig config = getConfig();
    if (presenter != null) {
      presenter.saveConfig(config);
    }
  }

  /**
   * While sending, whitening goes through setBeautyParam together with the current level's skin,
   * base and extra table values, e.g. level 1 with progress 80 gives (50, 52, 80, 16); otherwise
   * it goes to setParamBeauty index 2 as progress/100.
   */
  public final void applyWhitenLevel(int progress) {
    BeautyLevelConfig config = getConfig();
    boolean sending = videoManager.isZegoSending();
    if (config.level > -1) {
      if (sending) {
        applyBeautyParams(skinLevels[config.level], baseLevels[config.level], progress,
            extraLevels[config.level]);
      } else {
        videoManager.setParamBeauty(2, progress * 1.0f / 100);
      }
      config.whiten = progress;
      videoManager.enableBeauty(true);
    } else {
      // With no level selected, the value is stored and sent only while sending; otherwise
      // whitening is stored as 0 and set to 0, whatever the bar shows.
      if (sending) {
        config.whiten = progress;
        applyBeautyParams(0, 0, progress, 0);
      } else {
        config.whiten = 0;
        videoManager.setParamBeauty(2, 0);
      }
    }
  }

  /**
   * Works like applyWhitenLevel for skin; the combined call passes the level's table whiten value
   * rather than the bar's, e.g. level 0 with progress 45 gives (45, 20, 10, 16).
   */
  public final void applySkinLevel(int progress) {
    BeautyLevelConfig config = getConfig();
    boolean sending = videoManager.isZegoSending();
    if (config.level > -1) {
      if (sending) {
        applyBeautyParams(progress, baseLevels[config.level], whitenLevels[config.level],
            extraLevels[config.level]);
      } else {
        videoManager.setParamBeauty(1, progress * 1.0f / 100);
      }

      config.skin = progress;
      videoManager.enableBeauty(true);
    } else {
      if (sending) {
        config.skin = progress;
        applyBeautyParams(progress, 0, 0, 0);
      } else {
        config.skin = 0;
        videoManager.setParamBeauty(1, 0);
      }
    }
  }

  /**
   * Both face bars are read whichever one moved, so eye and face-lift are sent as a pair; while
   * sending they go through applySTBeauty, which does nothing unless faceReshapeEnabled, but the
   * config still records both values.
   */
  public final void applyFaceParams() {
    if (videoManager.isZegoSending()) {
      applySTBeauty(eyeSeekBar.getProgress() * 1.0f / 100,
          faceLiftSeekBar.getProgress() * 1.0f / 100);
    } else {
      videoManager.setParamFaceReshape(1, eyeSeekBar.getProgress() * 1.0f / 100); // 大眼
      videoManager.setParamFaceReshape(0, faceLiftSeekBar.getProgress() * 1.0f / 100); // 瘦脸
    }

    BeautyLevelConfig config = getConfig();
    config.eye = eyeSeekBar.getProgress();
    config.faceLift = faceLiftSeekBar.getProgress();
  }

  /**
   * 通过 setBeautyParam 设置美颜参数
   */
  public final void applyBeautyParams(final int skin, final int base, final int whiten, int extra) {
    videoManager.setBeautyParam(skin, base, whiten, extra);
  }

  /**
   * 通过 setSTBeauty 设置大眼和瘦脸参数，仅在启用脸型调整时生效
   */
  public final void applySTBeauty(final float eye, final float faceLift) {
    if (faceReshapeEnabled) {
      videoManager.setSTBeauty(eye, faceLift, 0);
    }
  }

  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Tracking is off while the level changes and is turned back on only if it was on before, then
    // one level_choose click is reported; an unmatched id changes no level but still reaches the
    // report call.
    boolean trackToggle = trackEnabled;
    trackEnabled = false; //暂时关闭埋点
    if (checkedId == noneButton.getId()) {
      setBeautyLevel(-1);
    } else if (checkedId == level1Button.getId()) {
      setBeautyLevel(0);
    } else if (checkedId == level2Button.getId()) {
      setBeautyLevel(1);
    } else if (checkedId == level3Button.getId()) {
      setBeautyLevel(2);
    } else if (checkedId == level4Button.getId()) {
      setBeautyLevel(3);
    }
    if (trackToggle) {
      trackEnabled = true; //重打开埋点
    }
    reportBeautyClick("level_choose");
  }

  @Override public void release() {
    super.release();
    applyConfig();
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (seekBar == whitenSeekBar) {
      applyWhitenLevel(progress);
    } else if (seekBar == skinSeekBar) {
      applySkinLevel(progress);
    } else if (seekBar == eyeSeekBar) {
      applyFaceParams();
    } else if (seekBar == faceLiftSeekBar) {
      applyFaceParams();
    }
  }

  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  public void onStopTrackingTouch(SeekBar seekBar) {
    // Each bar reports under its own label, and the config is saved after every drag, even on a
    // bar not listed here.
    if (seekBar == whitenSeekBar) {
      reportBeautyClick("白皙");
    } else if (seekBar == skinSeekBar) {
      reportBeautyClick("磨皮");
    } else if (seekBar == eyeSeekBar) {
      reportBeautyClick("大眼");
    } else if (seekBar == faceLiftSeekBar) {
      reportBeautyClick("瘦脸");
    }
    applyConfig();
  }

  /**
   * 上报点击事件
   *
   * @param select 选中的美型项
   */
  public final void reportBeautyClick(String select) {
    // Reports only when both trackAllowed and trackEnabled are true.
    if (!trackAllowed || !trackEnabled) {
      return;
    }
    TrackBeautyClick click = new TrackBeautyClick();
    click.live_id = liveId;
    click.type = "beauty";
    click.living = livingState ? "living" : "pre";

    JSONObject jObj = new JSONObject();
    try {
      JSONObject beautyObj = new JSONObject();
      JSONArray paraArray = new JSONArray();

      // The level is sent one-based, so none reports 0 and the four presets report 1 to 4;
      // parameter values come from the bars' current progress, not from the config.
      beautyObj.put("level", getConfig().level + 1);
      beautyObj.put("select", select);

      JSONObject paraWhitenObj = new JSONObject();
      paraWhitenObj.put("name", "白皙");
      paraWhitenObj.put("value", whitenSeekBar.getProgress());
      paraArray.put(paraWhitenObj);

      JSONObject paraSkinObj = new JSONObject();
      paraSkinObj.put("name", "磨皮");
      paraSkinObj.put("value", skinSeekBar.getProgress());
      paraArray.put(paraSkinObj);

      JSONObject paraEyeObj = new JSONObject();
      paraEyeObj.put("name", "大眼");
      paraEyeObj.put("value", eyeSeekBar.getProgress());
      paraArray.put(paraEyeObj);

      JSONObject paraFaceLiftObj = new JSONObject();
      paraFaceLiftObj.put("name", "瘦脸");
      paraFaceLiftObj.put("value", faceLiftSeekBar.getProgress());
      paraArray.put(paraFaceLiftObj);

      beautyObj.put("para", paraArray);
      jObj.put("beauty", beautyObj);
    } catch (JSONException e) {
      // If a put fails, jObj is still empty and para becomes {}.
      e.printStackTrace();
    }
    click.para = jObj.toString();
    TrackReporter mamaSource = configSource.getTrackReporter();
    if (mamaSource != null) {
      mamaSource.report(click);
    }
  }
}
