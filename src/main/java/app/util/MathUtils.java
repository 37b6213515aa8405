/*
 * Rounds a double to a given number of decimal places; negative counts act as positive.
 */
package app.util;

public class MathUtils
{
	public static double round(double value, int points)
	{
		long pow = (long) Math.pow(10, Math.abs(points));

		value *= pow;
		return (double) Math.round(value) / pow;
	}
}
