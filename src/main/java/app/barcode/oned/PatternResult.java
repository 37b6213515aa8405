/*
 * Holds a found pattern's key and width counts, with two points marking its start and end x on the
 * scan row. Equality and hash use only the key, so results with the same key but different counts
 * or positions are equal.
 */
package app.barcode.oned;

import com.google.zxing.ResultPoint;

public final class PatternResult {
	private final int[] counts;
	private final int key;
	private final ResultPoint[] points;

	public PatternResult(int key, int[] counts, int start, int end, int row) {
		this.key = key;
		// Stores the caller's array itself, so later changes to it show through getCounts.
		this.counts = counts;
		float f = row;
		ResultPoint[] resultPoints = new ResultPoint[2];
		resultPoints[0] = new ResultPoint(start, f);
		resultPoints[1] = new ResultPoint(end, f);
		this.points = resultPoints;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PatternResult)) {
			return false;
		}
		return ((PatternResult) other).key == this.key;
	}

	public int[] getCounts() {
		return this.counts;
	}

	public int getKey() {
		return this.key;
	}

	public ResultPoint[] getPoints() {
		return this.points;
	}

	@Override
	public int hashCode() {
		return this.key;
	}
}
