package inc.z5link.wlxxt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date checks on the app's unpadded "y-M-d" dates, e.g. "2016-3-5" (padded ones parse too).
 */
public class TimeUtils {

    private static final long SEVEN_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static Date parse(String date) throws ParseException {
        return new SimpleDateFormat("y-M-d").parse(date);
    }

    /**
     * @return true when picked is today or later; false when it is earlier or a date can't be read
     */
    public static boolean compareDate(String today, String picked) {
        try {
            return !parse(picked).before(parse(today));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * closeDate counts from its start (00:00 local time).
     *
     * @return true when closeDate lies more than 7 days before nowMillis; false otherwise or when
     * it can't be read
     */
    public static boolean compareDate7day(long nowMillis, String closeDate) {
        try {
            return nowMillis - parse(closeDate).getTime() > SEVEN_DAYS_MILLIS;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
