/*
 * Base fragment that waits until its layout's view with id root has a non-zero size, then calls
 * onFirstInit exactly once. The default onFirstInit only acts when the host is a
 * MasterFragmentActivity. It finds that activity's native ad view, sets the view's minimum height
 * to a sixth of UIApplication.HEIGHT, and resets the activity's native suffix and shown flag.
 */
package norlenor.com.myapplication.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import norlenor.com.myapplication.MasterFragmentActivity;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;

public class BaseFragment extends Fragment {

    protected String previousFragmentName = "";
    boolean firstInit = true;
    private ConstraintLayout root;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every subclass layout needs a view with id root; without one, root is null and the next
        // line throws.
        root = view.findViewById(R.id.root);

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire several times before measuring gives a size. The flag and
                // the listener removal keep onFirstInit to a single call.
                if (firstInit && root.getWidth() > 0 && root.getHeight() > 0) {
                    firstInit = false;
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    onFirstInit();
                }
            }
        });

    }

    /**
     * Empty hook that subclasses can override.
     */
    public void reload() {
    }

    /**
     * A subclass that overrides this skips the native ad setup below unless it calls super.
     */
    public void onFirstInit() {

        if (getActivity() instanceof MasterFragmentActivity) {
            ((MasterFragmentActivity) getActivity()).nativeAd = getActivity().findViewById(UIApplication.getLayoutByID(getContext(), "nativeView"));

            if (((MasterFragmentActivity) getActivity()).nativeAd != null) {
                ((MasterFragmentActivity) getActivity()).nativeAd.setMinimumHeight((int) (UIApplication.HEIGHT / 6f));
                ((MasterFragmentActivity) getActivity()).nativeAd.invalidate();
            }
            ((MasterFragmentActivity) getActivity()).nativeSuffix = "chooseModAD";
            ((MasterFragmentActivity) getActivity()).nativeShowed = false;

        }
    }
}
