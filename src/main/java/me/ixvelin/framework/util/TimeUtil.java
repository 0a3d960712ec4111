/*
 * Formats epoch milliseconds as month and day, such as 03月05日, in the default time zone.
 */
package me.ixvelin.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static String format(long time) {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time));
	}
}
