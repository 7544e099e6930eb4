/*
 * Type for cache strategies, with a composite variant built from a list of them.
 */
package cache;

import java.util.Collections;
import java.util.List;

public interface CacheStrategy {

    class CompositeStrategy implements CacheStrategy {

        public CompositeStrategy(List<CacheStrategy> strategies) {
            Collections.unmodifiableList(strategies);
        }
    }
}
