/*
 * Draws a rounded rectangle, whose position and size are fractions of the canvas, onto that canvas
 * with the given paint, and returns the path it drew.
 */
package norlenor.com.myapplication.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Rectangle extends Shape {
    // Relative (0..1) values, scaled to the canvas size
    protected float x;
    protected float y;
    protected float width;
    protected float height;
    private float cornerRadius;

    @Override
    public android.graphics.Path path(CustomSize size, boolean uselineWidth, Canvas canvas, Paint paint) {
        android.graphics.Path path = new android.graphics.Path();
        // Radius scales with canvas width only: 0.05 on a 1000-px-wide canvas gives 50 px on both
        // axes.
        float radius = cornerRadius * canvas.getWidth();
        path.addRoundRect(getRect(canvas), radius, radius, android.graphics.Path.Direction.CW);
        canvas.drawPath(path, paint);
        return path;
    }

    /**
     * Maps fractions to pixels: x 0.25 and width 0.5 on an 800-px-wide canvas span 200 to 600.
     */
    protected RectF getRect(Canvas canvas) {
        return new RectF(x * canvas.getWidth(), y * canvas.getHeight(),
                (x + width) * canvas.getWidth(), (y + height) * canvas.getHeight());
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
