/*
 * Pairs a zodiac sign's text resource id with its icon resource id.
 */
package app.common.util;

public class ZodiacResource {
    public int textRes;
    public int iconRes;

    public ZodiacResource(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }
}
