package app.scan;

import java.util.List;

import app.bits.BitGrid;
import app.image.ScanPoint;

/**
 * Holds the matrix the patterns were found in (inverted or not) together with the corner arrays
 * from PatternDetector.
 */
public final class DetectorResult {

    private final BitGrid bits;
    private final List<ScanPoint[]> points;

    public DetectorResult(BitGrid bits, List<ScanPoint[]> points) {
        this.bits = bits;
        this.points = points;
    }

    public BitGrid getBits() {
        return bits;
    }

    public List<ScanPoint[]> getPoints() {
        return points;
    }

}
