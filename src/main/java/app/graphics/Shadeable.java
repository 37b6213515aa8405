/*
 * Accepts a shader for a given width, height and color.
 */
package app.graphics;

public interface Shadeable {
    void setShader(int width, int height, int color);
}
