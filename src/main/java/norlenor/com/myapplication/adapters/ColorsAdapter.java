/*
 * Lists color swatches and frame images for a picker; the same list can hold native-ad and empty
 * entries, which getItemViewType maps to TYPE_NATIVE. Every item cell gets one shared set of
 * layout params with dimen_size_2 margins. Binding shows a CustomColor as a background color or a
 * CustomFrame as a drawable, then stores the data object itself as the view tag. A click hands
 * that object to the listener, and clicks within a second of the last accepted one are ignored.
 */
package norlenor.com.myapplication.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.crosswall.photo.pick.holders.UniversalHolder;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.CustomColor;
import norlenor.com.myapplication.models.CustomFrame;
import norlenor.com.myapplication.models.NativeAdSettings;

public class ColorsAdapter extends AdapterWithNative {

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; it belongs to the adapter,
     * so the one-second block applies across all items, not per item.
     */
    private long mLastClickTime = 0;
    IOnFrameColorsClickListener listener;

    public ColorsAdapter(Activity activity, ArrayList<Object> colors, NativeAdSettings nativeAdSettings, IOnFrameColorsClickListener listener) {
        super(activity, colors, nativeAdSettings, true);
        this.listener = listener;
        // This one LayoutParams object is set on every cell in the ViewHolder constructor, with
        // the same margin on all four sides.
        mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int dimensionMargin = (int) activity.getResources().getDimension(R.dimen.dimen_size_2);
        mLayoutParams.setMargins(dimensionMargin, dimensionMargin, dimensionMargin, dimensionMargin);

    }

    FrameLayout.LayoutParams mLayoutParams;


    public class ViewHolder extends UniversalHolder {
        ImageView stickerPreview;
        ImageView selected;

        public ViewHolder(View inflate) {
            super(inflate);
            stickerPreview = inflate.findViewById(R.id.stickerPreview);
            selected = inflate.findViewById(R.id.selected);
            inflate.setLayoutParams(mLayoutParams);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The selection overlay is stretched to fill the whole cell.
            selected.setLayoutParams(layoutParams);
        }

        @Override
        public void setData(Object data, int position) {
            // Both background and image are cleared first because holders are reused; otherwise a
            // row that last showed a frame would keep that image under a new color.
            stickerPreview.setBackgroundColor(Color.TRANSPARENT);
            stickerPreview.setImageResource(0);
            // The stroke mask is set on every bound item, not only on a chosen one.
            selected.setImageResource(ResourcesHelper.getRes("color_mask_stroke", mActivity));
            if (mData.get(position) instanceof CustomColor) {
                stickerPreview.setBackgroundColor(((CustomColor) mData.get(position)).color);
            } else if (mData.get(position) instanceof CustomFrame) {
                stickerPreview.setImageResource(((CustomFrame) mData.get(position)).resourceId);
            }
            else {
                Log.i("","");
            }
            // The tag is the data object rather than its position, so the listener receives a
            // CustomColor or CustomFrame directly.
            itemView.setTag(mData.get(position));
            itemView.setOnClickListener(onStickerClickListener);
        }

        View.OnClickListener onStickerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with an accepted click at 5000 ms a click at 5800 ms is dropped,
                // and since the time is updated only on accepted clicks, one at 6100 ms goes
                // through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onColorClick(view.getTag());
                }
            }
        };

    }

    @Override
    public UniversalHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker, null));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NativeAdItem and EmptyItem both give TYPE_NATIVE; every other entry gives TYPE_ITEM and
        // is bound by ViewHolder.
        if (mData.get(position) instanceof NativeAdItem)
            return TYPE_NATIVE;
        else if (mData.get(position) instanceof EmptyItem)
            return TYPE_NATIVE;
        else
            return TYPE_ITEM;
    }

    public static interface IOnFrameColorsClickListener {
        void onColorClick(Object color);
    }
}
