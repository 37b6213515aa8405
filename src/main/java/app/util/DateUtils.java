/*
 * Date helpers for comparing formatted date strings, printing millisecond spans as
 * hours:minutes:seconds, moving from now by a number of seconds, and producing timestamps laid out
 * as dateTimePattern.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{

	/**
	 * This field is public and not final, and formatDateTime reads it on every call.
	 */
	public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

	public static boolean isBefore(String a, String b, String format)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		boolean isBefore = true;
		try
		{
			Date dateA = dateFormat.parse(a);
			Date dateB = dateFormat.parse(b);
			// Equal instants give false, since only a strictly earlier date counts.
			isBefore = dateA.compareTo(dateB) < 0;
		}
		catch (Exception e)
		{
			// unparsable input counts as "before"
		}

		return isBefore;
	}

	public static String formatDuration(long difference)
	{
		long rems = difference;
		// Example: 3,725,000 ms gives 1 hour, leaving 125,000 ms, which is 2 minutes, leaving
		// 5,000 ms, which is 5 seconds. The result is "  01:02:05", with the two leading spaces
		// included. Hours are not wrapped at 24.
		long hours = rems / (1000 * 60 * 60);
		rems -= (hours * (1000 * 60 * 60));
		long mins = rems / (1000 * 60);
		rems -= (mins * (1000 * 60));
		long secs = rems / 1000;

		return String.format(Locale.US, "  %02d:%02d:%02d", hours, mins, secs);
	}

	public static String formatDifference(Date a, Date b)
	{
		// Taking the absolute value makes the argument order irrelevant.
		long difference = Math.abs(a.getTime() - b.getTime());

		return formatDuration(difference);
	}

	public static Date dateAfter(int offset)
	{
		Date now = new java.util.Date();
		long nowInMS = now.getTime();
		// Offset is in seconds; the multiply is done in long, so large offsets do not overflow.
		long futureDate = nowInMS + (offset * 1000L);
		now = new java.util.Date(futureDate);
		return now;
	}

	public static String currentDateTime()
	{
		Calendar calendar = Calendar.getInstance();
		String dateDelimeter = "-";
		String timeDelimeter = ":";
		String spaceBeetweenDateTime = " ";
		// The month gets +1 because Calendar months start at zero. The layout matches
		// dateTimePattern.
		String modifiedDate = calendar.get(Calendar.YEAR) + dateDelimeter + TwoDigitFormat.twoDigits(calendar.get(Calendar.MONTH) + 1) + dateDelimeter + TwoDigitFormat.twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + spaceBeetweenDateTime + TwoDigitFormat.twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + timeDelimeter + TwoDigitFormat.twoDigits(calendar.get(Calendar.MINUTE)) + timeDelimeter + TwoDigitFormat.twoDigits(calendar.get(Calendar.SECOND));
		return modifiedDate;
	}

	public static String formatDateTime(Date x)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
		return sdf.format(x);
	}
}
