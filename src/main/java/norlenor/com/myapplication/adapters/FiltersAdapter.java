/*
 * Shows filter preview thumbnails, each a quarter of the app width tall, in a list that may also
 * hold native-ad and empty entries. Binding draws the Bitmap stored at that position in the data
 * list and shows a selection overlay only on currentSelected. A click is ignored if it comes
 * within a second of the last accepted one. Otherwise it reports the position to the listener,
 * moves currentSelected and rebinds the old and new rows. clearData recycles the separate bitmaps
 * list when the previews are no longer needed.
 */
package norlenor.com.myapplication.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import me.crosswall.photo.pick.holders.UniversalHolder;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.NativeAdSettings;

public class FiltersAdapter extends AdapterWithNative {


    int stickersCount = 0;

    ArrayList<Bitmap> bitmaps;

    ArrayList<Integer> listOfRealPositions = new ArrayList<>();

    /**
     * Position showing the selection overlay; -1 marks no selection, and callers can read or set
     * it directly.
     */
    public int currentSelected = -1;

    public FiltersAdapter(Activity activity,
                          ArrayList<Bitmap> filters,
                          IOnFilterClickListener clickListener,
                          ArrayList<Object> filterObjects,
                          int currentSelected,
                          NativeAdSettings nativeAdSettings,
                          ArrayList<Integer> listOfRealPositions) {
        super(activity, filterObjects, nativeAdSettings, false);
        listener = clickListener;
        stickersCount = ResourcesHelper.countDrawableWithDigits("sticker_");
        this.bitmaps = filters;
        this.listOfRealPositions = listOfRealPositions;
        // Row height is a quarter of UIApplication.WIDTH, for example 1080 gives 270 px.
        mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (UIApplication.WIDTH / 4f));
        int dimensionMargin = (int) activity.getResources().getDimension(R.dimen.dimen_size_2);
        mLayoutParams.setMargins(dimensionMargin, dimensionMargin, dimensionMargin, dimensionMargin);
        this.currentSelected = currentSelected;
    }

    /**
     * Bitmap.recycle frees each preview's pixels, so no view may draw these bitmaps after this
     * call; null entries are skipped and the list reference is dropped.
     */
    public void clearData() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
        }
        bitmaps = null;
    }

    FrameLayout.LayoutParams mLayoutParams;

    IOnFilterClickListener listener;

    public interface IOnFilterClickListener {
        void onFilterClick(int position);
    }

    public class ViewHolder extends UniversalHolder {
        ImageView stickerPreview, selectedImage;

        public ViewHolder(View inflate) {
            super(inflate);
            stickerPreview = inflate.findViewById(R.id.filterImage);
            selectedImage = inflate.findViewById(R.id.selectedImage);
            stickerPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            inflate.setLayoutParams(mLayoutParams);
        }

        @Override
        public void setData(Object data, int position) {
            // Entries bound here are cast to Bitmap, so every TYPE_ITEM entry in the data list
            // must be one.
            stickerPreview.setImageBitmap((Bitmap) mData.get(position));
            // The position is kept on the image view because the shared click listener reads it
            // back from there.
            stickerPreview.setTag(position);
            stickerPreview.setOnClickListener(onStickerClickListener);

            if (currentSelected == position) {
                selectedImage.setVisibility(View.VISIBLE);
            } else {
                selectedImage.setVisibility(View.GONE);
            }
        }
    }

    private long mLastClickTime = 0;
    View.OnClickListener onStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks less than 1000 ms after the last accepted one return early without touching
            // the selection.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The listener runs before currentSelected changes, so during onFilterClick the field
            // still holds the previous selection.
            if (listener != null) {
                listener.onFilterClick((int) view.getTag());
            }
            int last = currentSelected;
            currentSelected = (int) view.getTag();
            // Rebinding the previous and new positions hides the overlay on the old row and shows
            // it on the clicked one.
            notifyItemChanged(last);
            notifyItemChanged(currentSelected);
        }
    };

    @Override
    public UniversalHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_filters, null));
    }

    @Override
    public int getItemViewType(int position) {
        // Both NativeAdItem and EmptyItem give TYPE_NATIVE; all other entries give TYPE_ITEM and
        // use ViewHolder.
        if (mData.get(position) instanceof NativeAdItem)
            return TYPE_NATIVE;
        else if (mData.get(position) instanceof EmptyItem)
            return TYPE_NATIVE;
        else
            return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
