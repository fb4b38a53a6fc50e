/*
 * Turns the elements of a collage XML document into Collage models holding rectangles, ellipses,
 * polygons and paths, one start tag at a time through the inherited pull-parser hook. A "collage"
 * tag opens a new Collage, and every later shape tag is appended to that most recent one, so shape
 * tags must come after a collage tag. Each coordinate is divided by 1024 as it is read, so the
 * models carry normalized values. The finished list is read through getCollages, or swapped out
 * beforehand through setCollages.
 */
package norlenor.com.myapplication.parsers;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import norlenor.com.myapplication.models.Collage;
import norlenor.com.myapplication.models.Ellipse;
import norlenor.com.myapplication.models.Path;
import norlenor.com.myapplication.models.Polygon;
import norlenor.com.myapplication.models.Rectangle;
import norlenor.com.myapplication.models.pathElement.Curve;
import norlenor.com.myapplication.models.pathElement.Line;

public class CollageParser extends PullParser {

    /**
     * Holds every Collage in document order; getCollages hands out this same list object, so later
     * additions show up in it.
     */
    private ArrayList<Collage> mCollages = new ArrayList<>();

    /**
     * The collage currently receiving shapes; it is replaced at each "collage" tag.
     */
    private Collage collage;

    public CollageParser(Context context) {
        super(context);
    }

    public ArrayList<Collage> getCollages() {
        return mCollages;
    }

    public void setCollages(ArrayList<Collage> collages) {
        this.mCollages = collages;
    }

