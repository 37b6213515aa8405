/*
 * Holds one pair of check-in and check-out times with their places, and splits each date-time into
 * its date and time parts for display. The duration is the parsed check-out time minus the
 * check-in time, formatted by DateUtils. HeaderItem and FooterItem are the other row kinds of the
 * same list, carrying a date title or a date with a value.
 */
package app.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.util.DateUtils;

/**
 * One check-in/check-out pair from the records list; dates are "yyyy-MM-dd HH:mm:ss".
 */
public class LogEntry implements ListItem {
    private String dateIn;
    private String dateOut;
    private String locationIn;
    private String locationOut;

    public LogEntry(String dateIn, String dateOut, String locationIn, String locationOut) {
        this.dateIn = dateIn;
        this.dateOut = dateOut;
        this.locationIn = locationIn;
        this.locationOut = locationOut;
    }

    private static String part(String dateTime, int index) {
        // Splits on a single space, so index 0 is the date and 1 the time. A text without a space
        // gives an empty time, and a null text throws.
        String[] parts = dateTime.split(" ");
        return parts.length > index ? parts[index] : "";
    }

    public String getDate() {
        return part(dateIn, 0);
    }

    public String getTimeIn() {
        return part(dateIn, 1);
    }

    public String getTimeOut() {
        return part(dateOut, 1);
    }

    public String getLocationIn() {
        return locationIn;
    }

    public String getLocationOut() {
        return locationOut;
    }

    /**
     * Milliseconds from check-in to check-out, 0 when either date does not parse.
     */
    public long getDuration() {
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.dateTimePattern, Locale.US);
        try {
            // A check-out earlier than the check-in gives a negative result.
            return format.parse(dateOut).getTime() - format.parse(dateIn).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public String getSpent() {
        return DateUtils.formatDuration(getDuration());
    }

    public static class HeaderItem implements ListItem {
        private String date;

        public HeaderItem(String date) {
            this.date = date;
        }

        public String getTitle() {
            return date;
        }
    }

    public static class FooterItem implements ListItem {
        private String date;
        private String value;

        public FooterItem(String date, String value) {
            this.date = date;
            this.value = value;
        }

        public String getDate() {
            return date;
        }

        public String getValue() {
            return value;
        }
    }
}
