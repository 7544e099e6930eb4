/*
 * Maps a calendar date to the string and icon resources of its western zodiac sign, using the same
 * inclusive month and day ranges as getZodiacName. As a subclass of BirthdayUtils, it also exposes
 * those static helpers under this class name. The calendar must be non-null, and one is added to
 * the zero-based MONTH before comparing.
 */
package app.common.util;

import com.galleza.lovemeet.R;

import java.util.Calendar;

public class ZodiacResolver extends BirthdayUtils {
    public static ZodiacResource getZodiacResource(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            return new ZodiacResource(R.string.user_info_zodiac_aries, R.mipmap.ic_zodiac_aries);
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            return new ZodiacResource(R.string.user_info_zodiac_taurus, R.mipmap.ic_zodiac_taurus);
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            return new ZodiacResource(R.string.user_info_zodiac_gemini, R.mipmap.ic_zodiac_gemini);
        } else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            return new ZodiacResource(R.string.user_info_zodiac_cancer, R.mipmap.ic_zodiac_cancer);
        } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            return new ZodiacResource(R.string.user_info_zodiac_leo, R.mipmap.ic_zodiac_leo);
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            return new ZodiacResource(R.string.user_info_zodiac_virgo, R.mipmap.ic_zodiac_virgo);
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            return new ZodiacResource(R.string.user_info_zodiac_libra, R.mipmap.ic_zodiac_libra);
        } else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
            return new ZodiacResource(R.string.user_info_zodiac_scorpio, R.mipmap.ic_zodiac_scorpio);
        } else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
            return new ZodiacResource(R.string.user_info_zodiac_sagittarius, R.mipmap.ic_zodiac_sagittarius);
        } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            // Example: January 20 is month 1, day 20. It fails the capricorn test (day <= 19) and
            // matches aquarius on the next branch.
            return new ZodiacResource(R.string.user_info_zodiac_capricorn, R.mipmap.ic_zodiac_capricorn);
        } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            return new ZodiacResource(R.string.user_info_zodiac_aquarius, R.mipmap.ic_zodiac_aquarius);
        } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            return new ZodiacResource(R.string.user_info_zodiac_pisces, R.mipmap.ic_zodiac_pisces);
        } else {
            // Every day from 1 to 31 of each month falls in one range above, so null is not
            // returned for a real date.
            return null;
        }
    }
}
