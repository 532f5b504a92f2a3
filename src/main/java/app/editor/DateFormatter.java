/*
 * Builds a new SimpleDateFormat on each call, in the default locale and time zone. Text that isn't
 * a long makes Long.parseLong throw NumberFormatException.
 */
package app.editor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    /** millis: epoch milliseconds as decimal text; pattern: a SimpleDateFormat pattern. */
    public static String format(String millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }
}