    // All coordinates in the collage XML are scaled down by 1024 to normalized values.
    @Override
    public void startElement(String localName, XmlPullParser attrs, int i) {
        // Gives the inherited currentValue field a new empty buffer at every element start.
        currentValue = new StringBuffer();

        switch (localName) {
            case "collage":
                collage = new Collage();
                mCollages.add(collage);
                break;
            case "rect":
                Rectangle rectangle = new Rectangle();
                if (attrs != null && attrs.getAttributeCount() > 0) {
                    for (int j= 0; j < attrs.getAttributeCount(); j++) {
                        String attributeName = attrs.getAttributeName(j);
                        switch (attributeName){
                            case "x":
                                // Example: x="512" gives 512 / 1024 = 0.5; a value that is not a
                                // number makes Float.valueOf throw NumberFormatException.
                                rectangle.setX(Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F);
                                break;
                            case "y":
                                rectangle.setY(Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F);
                                break;
                            case "height":
                                rectangle.setHeight(Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F);
                                break;
                            case "width":
                                rectangle.setWidth(Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F);
                                break;
                            case "rx":
                                // An "rx" attribute becomes the corner radius; attributes with
                                // other names are ignored, and absent ones leave the Rectangle's
                                // own defaults.
                                rectangle.setCornerRadius(Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F);
                        }
                    }
                }
                collage.shapes.add(rectangle);
                break;
            case "ellipse":
                Ellipse ellipse = new Ellipse();
                if (attrs != null && attrs.getAttributeCount() > 0) {
                    // Attributes that are absent stay at zero, so an ellipse without cx gets its
                    // left edge at minus rx.
                    float rx = 0.0F;
                    float ry = 0.0F;
                    float cx = 0.0F;
                    float cy = 0.0F;
                    for (int j= 0; j < attrs.getAttributeCount(); j++) {
                        String attributeName = attrs.getAttributeName(j);
                        switch (attributeName){
                            case "rx":
                                rx = Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F;
                                break;
                            case "ry":
                                ry = Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F;
                                break;
                            case "cx":
                                cx = Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F;
                                break;
                            case "cy":
                                cy = Float.valueOf(attrs.getAttributeValue(j)) / 1024.0F;
                                break;
                        }
                    }
                    // Converts the center and radii into a bounding box: cx=512 and rx=256 give x
                    // = 0.5 - 0.25 = 0.25 and width = 0.5.
                    ellipse.setX(cx - rx);
                    ellipse.setY(cy -ry);
                    ellipse.setWidth(rx*2);
                    ellipse.setHeight(ry*2);
                }
                // An ellipse tag without attributes is still added, with nothing set on it.
                collage.shapes.add(ellipse);
                break;
            case "polygon":
                Polygon polygon = new Polygon();
                // The "points" value is a space-separated list of "x,y" pairs, for example "0,0
                // 1024,0 512,1024".
                String path = "";
                if (attrs != null && attrs.getAttributeCount() > 0) {
                    for (int j= 0; j < attrs.getAttributeCount(); j++) {
                        String attributeName = attrs.getAttributeName(j);
                        switch (attributeName){
                            case "points":
                                path = attrs.getAttributeValue(j);
                                break;

                        }
                    }
                }
                String[] pointsArray = path.split(" ");
                if(pointsArray.length>0){
                    // The first pair becomes the start point, and the remaining pairs go, in
                    // order, into a new points list; for the example above that is start (0,0),
                    // then (1,0) and (0.5,1).
                    String pointStr = pointsArray[0];
                    float x = Float.valueOf(pointStr.split(",")[0]) / 1024.0F;
                    float y = Float.valueOf(pointStr.split(",")[1]) / 1024.0F;
                    PointF startPoint = new PointF(x, y);
                    polygon.startPoint = startPoint;
                    polygon.points = new ArrayList<>();
                    for(int k = 1; k < pointsArray.length; ++k){
                        pointStr = pointsArray[k];
                        x = Float.valueOf(pointStr.split(",")[0]) / 1024.0F;
                        y = Float.valueOf(pointStr.split(",")[1]) / 1024.0F;
                        PointF point = new PointF(x, y);
                        polygon.points.add(point);
                    }
                    collage.shapes.add(polygon);
                }
                break;

            case "path":
                Path pathB = new Path();
                if (attrs != null && attrs.getAttributeCount() > 0) {
                    // Takes the first attribute's value as the path data, whatever that attribute
                    // is named.
                    String pathC = attrs.getAttributeValue(0);
                    // Tokens are split on single spaces, so each command letter and each "x,y"
                    // pair must be its own token; "M 0,0 L 512,0 1024,1024 Z" yields six tokens.
                    String[] myParts = pathC.split(" ");
                    // Path commands: M (start point), L (lines), C (cubic curves), Z (close)
                    for (int m = 0; m < myParts.length; m++) {
                        String letter = myParts[m];
                        switch(letter){
                            // "M" reads the next token as the start point, and the extra m++ skips
                            // that token so the loop resumes at the following command.
                            case "M":
                                String pointStr = myParts[m+1];
                                float x = Float.valueOf(pointStr.split(",")[0]) / 1024.0F;
                                float y = Float.valueOf(pointStr.split(",")[1]) / 1024.0F;
                                PointF startPoint = new PointF(x, y);
                                pathB.setStartPoint(startPoint);
                                m++;
                                break;
                            case "L":
                                // "L" consumes every following token that contains a comma, adding
                                // one Line per point, and stops before the next command letter; in
                                // the example it adds lines to (0.5,0) and (1,1) and leaves m on
                                // the last pair.
                                while (m+1 < myParts.length && myParts[m+1].contains(",")) {
                                    pointStr = myParts[m+1];
                                    x = Float.valueOf(pointStr.split(",")[0]) / 1024.0F;
                                    y = Float.valueOf(pointStr.split(",")[1]) / 1024.0F;
                                    PointF point = new PointF(x, y);
                                    Line line = new Line(point);
                                    pathB.getPointsDict().add(line);
                                    m++;
                                }
                                break;
                            case "C":
                                // "C" consumes the following comma tokens three at a time, adding
                                // the three points in token order to one Curve per group; a
                                // trailing group of fewer than three is not read here, and the
                                // outer loop then steps over those tokens because they match no
                                // case.
                                while (m+3 < myParts.length && myParts[m+1].contains(",") && myParts[m+2].contains(",") && myParts[m+3].contains(",")) {
                                    Curve curve = new Curve();
                                    pointStr = myParts[m+1];
                                    x = Float.valueOf(pointStr.split(",")[0]) / 1024.0F;
                                    y = Float.valueOf(pointStr.split(",")[1]) / 1024.0F;
                                    PointF point = new PointF(x, y);
                                    curve.getPoints().add(point);
                                    pointStr = myParts[m+2];
                                    x = Float.valueOf(pointStr.split(",")[0]) / 1024.0F;
                                    y = Float.valueOf(pointStr.split(",")[1]) / 1024.0F;
                                    point = new PointF(x, y);
                                    curve.getPoints().add(point);
                                    pointStr = myParts[m+3];
                                    x = Float.valueOf(pointStr.split(",")[0]) / 1024.0F;
                                    y = Float.valueOf(pointStr.split(",")[1]) / 1024.0F;
                                    point = new PointF(x, y);
                                    curve.getPoints().add(point);
                                    pathB.getPointsDict().add(curve);
                                    m+=3;
                                }
                                break;
                            // "Z" adds nothing; tokens that match no case are likewise passed over
                            // by the outer loop.
                            case "Z":
                                break;
                        }

                    }
                }
                // The Path is added even when the tag has no attributes, in which case nothing was
                // set on it.
                collage.shapes.add(pathB);
                break;
        }
    }
}
