/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package norlenor.com.myapplication.presenters;

public class Presenter {


}
