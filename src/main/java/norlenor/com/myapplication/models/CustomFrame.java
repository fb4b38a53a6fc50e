/*
 * Holds one integer resource identifier, set when constructed.
 */
package norlenor.com.myapplication.models;

public class CustomFrame {

    public int resourceId;

    public CustomFrame(int id){
        resourceId = id;
    }
}
