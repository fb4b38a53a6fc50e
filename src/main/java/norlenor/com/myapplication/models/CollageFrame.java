/*
 * An empty class with no fields or methods.
 */
package norlenor.com.myapplication.models;

public class CollageFrame {
}
