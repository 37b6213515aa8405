/*
 * Reports whether any argument is null; an empty call gives false.
 */
package app.util;

public class NullCheck {
    public static boolean anyNull(Object ... objects)
    {
        for (Object object : objects) if (object == null) return true;
        return false;
    }
}
