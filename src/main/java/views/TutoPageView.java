/*
 * Looks up the two views of an inflated tutorial page once, in the constructor, so each setter
 * writes straight into its view.
 */
package views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennera.wheresmystaff.R;

/**
 * The image and the text of one tutorial page.
 */
public class TutoPageView {
    private final ImageView image;
    private final TextView text;

    /**
     * The layout must hold both ids, or the setters act on null.
     */
    public TutoPageView(View view) {
        image = view.findViewById(R.id.iv_tuto);
        text = view.findViewById(R.id.tv_tuto);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void setText(CharSequence value) {
        text.setText(value);
    }
}
