/*
 * onCreate renders the thumbnail once per filter with GPUImage and fills the inherited list data
 * and the position map. It then shows the results in a four-column grid. A tap stores the filter
 * and its index, then opens a WarningDialog. When that closes with a non-zero choice, this dialog
 * dismisses itself, and the caller reads selectedFilter, currentSelected and myType. When the
 * choice is 0, this dialog stays open.
 */
package norlenor.com.myapplication.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.adapters.FiltersAdapter;
import norlenor.com.myapplication.customComponents.curves.CurveHelper;
import norlenor.com.myapplication.models.NativeAdSettings;
import norlenor.com.myapplication.utils.Utilities;

/**
 * Grid of the thumbnail with each filter applied; a tap selects the filter and asks whether it goes to all cells or the current one
 */
public class FilterDialog extends NativeDialog implements FiltersAdapter.IOnFilterClickListener {
    /**
     * Set on every tap, even if the warning is then dismissed without a choice.
     */
    public GPUImageFilter selectedFilter;
    /**
     * Starts at the position passed in, and is passed to the adapter as the highlighted item.
     */
    public int currentSelected;
    // WarningDialog.VIDEO (1): all cells, WarningDialog.PHOTO (2): current cell
    public int myType;
    private RecyclerView filterList;
    private Bitmap thumbnail;
    private ArrayList<GPUImageFilter> filters;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public FilterDialog(@NonNull Context context, Bitmap thumbnail, int filterPosition) {
        super(context);
        this.thumbnail = thumbnail;
        currentSelected = filterPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);
        filterList = findViewById(R.id.filterList);

        filters = new CurveHelper().getFilters();
        GPUImage gpuImage = new GPUImage(mContext);
        // One filtered bitmap per filter, rendered synchronously during onCreate. The same bitmap
        // goes into both lists. The real position of entry i is i, because no other items are
        // added.
        for (int i = 0; i < filters.size(); i++) {
            gpuImage.setFilter(filters.get(i));
            Bitmap filtered = gpuImage.getBitmapWithFilterApplied(thumbnail);
            bitmaps.add(filtered);
            mData.add(filtered);
            listOfRealPositions.add(i);
        }
        filterList.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new FiltersAdapter(Utilities.getActivity(mContext), bitmaps, this, mData, currentSelected, new NativeAdSettings(), listOfRealPositions);
        filterList.setAdapter(mAdapter);
    }

    @Override
    public void onFilterClick(int position) {
        // The tapped position indexes the filters list directly.
        selectedFilter = filters.get(position);
        currentSelected = position;
        final WarningDialog warningDialog = new WarningDialog(mContext, WarningDialog.FILTER);
        warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                myType = warningDialog.myType;
                // 0 means the warning closed without a choice, so this dialog stays open.
                if (myType != 0) {
                    dismiss();
                }
            }
        });
        warningDialog.show();
    }

    @Override
    protected void onStop() {
        // Releases the adapter's data each time the dialog stops.
        super.onStop();
        ((FiltersAdapter) mAdapter).clearData();
    }
}
