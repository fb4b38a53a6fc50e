/*
 * Builds one grid list from two sources, all colours first and then all patterns, and hands it to
 * ColorsAdapter with this dialog as the click listener. The caller reads selectedItem after the
 * dialog is gone; the done button closes it without touching that field.
 */
package norlenor.com.myapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.adapters.ColorsAdapter;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.CustomColor;
import norlenor.com.myapplication.models.CustomFrame;
import norlenor.com.myapplication.models.NativeAdSettings;
import norlenor.com.myapplication.utils.Constants;
import norlenor.com.myapplication.utils.Utilities;

/**
 * The frame's colours (colors.xml) and patterns (drawables frame_pattern_N); a pick sets selectedItem
 * (a CustomColor or a CustomFrame) and closes the dialog.
 */
public class ColorsDialog extends Dialog implements ColorsAdapter.IOnFrameColorsClickListener {
    /**
     * Null until an item is clicked; done leaves it as it was, so a caller can tell a pick from a
     * plain close by checking it after dismiss.
     */
    public Object selectedItem;
    Context mContext;
    private ImageView done;
    private RecyclerView colorsList;
    ColorsAdapter mAdapter;

    public ColorsDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        mContext = context;
    }

    private void findViews() {
        done = findViewById(R.id.done);
        colorsList = findViewById(R.id.colorsList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only once dialog_colors is inflated here, so findViews must come after
        // this call or its lookups return null.
        setContentView(R.layout.dialog_colors);
        findViews();
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ArrayList<Object> data = new ArrayList<>();
        // Each entry is taken as hex digits without the leading '#', e.g. "FF0000" becomes
        // "#FF0000"; Color.parseColor throws IllegalArgumentException on a malformed entry, which
        // would abort onCreate.
        for (String color : Constants.getInstance().colors) {
            data.add(new CustomColor(Color.parseColor("#" + color)));
        }
        // The pattern ids are appended after every colour, in the order the helper returns them,
        // so patterns always follow colours in the grid.
        for (int pattern : ResourcesHelper.getResourcesIdsForPrefixWithDigits("frame_pattern_", mContext)) {
            data.add(new CustomFrame(pattern));
        }
        // Colours and patterns flow through the same five columns with no break between the two
        // groups.
        colorsList.setLayoutManager(new GridLayoutManager(mContext, 5));
        // Passing this dialog as the listener routes every tap to onColorClick, which receives the
        // tapped CustomColor or CustomFrame.
        mAdapter = new ColorsAdapter(Utilities.getActivity(mContext), data, new NativeAdSettings(), this);
        colorsList.setAdapter(mAdapter);
    }

    @Override
    public void onColorClick(Object color) {
        selectedItem = color;
        dismiss();
    }
}
