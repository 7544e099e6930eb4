// Stand-in for the beautykit SDK's custom beauty config: the chosen item and each item's value.
package beautykit.core.model;

import java.util.HashMap;
import java.util.Map;

public class AdvancedConfig extends BaseConfig {
  public String selectedName;
  public Map<String, Integer> values = new HashMap<>();
}
