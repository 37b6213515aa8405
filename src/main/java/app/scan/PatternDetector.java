/*
 * Finds start and end guard patterns, given as relative run widths, in a binarized image and
 * records the corners of each pair found. detect collects pairs from the black matrix and, if none
 * turn up, retries once on an inverted copy. collectPatterns asks findPatternPair for one pair at
 * a time, and findPatternPair locates the start pattern with findEdgePatterns, then looks for the
 * end pattern from the start pattern's top-right corner. findEdgePatterns follows a pattern row by
 * row with scanPatternRun, which slides a window of run lengths along one row and scores it with
 * patternVariance.
 */
package app.scan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class PatternDetector {
    /**
     * findEdgePatterns returns top-left, top-right, bottom-left, bottom-right; this sends the
     * start pattern's corners to slots 0, 4, 1 and 5.
     */
    private static final int[] firstIndexMap = { 0, 4, 1, 5 };
    /**
     * Same order for the end pattern, into slots 6, 2, 7 and 3, so slots 0 to 3 hold the outer
     * corners of the pair.
     */
    private static final int[] secondIndexMap = { 6, 2, 7, 3 };
    /**
     * Relative widths of the start pattern's eight alternating runs, 17 units in all, the first
     * matched against a run of set pixels.
     */
    private static final int[] startPatternWidths = {
            8, 1, 1, 1, 1, 1, 1, 3
    };
    /**
     * End pattern: nine runs, 18 units in all.
     */
    private static final int[] endPatternWidths = {
            7, 1, 1, 3, 1, 1, 1, 2,1
    };
    private static void scatterInto(final ResultPoint[] destination, final ResultPoint[] source,
                                   final int[] indexMap) {
        for (int i = 0; i < indexMap.length; i++) {
            destination[indexMap[i]] = source[i];
        }
    }
    /**
     * Without recursion this returns after the first pair; with it, each search resumes at the end
     * pattern's top-right corner, or the start pattern's when no end pattern was found, so further
     * pairs to the right on the same band are picked up.
     */
    private static List<ResultPoint[]> collectPatterns(final boolean recursive, final BitMatrix image) {
        List<ResultPoint[]> patterns = new ArrayList<>();
        int x = 0;
        int y = 0;
        boolean foundInRow = false;
        while (y < image.getHeight()) {

            final ResultPoint[] scanPoints = findPatternPair(image, y, x);
            // A pair counts as found when either its start pattern (slot 0) or its end pattern
            // (slot 3) was located.
            if (scanPoints[0] == null && scanPoints[3] == null) {
                if (!foundInRow) {
                    // A band with no pair ends the search, including the very first search from
                    // the top-left.
                    break;
                }
                // Nothing more in this row: continue below the lowest pattern found so far
                foundInRow = false;
                x = 0;
                for(ResultPoint[] scanPoints1 : patterns) {
                    if (scanPoints1[1] != null) {
                        // Example: earlier pairs whose bottom corners sit at rows 120 and 140 move
                        // the next search to row 145, column 0.
                        y = (int) Math.max(y, scanPoints1[1].getY());
                    }
                    if (scanPoints1[3] != null) {
                        y = Math.max(y, (int) scanPoints1[3].getY());
                    }
                }
                y+=5;
                continue;
            }
            foundInRow = true;
            patterns.add(scanPoints);
            if (!recursive) {
                break;
            }
            if (scanPoints[2] != null) {
                x = (int) scanPoints[2].getX();
                y = (int) scanPoints[2].getY();
            } else {
                x = (int) scanPoints[4].getX();
                y = (int) scanPoints[4].getY();
            }
        }

        return patterns;
    }

    public static DetectorResult detect(final BinaryBitmap image, final Map<DecodeHintType, ?> hints,
                                        final boolean tryHarder) throws NotFoundException {

        // getBlackMatrix can throw NotFoundException, which detect passes on to its caller.
        BitMatrix bitMatrix = image.getBlackMatrix();

        List<ResultPoint[]> patterns = collectPatterns(tryHarder, bitMatrix);

        if (patterns.isEmpty()) {
            // flip inverts every bit in place, so working on a copy leaves the matrix from
            // getBlackMatrix unchanged while letting light-on-dark patterns match.
            bitMatrix = bitMatrix.clone();
            bitMatrix.flip();
            patterns = collectPatterns(tryHarder, bitMatrix);
        }

        // Whenever the second pass ran, the inverted copy is returned even if it also found
        // nothing, so an empty list means no pair in either polarity.
        return new DetectorResult(bitMatrix, patterns);

    }

    /**
     * Returns {start column, end column} of the first window along row y from x that matches
     * patternWidths, or null. counters holds one run length per pattern element; each colour
     * change with all runs filled scores the window, and a miss drops the two oldest runs and
     * advances patternStart past them.
     */
    private static int[] scanPatternRun(BitMatrix image, int x, int y, int xStop, boolean inBlack,
                                   int[] patternWidths, int[] counters) {
        final int patternLengthMinusOne = patternWidths.length - 1;

        Arrays.fill(counters, 0, counters.length, 0);
        int counterPosition = 0;

        // Step back over at most three set pixels to where the pattern starts
        for (int i = 0; image.get(x, y) && x > 0; i++) {
            if (i >= 3) {
                break;
            }
            x--;
        }

        int patternStart = x;
        for (; x < xStop; x++) {
            if (image.get(x, y) ^ inBlack) {
                // Pixel continues the current run; with inBlack false the run being counted is one
                // of set pixels.
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLengthMinusOne) {

                    if (patternVariance(counters,
                            patternWidths, 0.8f) < 0.42f) {
                        final int[] resultStart = {
                                patternStart,
                                x
                        };
                        // x is the first column after the last run, so the end column is exclusive
                        // here.
                        return resultStart;
                    }
                    // Dropping two runs rather than one keeps the first counter on a run of the
                    // same colour as the pattern's first element.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0,
                            patternLengthMinusOne - 1);
                    counters[patternLengthMinusOne - 1] = 0;
                    counters[patternLengthMinusOne] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }

                // The pixel that ended the previous run is the first of the next one.
                counters[counterPosition] = 1;
                inBlack = !inBlack;


            }

        }

        // The pattern may end right at xStop
        if (counterPosition == patternLengthMinusOne) {
            if (patternVariance(counters, patternWidths,
                    0.8f) < 0.42f) {
                final int[] resultEnd = {
                        patternStart,
                        x - 1
                };
                // Here the last run reaches xStop, so the end column is inclusive.
                return resultEnd;
            }
        }

        // Return if we did not find the pattern
        return null;

    }


    /**
     * Returns top-left, top-right, bottom-left and bottom-right points of one pattern, or all
     * nulls. It steps down five rows at a time from y, climbs back to the topmost row of the
     * matching stretch, then follows the pattern downward while both edges stay within five pixels
     * of the last match.
     */
    private static ResultPoint[] findEdgePatterns(BitMatrix image, int rows, int cols, int y, int x,
                                                int[] startPattern) {
        ResultPoint[] pattern = new ResultPoint[4];
        int[] counters = new int[startPattern.length];
        boolean inBlack = false;
        boolean foundPattern = false;
        // Search every fifth row downward until the pattern shows up
        while (!foundPattern && y < rows) {
            int[] scan = scanPatternRun(image, x, y, cols, inBlack, startPattern, counters);
            if (scan != null) {
                // Found pattern, walk up to the first row that still shows it
                while (y > 0) {
                    y--;
                    int[] newScan = scanPatternRun(image, x, y, cols, inBlack, startPattern, counters);
                    if (newScan == null) {
                        y++;
                        break;
                    }
                    scan = newScan;
                }
                pattern[0] = new ResultPoint(scan[0], y);
                pattern[1] = new ResultPoint(scan[1], y);
                foundPattern = true;
            } else {
                y += 5;
            }
        }
        int stopRow = y + 1;
        if (foundPattern) {
            final int[] previousScanPoint = {
                    (int) pattern[0].getX(),
                    (int) pattern[1].getX()
            };

            // Consecutive rows without an acceptable match; more than 25 in a row ends tracking.
            int tries = 0;
            //dont move more than 5 pix each iteration so we dont miss other pattern
            for (; stopRow < rows; stopRow++) {
                final int[] scan = scanPatternRun(image, previousScanPoint[0], stopRow, cols, inBlack,
                        startPattern, counters);
                if (scan != null && Math.abs(previousScanPoint[0] - scan[0]) < 5 &&
                        Math.abs(previousScanPoint[1] - scan[1]) < 5) {
                    previousScanPoint[0] = scan[0];
                    previousScanPoint[1] = scan[1];
                    tries=0;
                } else {
                    if (tries > 25) {
                        break;
                    }
                    tries++;
                }
            }
            // Steps back over the misses to the last matching row. Example: last match at row 200,
            // misses at 201 to 226 bring tries to 26, row 227 breaks, and 227 - 27 = 200.
            stopRow -= tries + 1;
            pattern[2] = new ResultPoint(previousScanPoint[0], stopRow);
            pattern[3] = new ResultPoint(previousScanPoint[1], stopRow);
        }
        // Patterns spanning fewer than ten rows are discarded; when nothing was found stopRow is y
        // + 1, so the result stays all nulls.
        if(stopRow - y < 10) {
            for(int x1 = 0; x1 < pattern.length; x1++) {
                pattern[x1] = null;
            }
        }
        return pattern;
    }


    private static ResultPoint[] findPatternPair(BitMatrix image, int y, int x) {
        int rows = image.getHeight();
        int cols = image.getWidth();

        ResultPoint[] patterns = new ResultPoint[8];

        ResultPoint[] result = findEdgePatterns(image, rows, cols, y, x, startPatternWidths);
        scatterInto(patterns, result, firstIndexMap);
        // With a start pattern found, the end pattern is sought from its top-right corner, to its
        // right and from its top row down.
        if (patterns[4] != null) {
            x = (int) patterns[4].getX();
            y = (int) patterns[4].getY();
        }

        ResultPoint[] result2 = findEdgePatterns(image, rows, cols, y, x, endPatternWidths);
        scatterInto(patterns, result2, secondIndexMap);

        return patterns;
    }

    /**
     * Scales the expected widths to the measured total and returns the summed absolute deviation
     * per pixel, or infinity when any run is off by more than maxIndividualVariance units.
     * Example: start counts {17,2,2,2,2,2,2,5} total 34 over 17 units, so a unit is 2 pixels and
     * the limit 1.6; deviations sum to 2, giving 2/34, about 0.06, under the 0.42 cutoff.
     */
    private static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        final int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            // If we don't even have one pixel per unit of bar width, assume this
            // is too small to reliably match, so fail:
            return Float.POSITIVE_INFINITY;
        }
        final float unitBarWidth = (float) total / (float) patternLength;
        final float errorLimit = maxIndividualVariance * unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < numCounters; x++) {
            int counter = counters[x];
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > errorLimit) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
