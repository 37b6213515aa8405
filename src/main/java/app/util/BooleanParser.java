package app.util;

/**
 * Lenient conversions of stored and received text.
 */
public class BooleanParser {

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    /**
     * Null, blank or non-numeric text and values outside int range all give defaultValue instead
     * of throwing.
     */
    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same leniency: null or unparsable text gives 0.0.
     */
    public static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * "1" and "true", in any case and with surrounding spaces, are true.
     */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        return text.equals("1") || text.equalsIgnoreCase("true");
    }
}
