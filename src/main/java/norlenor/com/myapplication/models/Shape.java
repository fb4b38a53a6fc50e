/*
 * Base for collage shapes: subclasses override path to draw themselves, and getPoints reports the
 * bounding rectangle of whatever path returns.
 */
package norlenor.com.myapplication.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Shape {

    public android.graphics.Path path(CustomSize size, boolean uselineWidth, Canvas canvas, Paint paint){

        // The base shape draws nothing.
        return new android.graphics.Path();
    }

    public RectF getPoints(CustomSize size, Canvas canvas, Paint paint) {
        android.graphics.Path path = path(size, true, canvas, paint);
        RectF rectF = new RectF();
        path.computeBounds(rectF,true);
        return rectF;
    }
}
