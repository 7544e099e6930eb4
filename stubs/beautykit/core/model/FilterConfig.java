// Stand-in for the beautykit SDK's filter config: the chosen filter and each filter's strength.
package beautykit.core.model;

import java.util.HashMap;
import java.util.Map;

public class FilterConfig extends BaseConfig {
  public String filterName;
  public Map<String, Integer> values = new HashMap<>();
}
