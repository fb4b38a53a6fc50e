/*
 * A straight-edged shape given by a start point and a list of vertices, each a fraction of the
 * canvas width and height; path draws it and returns it for bounds measuring.
 */
package norlenor.com.myapplication.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

public class Polygon extends Shape {
    public PointF startPoint = new PointF();
    public ArrayList<PointF> points = new ArrayList<PointF>();

    @Override
    public android.graphics.Path path(CustomSize size, boolean uselineWidth, Canvas canvas, Paint paint){

        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(startPoint.x * canvas.getWidth() , startPoint.y * canvas.getHeight());
        for  (PointF p: points) {
            path.lineTo(p.x * canvas.getWidth(), p.y * canvas.getHeight());
        }

        // The outline is not joined back to the start before drawing; a fill-style paint still
        // closes it when filling.
        canvas.drawPath(path,paint);
        path.close();

        return path;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointF> points) {
        this.points = points;
    }
}
