/*
 * Contract for drawing a bitmap on a canvas with a paint, plus a bounds setter.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface BitmapRenderer {

void draw(Canvas canvas, Paint renderPaint, final Bitmap bitmap);

void setBounds(Rect bounds);
}
