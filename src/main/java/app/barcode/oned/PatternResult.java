package app.barcode.oned;

import app.barcode.core.ScanPoint;

public final class PatternResult {
	private final int[] counts;
	private final int key;
	private final ScanPoint[] points;

	/**
	 * counts is kept as given. Both points use row as their second coordinate.
	 */
	public PatternResult(int key, int[] counts, int start, int end, int row) {
		this.key = key;
		this.counts = counts;
		float f = row;
		ScanPoint[] resultPoints = new ScanPoint[2];
		resultPoints[0] = new ScanPoint(start, f);
		resultPoints[1] = new ScanPoint(end, f);
		this.points = resultPoints;
	}

	/**
	 * Equality and hash use only key, so results at different positions with the same key are
	 * equal.
	 */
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

	public ScanPoint[] getPoints() {
		return this.points;
	}

	@Override
	public int hashCode() {
		return this.key;
	}
}
