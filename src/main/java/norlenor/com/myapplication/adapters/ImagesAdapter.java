/*
 * Shows images as square thumbnails in a grid and marks one of them as selected. It builds on
 * AdapterWithNative, using the inherited mData and mActivity. createViewHolder inflates
 * item_sticker, and each ViewHolder applies the shared mLayoutParams. ViewHolder.setData loads
 * mData at that position as a String through Glide and shows the selection mark only on
 * lastSelected. A shared click listener ignores repeated taps, moves lastSelected, rebinds the old
 * and new rows and then notifies IOnFilterClickListener.
 */
package norlenor.com.myapplication.adapters;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import me.crosswall.photo.pick.holders.UniversalHolder;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.NativeAdSettings;

public class ImagesAdapter extends AdapterWithNative {

    int stickersCount = 0;

    public ImagesAdapter(Activity activity,  IOnFilterClickListener clickListener, NativeAdSettings nativeAdSettings, ArrayList<Object> allData) {
        super(activity, allData, nativeAdSettings, false);
        listener = clickListener;
        stickersCount = ResourcesHelper.countDrawableWithDigits("sticker_");

        // Tiles are square at one seventh of UIApplication.WIDTH, for example 1080 / 7 = 154 px.
        mLayoutParams = new FrameLayout.LayoutParams((int) (UIApplication.WIDTH / 7f), (int) (UIApplication.WIDTH / 7f));
        int dimensionMargin = (int) activity.getResources().getDimension(R.dimen.dimen_size_5);
        // Margins are horizontal only, with none above or below.
        mLayoutParams.setMargins(dimensionMargin, 0, dimensionMargin, 0);
    }

    FrameLayout.LayoutParams mLayoutParams;

    IOnFilterClickListener listener;

    public interface IOnFilterClickListener {
        void onImageClick(int position);
    }

    public class ViewHolder extends UniversalHolder {
        ImageView stickerPreview, selected;

        public ViewHolder(View inflate) {
            super(inflate);
            stickerPreview = inflate.findViewById(R.id.stickerPreview);
            selected = inflate.findViewById(R.id.selected);
            inflate.setLayoutParams(mLayoutParams);
        }

        @Override
        public void setData(Object data, int position) {
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            Glide.with(mActivity)
                    .load(((String)mData.get(position)))
                    .apply(options)
                    .into(stickerPreview);
            itemView.setTag(position);
            itemView.setOnClickListener(onStickerClickListener);
            selected.setImageResource(ResourcesHelper.getRes("selected_photo", mActivity));
            selected.setColorFilter(UIApplication.getColor("selectedTextStyleColor"));
            // lastSelected starts at 0, so the first item shows the mark before any tap.
            if (lastSelected == position) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.INVISIBLE);
            }
        }
    }

    private long mLastClickTime = 0;
    public int lastSelected = 0;
    View.OnClickListener onStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This ignores taps that arrive within 1000 ms of the last one that was accepted. For
            // example, a tap at 5000 ms followed by one at 5600 ms drops the second, since the gap
            // is 600 ms.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            int oldSelectedPositionBeforeSetNewTag = lastSelected;
            lastSelected = (int) view.getTag();
            // Both rows are rebound so the old mark is hidden and the new one is shown. A tap on
            // the current item notifies the same row twice.
            notifyItemChanged(oldSelectedPositionBeforeSetNewTag);
            notifyItemChanged(lastSelected);
            mLastClickTime = SystemClock.elapsedRealtime();
            if (listener != null) {
                listener.onImageClick((int) view.getTag());
            }
        }
    };

    @Override
    public UniversalHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The view is inflated with no parent. Its layout params are then set explicitly in the
        // ViewHolder constructor.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker, null));
    }

}
