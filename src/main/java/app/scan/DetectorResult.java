/*
 * Holds the bit matrix a detector searched, which may be an inverted copy, together with the
 * corner arrays found in it; both are kept by reference, not copied.
 */
package app.scan;

import java.util.List;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class DetectorResult {

    private final BitMatrix bits;
    private final List<ResultPoint[]> points;

    public DetectorResult(BitMatrix bits, List<ResultPoint[]> points) {
        this.bits = bits;
        this.points = points;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public List<ResultPoint[]> getPoints() {
        return points;
    }

}
