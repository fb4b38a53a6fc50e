/*
 * Empty class that declares only the type, with no fields or methods.
 */
package norlenor.com.myapplication.models.pathElement;

public class PathElement {

}
