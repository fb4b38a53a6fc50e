/*
 * A shape outlined by a start point and a list of straight and cubic segments, all given as
 * fractions of the canvas size. path builds the outline, draws it with the given paint and returns
 * it so Shape.getPoints can measure its bounds.
 */
package norlenor.com.myapplication.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import norlenor.com.myapplication.models.pathElement.Curve;
import norlenor.com.myapplication.models.pathElement.Line;
import norlenor.com.myapplication.models.pathElement.PathElement;

public class Path extends Shape{
    PointF startPoint = new PointF() ;
    /**
     * Elements are applied in list order, each continuing from where the one before ended.
     */
    ArrayList<PathElement> pointsDict = new ArrayList<>();

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public ArrayList<PathElement> getPointsDict() {
        return pointsDict;
    }

    public void setPointsDict(ArrayList<PathElement> pointsDict) {
        this.pointsDict = pointsDict;
    }

    @Override
    public android.graphics.Path path(CustomSize size, boolean uselineWidth, Canvas canvas, Paint paint) {
        android.graphics.Path path = new android.graphics.Path();
        // Points are relative (0..1) and scaled to the canvas size
        path.moveTo(startPoint.x * canvas.getWidth() , startPoint.y * canvas.getHeight());

        for (PathElement pathElement: pointsDict) {
            if (pathElement instanceof Curve) {
                ArrayList<PointF> points = ((Curve) pathElement).getPoints();
                // A Curve's three points are two control points and an end point; on a 1024x1024
                // canvas, (0.5, 0.25) maps to (512, 256).
                path.cubicTo(points.get(0).x * canvas.getWidth(), points.get(0).y * canvas.getHeight(),
                        points.get(1).x * canvas.getWidth(), points.get(1).y * canvas.getHeight(),
                        points.get(2).x * canvas.getWidth(), points.get(2).y * canvas.getHeight());
            } else if (pathElement instanceof Line) {
                PointF point = ((Line) pathElement).getPoint();
                path.lineTo(point.x * canvas.getWidth(), point.y *  canvas.getHeight());
            }
        }
        // Going back to the start point closes the outline before it is drawn.
        path.lineTo(startPoint.x * canvas.getWidth() , startPoint.y * canvas.getHeight());
        canvas.drawPath(path,paint);
        // close affects only the returned path, because the drawing has already been done.
        path.close();


        return path;
    }
}
