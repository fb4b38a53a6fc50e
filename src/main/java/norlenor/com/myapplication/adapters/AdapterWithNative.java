package norlenor.com.myapplication.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.crosswall.photo.pick.holders.UniversalHolder;

import norlenor.com.myapplication.models.NativeAdSettings;

/**
 * Base of the lists that keep slots for native ads among their items (NativeAdItem, EmptyItem).
 * No ad network here: a slot stays an empty view.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<UniversalHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_NATIVE = 1;

    protected Activity mActivity;
    protected ArrayList<Object> mData;

    public AdapterWithNative(Activity activity, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean bigNative) {
        mActivity = activity;
        mData = data;
    }

    public abstract UniversalHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @NonNull
    @Override
    public UniversalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NATIVE) {
            return new UniversalHolder(new FrameLayout(parent.getContext()));
        }
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull UniversalHolder holder, int position) {
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof NativeAdItem || mData.get(position) instanceof EmptyItem) {
            return TYPE_NATIVE;
        }
        return TYPE_ITEM;
    }

    /**
     * The place of a native ad in the list
     */
    public static class NativeAdItem {
    }

    /**
     * The place of a native ad that has not been loaded
     */
    public static class EmptyItem {
    }
}
