/*
 * Common base for the beauty tabs, holding the shared presenter, video manager, reporter provider
 * and live state, and creating each tab's config on demand through the subclass's createConfig.
 */
package torviNor.beauty.ui;

import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;

import beautykit.core.BeautyConfigStore;
import beautykit.core.model.BaseConfig;
import beautykit.core.ui.TrackReporterProvider;

import com.quavatro.meelivevideo.VideoManager;

/**
 * 自定义界面中TAB的基本类型
 */
public abstract class BaseTab extends IngKeeBaseView {

  public BeautyConfigStore presenter;
  public VideoManager videoManager;
  public TrackReporterProvider configSource;

  public boolean livingState;
  public String liveId;

  public BaseConfig config;

  public void setLiveId(String liveId) {
    this.liveId = liveId;
  }

  public void setLivingState(boolean livingState) {
    this.livingState = livingState;
  }

  public abstract BaseConfig createConfig();

  /**
   * Caches the first non-null config; a null result is retried on the next call. The cast is
   * unchecked, so T must match the subclass's config type.
   */
  public <T> T getConfig() {
    if (config == null) {
      config = createConfig();
    }
    return (T) config;
  }

  protected BaseTab() {
    super(null);
  }
}
