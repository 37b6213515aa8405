/*
 * Ranks a sequence of element widths among all sequences with the same number of elements and the
 * same total width, in lexicographic order. Sequences with any element wider than max are left out
 * of the count, and with fix set so are sequences holding no element of width 1. combinations
 * supplies the binomial counts each step needs.
 */
package app.barcode.oned;

public final class PatternCounter {
    // Number of ways to choose k out of n, dividing as it goes to keep values small
    private static int combinations(int n, int k) {
        // Computes C(n, k) by multiplying from n down to one past the larger of k and n - k, while
        // dividing by 1, 2, ... up to the smaller one; each division comes out exact. Example:
        // C(5, 2) gives 5, then 5 * 4 / 2 = 10.
        int minDenom = n - k;
        int maxDenom = k;
        if (minDenom > maxDenom) {
            minDenom = k;
            maxDenom = n - k;
        }
        int result = 1;
        int q = 1;
        for (int i = n; i > maxDenom; --i) {
            result *= i;
            if (q <= minDenom) {
                result /= q;
                ++q;
            }
        }
        while (q <= minDenom) {
            result /= q;
            ++q;
        }
        return result;
    }

    // Computes the value of a width pattern among all patterns with the same total width
    public static int countPatterns(int[] counts, int max, boolean fix) {
        int result = 0;
        int n = counts.length;
        int space = 0;
        for (int count : counts) {
            space += count;
        }
        int positions = 0;
        for (int i = 0; i < n - 1; ++i) {
            int bit = 1 << i;
            positions |= bit;
            int v = 1;
            // For each width v below element i's actual width, counts the sequences that put v at
            // i; the last element is never looped because the remaining width fixes it. Example
            // with max 10 and fix false: {2, 1, 1} has space 4, and at i = 0, v = 1 gives C(2, 1)
            // = 2, so the result is 2.
            while (v < counts[i]) {
                int rest = space - v;
                int slots = n - i;
                int ways = PatternCounter.combinations(rest - 1, slots - 2);
                // Bit i stays set in positions only while element i has width 1, so positions is
                // zero here only when no earlier element is narrow.
                if (fix && positions == 0 && rest - (slots - 1) >= slots - 1) {
                    ways -= PatternCounter.combinations(rest - slots, slots - 2);
                }
                if (slots - 1 > 1) {
                    int less = 0;
                    for (int f = rest - (slots - 2); f > max; --f) {
                        less += PatternCounter.combinations(rest - f - 1, slots - 3);
                    }
                    ways -= (n - 1 - i) * less;
                } else if (rest > max) {
                    --ways;
                }
                result += ways;
                ++v;
                positions &= ~bit;
            }
            // v now equals counts[i], so space keeps the width left for the later elements.
            space -= v;
        }
        return result;
    }
}
