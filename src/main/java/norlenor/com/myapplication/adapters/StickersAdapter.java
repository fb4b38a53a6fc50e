/*
 * Fills a grid with sticker cells, using an adapter base class that can also hold native ad and
 * empty items. Native ad items and empty items are both reported as the native view type, and
 * everything else is a regular item. Each sticker cell loads the drawable named "sticker_" plus a
 * 1-based number taken from the show-order list at the same position. A click passes that number,
 * 0-based, to the hosting activity if it implements the click interface, and clicks less than a
 * second apart are ignored.
 */
package norlenor.com.myapplication.adapters;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import me.crosswall.photo.pick.holders.UniversalHolder;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.NativeAdSettings;

public class StickersAdapter extends AdapterWithNative {
    IOnStickerClickListener listener;
    FrameLayout.LayoutParams mLayoutParams;
    int stickersCount = 0;
    private ArrayList<Integer> listOfRealPositions = new ArrayList<>();
    private long mLastClickTime = 0;


    public StickersAdapter(Activity act, ArrayList<Object> mData, NativeAdSettings nativeAdSettings, ArrayList<Integer> showOrderPositions) {
        super(act, mData, nativeAdSettings, false);
        if (act instanceof IOnStickerClickListener) {
            listener = (IOnStickerClickListener) act;
        }
        stickersCount = ResourcesHelper.countDrawableWithDigits("sticker_");

        // The show-order list is kept by reference and indexed by adapter position in setData, so
        // every position bound as a sticker needs an entry in it.
        listOfRealPositions = showOrderPositions;

        // Cell height is a quarter of UIApplication.WIDTH, for example 270 px for a width of 1080,
        // and the width fills the column. The same 2-dimension margin is applied on all four
        // sides.
        mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (UIApplication.WIDTH / 4f));
        int mLayoutMargin = (int) act.getResources().getDimension(R.dimen.dimen_size_2);
        mLayoutParams.setMargins(mLayoutMargin, mLayoutMargin, mLayoutMargin, mLayoutMargin);
    }


    @Override
    public UniversalHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // ViewHolder constructor sets mLayoutParams instead.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_filters, null));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Empty items share the native view type, so they get the same holder type as ads, not a
        // sticker cell.
        if (mData.get(position) instanceof NativeAdItem) {
            return TYPE_NATIVE;
        }
        if (mData.get(position) instanceof EmptyItem) {
            return TYPE_NATIVE;
        }
        return TYPE_ITEM;
    }

    public interface IOnStickerClickListener {
        void onStickerClick(int sticker);
    }

    public class ViewHolder extends UniversalHolder {
        ImageView stickerPreview;
        int sticker;
        View.OnClickListener onStickerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 1000 ms of the last accepted click is dropped. mLastClickTime
                // lives on the adapter, so this window is shared by all cells.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onStickerClick(sticker);
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            stickerPreview = itemView.findViewById(R.id.filterImage);
            itemView.setLayoutParams(mLayoutParams);
        }

        @Override
        public void setData(Object obj, int position) {
            if (position == getItemCount() - 1) {
                Log.i("", "");
            }
            // The resource name uses the stored value plus one, so entry 0 loads "sticker_1",
            // while the listener gets the 0-based value.
            Glide.with(mActivity)
                    .load(ResourcesHelper.getRes("sticker_" + (listOfRealPositions.get(position)+1), mActivity))
                    .into(stickerPreview);
            sticker = listOfRealPositions.get(position);
            itemView.setOnClickListener(onStickerClickListener);
        }
    }

}
