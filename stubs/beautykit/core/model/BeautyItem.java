// Stand-in for the beautykit SDK's custom beauty item: a name and its default value.
package beautykit.core.model;

public class BeautyItem {
  public String name;
  public int defaultValue;
}
