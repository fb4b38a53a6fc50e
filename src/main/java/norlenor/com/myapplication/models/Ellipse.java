package norlenor.com.myapplication.models;

import android.graphics.Canvas;
import android.graphics.Paint;

// An ellipse inside the bounds that CollageParser sets (x, y, width, height)
public class Ellipse extends Rectangle {

    @Override
    public android.graphics.Path path(CustomSize size, boolean uselineWidth, Canvas canvas, Paint paint) {
        android.graphics.Path path = new android.graphics.Path();
        path.addOval(getRect(canvas), android.graphics.Path.Direction.CW);
        canvas.drawPath(path, paint);
        return path;
    }
}
