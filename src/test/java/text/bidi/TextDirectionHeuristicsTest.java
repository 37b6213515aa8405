/*
 * Checks the direction heuristics on an LTR word, an RTL word and both joined. The FIRSTSTRONG
 * ones follow the first strong character, and FIRSTSTRONG_RTL gives RTL when there is none, as for
 * digits alone. RTL answers right-to-left for any text.
 */
package text.bidi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextDirectionHeuristicsTest {

    @Test
    public void directionFollowsTheStrongCharacters() {
        String ltr = "staff";
        String rtl = "\u05E9\u05DC\u05D5\u05DD";
        assertFalse(TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(ltr, 0, ltr.length()));
        assertTrue(TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(rtl, 0, rtl.length()));
        String mixed = ltr + " " + rtl;
        assertFalse(TextDirectionHeuristics.FIRSTSTRONG_RTL.isRtl(mixed.toCharArray(), 0, mixed.length()));
        assertTrue(TextDirectionHeuristics.LOCALE_LTR.isRtl(mixed, 0, mixed.length()));
        assertTrue(TextDirectionHeuristics.FIRSTSTRONG_RTL.isRtl("123", 0, 3));
        assertTrue(TextDirectionHeuristics.RTL.isRtl(ltr, 0, ltr.length()));
    }
}
