// Stand-in for the beautykit SDK's beauty level config: the level (-1 for none) and its four slider values.
package beautykit.core.model;

public class BeautyLevelConfig extends BaseConfig {
  public int level = -1;
  public int whiten;
  public int skin;
  public int eye;
  public int faceLift;
}
