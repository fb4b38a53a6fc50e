/*
 * Slideshow item that finds its index in Slideshow's element list; preview passes the view to the
 * next element until the last one clears isPlaying and notifies the listener.
 */
package norlenor.com.myapplication.models;

import android.graphics.Canvas;
import android.widget.ImageView;

public class SlideshowElement {
    public long duration = 1000;


    public int getMyIndex(){
        return Slideshow.getInstance().elements.indexOf(this);
    }

    public void recycle() {

    }

    public void preview(ImageView preview){
        // Each call recurses into the next element.
        if (getMyIndex() < Slideshow.getInstance().elements.size()-1){
            Slideshow.getInstance().elements.get(getMyIndex() + 1).preview(preview);
        } else{
            Slideshow.getInstance().isPlaying = false;
            Slideshow.getInstance().onPreviewStopped();
        }
    }

    public void draw(Canvas canvas, float elapsedTimeLeft) {

    }

    public void stopPreview() {

    }

}
