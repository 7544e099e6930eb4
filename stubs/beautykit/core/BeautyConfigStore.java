// Stand-in for the beautykit SDK's config store: keeps each named store's beauty, filter and advanced configs in memory.
package beautykit.core;

import android.content.Context;

import beautykit.core.model.AdvancedConfig;
import beautykit.core.model.BaseConfig;
import beautykit.core.model.BeautyLevelConfig;
import beautykit.core.model.FilterConfig;

import java.util.HashMap;
import java.util.Map;

/** The saved beauty choices of one store name; a config not saved yet starts empty. */
public class BeautyConfigStore {

  private static final Map<String, BaseConfig> SAVED = new HashMap<>();

  private final String name;

  public BeautyConfigStore(Context context, String name) {
    this.name = name;
  }

  public BeautyLevelConfig getBeautyConfig() {
    BaseConfig config = SAVED.get(key(BeautyLevelConfig.class));
    return config != null ? (BeautyLevelConfig) config : new BeautyLevelConfig();
  }

  public FilterConfig getFilterConfig() {
    BaseConfig config = SAVED.get(key(FilterConfig.class));
    return config != null ? (FilterConfig) config : new FilterConfig();
  }

  public AdvancedConfig getAdvancedConfig() {
    BaseConfig config = SAVED.get(key(AdvancedConfig.class));
    return config != null ? (AdvancedConfig) config : new AdvancedConfig();
  }

  public void saveConfig(BaseConfig config) {
    if (config != null) {
      SAVED.put(key(config.getClass()), config);
    }
  }

  private String key(Class<?> type) {
    return name + "/" + type.getSimpleName();
  }
}
