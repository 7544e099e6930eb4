/*
 * Derives facts from a birth date: the Chinese name of the western zodiac sign, the age in whole
 * years as of now, and a Calendar parsed from a "yyyy-MM-dd" string. parseBirthday produces the
 * Calendar the other two read. It returns null on bad input, which getAge turns into 0;
 * getZodiacName needs a non-null calendar.
 */
package app.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayUtils {
    public static String getZodiacName(Calendar calendar) {
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12. March 21 reads MONTH 2,
        // becomes 3, and matches the first range.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Each branch covers one sign's span across two adjacent months, with inclusive bounds.
        // The twelve spans together cover every day of the year, so the empty string at the end is
        // not returned for a real date.
        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            return "白羊座";
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            return "金牛座";
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            return "双子座";
        } else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            return "巨蟹座";
        } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            return "狮子座";
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            return "处女座";
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            return "天秤座";
        } else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
            return "天蝎座";
        } else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
            return "射手座";
        } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            return "摩羯座";
        } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            return "水瓶座";
        } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            return "双鱼座";
        } else {
            return "";
        }
    }

    /**
     * Returns 0 for null or a future birthday. One is subtracted while today's month and day are
     * before the birth month and day: born in July, today in May, years 24 apart gives 23.
     */
    public static int getAge(Calendar birthday) {
        if (birthday == null) return 0;

        int age = 0;
        Calendar now = Calendar.getInstance();
        // A birthday later than the current instant skips the calculation and leaves age at 0.
        if (!birthday.after(now)) {
            age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        }
        return age;
    }

    public static Calendar parseBirthday(String birthdayStr) {
        // Input shorter than ten characters, the length of the pattern, is rejected before
        // parsing.
        if (!TextUtils.isEmpty(birthdayStr) && birthdayStr.length() >= "yyyy-MM-dd".length()) {
            String source = birthdayStr;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;

            try {
                // parse(String) reads from the start and ignores trailing text, so "1990-07-15
                // 08:00" yields July 15 1990. The format is lenient by default, so "1990-13-01"
                // rolls over to January 1991 instead of failing.
                date = format.parse(source);
                Calendar calendar = Calendar.getInstance();

                calendar.setTime(date);
                System.out.println(calendar.get(Calendar.YEAR));

                return calendar;
            } catch (Exception e) {
                // A parse failure is printed and falls through to return null.
                e.printStackTrace();
            }
        }

        return null;
    }
}
