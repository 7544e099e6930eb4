/*
 * Null-safe emptiness test: both null and zero-length sequences count as empty.
 */
package track.core.util;

import java.util.Random;

public class StringUtils {
    private static final Random random = new Random(System.currentTimeMillis());

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
