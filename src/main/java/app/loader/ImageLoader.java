package app.loader;

import android.widget.ImageView;

/**
 * Puts an image, given by resource id or URI, into a view.
 */
public interface ImageLoader {
    /**
     * source is typed Object, so one method takes both kinds.
     */
    void load(ImageView view, Object source);
}
