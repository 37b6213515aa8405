/*
 * Shows one image from a list in an ImageView through an ImageLoader. Resource ids are used when
 * set, and URIs otherwise.
 */
package app.image;

import android.net.Uri;
import android.widget.ImageView;

import app.loader.ImageLoader;

public class ImageSwitcher {
    private static final int FROM_RESOURCE = 0;
    private static final int FROM_URI = 1;

    private ImageLoader loader;
    private android.widget.ImageView mView;
    private int[] resIds;
    private Uri[] uris;

    public ImageSwitcher(ImageLoader loader, ImageView view) {
        mView = view;
        this.loader = loader;
    }

    public void setResIds(int... resIds) {
        this.resIds = resIds;
    }

    private void showImage(int index, int type) {
        // An index outside the chosen array is ignored without loading anything.
        if (index < 0 || index >= (type == FROM_RESOURCE ? resIds.length : uris.length)) return;
        loader.load(mView, type == FROM_RESOURCE ? resIds[index] : uris[index]);

    }

    /**
     * Resource ids win whenever they are set. If neither array is set, this throws instead of
     * showing nothing.
     */
    public void show(int index) {
        int type = FROM_RESOURCE;
        if (resIds == null) {
            if (uris != null) {
                type = FROM_URI;
            } else {
                throw new RuntimeException("no image available");
            }
        }
        showImage(index, type);
    }
}
