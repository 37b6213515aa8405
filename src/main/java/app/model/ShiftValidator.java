/*
 * Checks a shift's day, time and status at construction and keeps the first failure as a message.
 * hasError reports whether a message was set, and the getters parse the stored strings on demand.
 */
package app.model;

import android.text.TextUtils;

public class ShiftValidator {

    private String errorMessage;

    private String day;
    private String time;
    private int shiftStatus;

    public ShiftValidator(String day, String time, int status) {
        validate(day, time, status);
    }

    /**
     * Checks stop at the first failure, so later fields stay unset: with a bad day, time remains
     * null and shiftStatus remains 0.
     */
    private void validate(String day, String time, int status) {
        errorMessage = "";

        this.day = day == null ? null : day.trim();
        if (!isValidDay()) {
            errorMessage = "Incorrect day format!";
            return;
        }

        this.time = time == null ? null : time.trim();
        if (!isValidTime()) {
            errorMessage = "Incorrect time format!";
            return;
        }

        this.shiftStatus = status;
        if (status != 1 && status != 2) {
            errorMessage = "Incorrect shift status!";
            return;
        }
    }

    private boolean isValidDay() {
        try {
            int d = Integer.parseInt(day);
            return d >= 1 && d <= 7;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the first two colon-separated parts are read, so "8:05" and "08:30:15" both pass, while
     * "8" fails through the caught index exception.
     */
    private boolean isValidTime() {
        try {
            String[] s = time.split(":");
            int h = Integer.parseInt(s[0]);
            int m = Integer.parseInt(s[1]);
            return h >= 0 && h <= 23 && m >= 0 && m <= 59;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps days 1-6 to 2-7 and day 7 to 1. Like getHour and getMinute, it parses without checks,
     * so call it only when hasError is false.
     */
    public int getCalendarDay() {
        int index = Integer.parseInt(day) - 1;
        return new int[]{2, 3, 4, 5, 6, 7, 1}[index];
    }

    public String getDay() {
        return day;
    }

    public int getHour() {
        return Integer.parseInt(time.split(":")[0]);
    }

    public int getMinute() {
        return Integer.parseInt(time.split(":")[1]);
    }

    public int getShiftStatus() {
        return shiftStatus;
    }

    public String getTime() {
        return time;
    }

    public boolean hasError() {
        return !TextUtils.isEmpty(errorMessage);
    }
}
