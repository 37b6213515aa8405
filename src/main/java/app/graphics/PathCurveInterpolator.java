/*
 * Maps an animation fraction to an output value using a Path. The constructor samples the path
 * once into parallel x and y arrays. Each getInterpolation call then binary-searches the x samples
 * and linearly interpolates between the two neighbouring y samples. This needs x never to decrease
 * along the path.
 */
package app.graphics;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathCurveInterpolator implements Interpolator {
    private final float[] xs;
    private final float[] ys;

    PathCurveInterpolator(Path path) {
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        // One sample per 0.002 of path length, plus one so that both ends are included; a length
        // of 1.5 gives 750 + 1 = 751 samples.
        int numPoints = (int) (length / 0.002f) + 1;

        this.xs = new float[numPoints];
        this.ys = new float[numPoints];

        // Sample the path at even steps so an x value can be mapped to its y value.
        float[] pos = new float[2];
        for (int i = 0; i < numPoints; i++) {
            // Distances run from 0 at the first sample to the full length at the last one.
            measure.getPosTan(i * length / (numPoints - 1), pos, null);
            this.xs[i] = pos[0];
            this.ys[i] = pos[1];
        }
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        } else if (input >= 1) {
            return 1;
        }

        int startIndex = 0;
        int endIndex = this.xs.length - 1;

        // Binary search for the sampled segment that contains the input.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            // The loop keeps xs[startIndex] <= input < xs[endIndex] and stops when the two indices
            // are neighbours.
            if (input < xs[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }

        float xRange = this.xs[endIndex] - this.xs[startIndex];
        // Two samples with the same x, as on a vertical stretch of the path, would make the
        // division below divide by zero.
        if (xRange == 0) {
            return this.ys[startIndex];
        }

        float tInRange = input - this.xs[startIndex];
        float fraction = tInRange / xRange;

        float startY = this.ys[startIndex];
        float endY = this.ys[endIndex];
        // With xs 0.4 and 0.5, ys 0.2 and 0.6, and input 0.45, the fraction is 0.5, so the result
        // is 0.2 + 0.5 * 0.4 = 0.4.
        return startY + (fraction * (endY - startY));
    }
}
