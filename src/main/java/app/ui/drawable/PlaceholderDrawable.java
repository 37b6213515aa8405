/*
 * Drawable that paints nothing and ignores alpha, color filter and shader settings.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import app.graphics.Shadeable;

public class PlaceholderDrawable extends Drawable implements Shadeable {

	@Override
	public void draw(Canvas canvas) {
		
	}

	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN, so no opacity is reported.
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		
	}

	public void setShader(int width, int height, int color) {
		
	}
}
