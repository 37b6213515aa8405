/*
 * Picasso transformation that returns the source bitmap untouched.
 */
package app.image.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Keeps cached images as they are.
 */
public class ImageTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        // The key is fixed, so every instance shares one cache entry per image.
        return "ImageTransformation";
    }
}
