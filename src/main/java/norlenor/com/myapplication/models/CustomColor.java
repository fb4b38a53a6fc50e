/*
 * Wraps one integer color value in a public field.
 */
package norlenor.com.myapplication.models;

public class CustomColor {
    public int color;

    public CustomColor(int color) {
        this.color = color;
    }
}
