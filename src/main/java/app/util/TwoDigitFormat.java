/*
 * Zero-pads an int to at least two digits, so 7 becomes "07".
 */
package app.util;

import java.util.Locale;

public class TwoDigitFormat
{
	public static String twoDigits(int value)
	{
		return String.format(Locale.ENGLISH, "%02d", value);
	}
}
