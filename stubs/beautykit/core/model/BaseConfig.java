// Stand-in for the beautykit SDK's config base: the type every saved beauty config shares.
package beautykit.core.model;

public abstract class BaseConfig {
}
