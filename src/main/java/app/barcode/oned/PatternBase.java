/*
 * Gives one-dimensional barcode readers built on ZXing's OneDReader reusable scratch arrays for
 * bar width counts and their scores, plus helpers that adjust counts by score, check a four-count
 * width ratio and match counts against candidate patterns. The arrays are created once in the
 * constructor and exposed by the getters, so they are state shared across every call on one
 * reader. decrementMin and incrementMax shift the count whose score is lowest or highest, and
 * findBestPattern picks the first candidate close enough.
 */
package app.barcode.oned;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class PatternBase extends OneDReader {
	private final int[] fourCounts;
	private final float[] fourScores;
	private final int[] eightCounts;
	private final float[] eightScores;
	private final int[] halfCounts;
	private final int[] halfSums;

	/**
	 * Each scratch array is allocated once per reader, and the getters hand back these same
	 * instances, so callers fill and overwrite them in place. halfCounts and halfSums each get
	 * eightCounts.length / 2 = 4 slots.
	 */
	protected PatternBase() {
		this.fourCounts = new int[4];
		this.eightCounts = new int[8];
		this.fourScores = new float[4];
		this.eightScores = new float[4];
		this.halfCounts = new int[this.eightCounts.length / 2];
		this.halfSums = new int[this.eightCounts.length / 2];
	}

	protected final int[] getEightCounts() {
		return this.eightCounts;
	}

	protected final float[] getEightScores() {
		return this.eightScores;
	}

	protected final int[] getFourCounts() {
		return this.fourCounts;
	}

	protected final float[] getFourScores() {
		return this.fourScores;
	}

	protected final int[] getHalfCounts() {
		return this.halfCounts;
	}

	protected final int[] getHalfSums() {
		return this.halfSums;
	}

	/**
	 * Finds the lowest score, keeping the first index on ties, and lowers the count at that index
	 * by one. The loop runs to array.length, so scores needs at least that many entries.
	 */
	protected static void decrementMin(int[] array, float[] scores) {
		int length = array.length;
		float min = scores[0];
		int minIdx = 0;
		for (int i = 1; i < length; i++) {
			if (scores[i] < min) {
				minIdx = i;
				min = scores[i];
			}
		}
		array[minIdx] = array[minIdx] - 1;
	}

	// Returns the index of the first pattern that matches the counts closely enough
	protected static int findBestPattern(int[] counts, int[][] possibles)
			throws NotFoundException {
		int numPossibles = possibles.length;

		for (int i = 0; i < numPossibles; i++) {
			int[] possible = possibles[i];
			// OneDReader.patternMatchVariance scales the pattern to the counts' total width and
			// returns the summed variance over that width, or positive infinity when any one
			// element strays past 0.45 of a unit. Only a result under 0.2 matches, so the order of
			// possibles decides among several close ones.
			float scoreForPossible = patternMatchVariance(counts, possible, 0.45f);

			if (scoreForPossible < 0.2f) {
				return i;
			}
		}

		throw NotFoundException.getNotFoundInstance();
	}

	/**
	 * Raises by one the count whose score is highest, taking the first index on ties.
	 */
	protected static void incrementMax(int[] counts, float[] scores) {
		float max = scores[0];
		int maxIdx = 0;

		for (int i = 1; i < counts.length; i++) {
			if (scores[i] > max) {
				max = scores[i];
				maxIdx = i;
			}
		}

		counts[maxIdx] = counts[maxIdx] + 1;
	}

	// Checks the share of the first two counts and that no count is ten times another
	protected static boolean isValidPattern(int[] counts) {
		boolean minIsLessMax = false;
		// The ratio uses only the first four counts, while the min and max loop below covers them
		// all. Example: {5, 5, 1, 1} gives 10 / 12 = 0.833, inside the window, and 5 < 10 * 1, so
		// it is valid; {10, 1, 1, 1} gives 11 / 13 = 0.846 but fails because 10 is not below 10.
		int firstTwoSum = counts[0] + counts[1];
		float firstTwoAvg = (float) firstTwoSum
				/ (counts[2] + firstTwoSum + counts[3]);

		if ((firstTwoAvg < (float) 0.7916667) || (firstTwoAvg > (float) 0.89285713)) {
			return false;
		}

		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;
		for (int count : counts) {
			if (count > max) {
				max = count;
			}

			if (count < min) {
				min = count;
			}
		}

		minIsLessMax = max < 10 * min;

		return minIsLessMax;
	}

	protected static int sum(int[] array) {
		int sum = 0;

		for (int a : array) {
			sum += a;
		}

		return sum;
	}
}
