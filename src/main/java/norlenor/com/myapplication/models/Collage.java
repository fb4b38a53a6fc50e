/*
 * Holds an ordered list of shapes that are drawn, in list order, onto one canvas to form a collage
 * image. reorderShapes puts the list into reading order using each shape's bounds, which
 * Shape.getPoints gets by having the shape draw its path onto the given canvas.
 */
package norlenor.com.myapplication.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class Collage {

    public ArrayList<Shape> shapes = new ArrayList<Shape>();

    public RectF getBounding(int index,CustomSize size,Canvas canvas,Paint paint){
        return shapes.get(index).getPoints(size,canvas,paint);
    }

    // Groups shapes into horizontal bands by their top edge, then orders each band left to right
    public void reorderShapes(Canvas canvas,Paint paint) {
        // Band limits are in units of 1024; with four shapes the bands take tops below 256, 512,
        // 768 and 1024, so a top of 300 lands in the second band.
        CustomSize size = new CustomSize(1024,1024);

        // There is one band per shape.
        ArrayList<ArrayList<Shape>> arrayOfLevels = new ArrayList<>();
        for (int i = 0; i < shapes.size(); i++) {
            arrayOfLevels.add(new ArrayList<>());
        }
        for (Shape shp: shapes){

            RectF points = shp.getPoints(size,canvas,paint);
            // Each shape goes into the first band whose limit exceeds its top edge.
            for (int i = 1; i < shapes.size()+1; i++){
                if (points.top < i * 1024.0/shapes.size()){
                    arrayOfLevels.get(i-1).add(shp);
                    break;
                }
            }

        }
        ArrayList<Shape> result = new ArrayList<Shape>();
        for (int i =0; i< arrayOfLevels.size();i++){
            ArrayList<Shape> levelArray = arrayOfLevels.get(i);
            // Repeatedly removes the leftmost shape of the band; on a tie the earlier one wins
            // because the comparison is strict.
            while (levelArray.size()>0){
                if (levelArray.size() > 1) {
                    int index_left = 0;
                    float left = levelArray.get(0).getPoints(size,canvas,paint).left;
                    for (int j = 1; j<levelArray.size();j++){
                        float newLeft =  levelArray.get(j).getPoints(size,canvas,paint).left;

                        if (newLeft < left){
                            index_left = j;
                            left = newLeft;
                        }
                    }
                    result.add(levelArray.remove(index_left));
                } else {
                    result.add(levelArray.remove(0));
                }
            }

        }
        // The list is refilled in place, so anything holding shapes sees the new order.
        shapes.clear();
        shapes.addAll(result);
    }

    public Bitmap getCollageImage(int shapeColor, int color, CustomSize canvasSize) {
        Paint paint = new Paint();
        paint.setColor(shapeColor);
        return getCollageImage(color, canvasSize,paint);
    }

    /**
     * Later shapes paint over earlier ones where they overlap.
     */
    public Bitmap getCollageImage(int color,CustomSize size,Paint paint) {
        Bitmap result = Bitmap.createBitmap((int)size.getWidth(), (int)size.getHeight(), Bitmap.Config.ARGB_8888);
        result.eraseColor(color);
        Canvas canv = new Canvas(result);

        for (int i = 0; i < shapes.size(); i++) {
            Shape shp = shapes.get(i);
            shp.path(size,true,canv,paint);
        }

        return result;
    }
}
