/*
 * An immutable pair of float width and height values, set once in the constructor.
 */
package norlenor.com.myapplication.models;

public class CustomSize {
    private float width;
    private float height;

    public CustomSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
