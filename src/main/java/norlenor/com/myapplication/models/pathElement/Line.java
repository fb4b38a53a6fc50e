/*
 * A straight path segment defined by the single point passed to its constructor.
 */
package norlenor.com.myapplication.models.pathElement;

import android.graphics.PointF;

public class Line extends PathElement {
    private PointF point;

    public Line(PointF point) {
        this.point = point;
    }

    public PointF getPoint() {
        return point;
    }
}
