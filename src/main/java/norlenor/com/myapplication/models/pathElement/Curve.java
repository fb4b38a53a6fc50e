/*
 * A path segment whose points are added in place through the live list that getPoints returns.
 */
package norlenor.com.myapplication.models.pathElement;

import android.graphics.PointF;

import java.util.ArrayList;

public class Curve extends PathElement {
    // control point 1, control point 2, end point
    private ArrayList<PointF> points = new ArrayList<>();

    public ArrayList<PointF> getPoints() {
        return points;
    }
}
