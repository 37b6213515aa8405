/*
 * Run-length encodes a row of bits into three counts and checks that PatternBase picks the closest
 * known pattern, rejects counts far from every pattern, and tells valid four-run patterns from
 * invalid ones.
 */
package app.barcode.oned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.NotFoundException;

import org.junit.Test;

public class PatternBaseTest {

    @Test
    public void findsAKnownPatternInARowOfBitsAndRejectsOthers() throws Exception {
        boolean[] row = {true, true, true, true, true, true, false, false, true, true, false, false};
        int[] counts = new int[3];
        int run = 0;
        for (int i = 1; i <= row.length; i++) {
            if (i == row.length || row[i] != row[i - 1]) {
                // The sum of the counts so far is where the current run began, so this stores the
                // run's length: runs end at 6, 8 and 10, giving {6, 2, 2}.
                counts[run++] = i - java.util.Arrays.stream(counts).sum();
                if (run == 3) {
                    break;
                }
            }
        }
        int[][] patterns = {{1, 1, 2}, {3, 1, 1}, {1, 3, 1}};
        // {6, 2, 2} is {3, 1, 1} doubled, so index 1 is expected.
        assertEquals(1, PatternBase.findBestPattern(counts, patterns));
        try {
            PatternBase.findBestPattern(new int[]{1, 1, 8}, patterns);
            throw new AssertionError("matched an unknown pattern");
        } catch (NotFoundException expected) {
            // no close pattern
        }
        assertTrue(PatternBase.isValidPattern(new int[]{4, 4, 1, 1}));
        assertFalse(PatternBase.isValidPattern(new int[]{2, 2, 2, 2}));
    }
}
