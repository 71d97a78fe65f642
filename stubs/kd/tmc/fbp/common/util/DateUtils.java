// Replacement of the shared treasury library.
package kd.tmc.fbp.common.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DateUtils {
    /** Today, at midnight. */
    public static Date getCurrentDate() {
        return toDate(LocalDate.now());
    }

    public static Date getMinMonthDate(Date date) {
        return toDate(toLocalDate(date).withDayOfMonth(1));
    }

    public static Date getMaxMonthDate(Date date) {
        LocalDate day = toLocalDate(date);
        return toDate(day.withDayOfMonth(day.lengthOfMonth()));
    }

    public static String formatString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date toDate(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
