/*
 * The constructor finds the progress bar and label inside the given view, shows the view and
 * starts at 0%. updateProgress changes both bar and label, and updateFinished shows 100% and then
 * hides the view.
 */
package norlenor.com.myapplication.customComponents;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import norlenor.com.myapplication.R;

// Shows the render progress in the editor's renderHelper view
public class RenderHelper {
    private View view;
    private ProgressBar progressBar;
    private TextView text;

    public RenderHelper(View view) {
        this.view = view;
        progressBar = view.findViewById(R.id.renderProgress);
        text = view.findViewById(R.id.renderText);
        // A maximum of 100 makes the progress value a percentage.
        progressBar.setMax(100);
        updateProgress(0);
        view.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Label is the render string, a space and the value. For example, 42 gives "<render> 42%".
        text.setText(view.getContext().getString(R.string.render) + " " + progress + "%");
    }

    public void updateFinished() {
        updateProgress(100);
        view.setVisibility(View.GONE);
    }
}
