package app.util;

import android.util.Patterns;

/**
 * Checks of the sign-up form's fields.
 */
public class InputValidator {

    /**
     * Anything but letters, digits and spaces counts as special.
     */
    public static boolean hasSpecialCharacters(String text) {
        // An empty string counts as having no special characters. A null argument throws.
        return !text.matches("[\\p{L}\\p{N} ]*");
    }

    public static boolean isValidEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * At least one upper case letter, one lower case letter and one digit.
     */
    public static boolean isStrongPassword(String text) {
        return text.matches(".*\\p{Lu}.*") && text.matches(".*\\p{Ll}.*") && text.matches(".*\\d.*");
    }

    public static boolean isValidPhone(String text) {
        // Needs a leading plus followed only by digits, so spaces, dashes or brackets fail the
        // check.
        return text.matches("\\+\\d+");
    }
}
