package com.apps.wamr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static FilterList filtercall = new FilterList();
    public static FilterList filternewmessage = new FilterList();

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern in the default time zone.
     */
    public static String readTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * True when the text contains one of the list's phrases, ignoring case.
     */
    public static boolean goodFilter(String text, FilterList list) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String phrase : list) {
            if (lower.contains(phrase.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
