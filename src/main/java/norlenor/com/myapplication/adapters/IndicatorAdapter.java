/*
 * Shows a row of collage thumbnails in a RecyclerView, each drawing a preview bitmap over one
 * shared background image. The constructor copies the given bitmaps, renders that background once
 * from the current collage and fixes every item to a square of the given width. Binding also shows
 * or hides a remove icon from the activity's selected path at the same position. Taps pass the
 * position, stored as the root's tag, to the listener set with setMyInstance.
 */
package norlenor.com.myapplication.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.activities.ChoosePhotoActivity;
import norlenor.com.myapplication.models.CustomSize;
import norlenor.com.myapplication.utils.Constants;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {

    public Context mContext;
    private LayoutInflater mInflater;
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    Bitmap bgdBitmap;
    FrameLayout.LayoutParams mLayoutParams;
    IndicatorInterface myInstance;

    public IndicatorAdapter(Context context, ArrayList<Bitmap> object, int width) {
        mContext = context;
        for (Bitmap bitmap : object) {
            if (bitmap.isRecycled()) {
                Log.i("RECYCLE", "IndicatorAdapter");
            }
            // Each bitmap is copied as a mutable bitmap, so the adapter draws from its own
            // bitmaps. A recycled input is only logged here, not skipped.
            bitmaps.add(bitmap.copy(bitmap.getConfig(),true));
        }

        Paint paintBitmap = new Paint();
        paintBitmap.setAntiAlias(false);
        paintBitmap.setDither(false);
        // The paint uses XOR transfer mode, and the collage image is drawn in black with it.
        paintBitmap.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.XOR));
        // The background is a square 20% of UIApplication.WIDTH on each side, so a width of 1080
        // gives 216 by 216.
        bgdBitmap = Constants.getInstance().getCurrentCollage().getCollageImage(Color.BLACK,new CustomSize(UIApplication.WIDTH*0.2f,UIApplication.WIDTH*0.2f),paintBitmap);
        // Every item gets these params, so each cell is width by width whatever the item layout
        // declares.
        mLayoutParams = new FrameLayout.LayoutParams(width,width);
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setMyInstance(IndicatorInterface object){
        myInstance = object;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_indicator_collage, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int viewPosition) {
        viewHolder.setData(viewPosition);
    }

    @Override
    public int getItemCount() {
        // Always non-null as initialised, so the count is the number of copied bitmaps.
        return bitmaps != null ? bitmaps.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView backBitmap;
        private ImageView previewBitmap;
        private RelativeLayout root;
        private ImageView clean;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            backBitmap =  itemView.findViewById(R.id.backBitmap);
            // The background is the same bitmap for every holder, so it is set once here and
            // binding never changes it.
            backBitmap.setImageBitmap(bgdBitmap);
            previewBitmap = itemView.findViewById(R.id.previewBitmap);
            clean = itemView.findViewById(R.id.clean);
            clean.setImageResource(mContext.getResources().getIdentifier("remove_picture", "drawable", mContext.getPackageName()));
            itemView.setLayoutParams(mLayoutParams);
        }

        private void setData(int position) {
                // For a null or recycled bitmap the method returns before touching any view, so
                // the holder keeps whatever it showed before.
                if (bitmaps.get(position)==null || bitmaps.get(position).isRecycled()) {
                    Log.i("RECYCLE","onBindViewHolder");
                    return;
                }
                backBitmap.setVisibility(View.VISIBLE);
                previewBitmap.setVisibility(View.VISIBLE);
                previewBitmap.setImageBitmap(bitmaps.get(position));
                // The tag keeps the position at bind time, and the click listener below reads it
                // back.
                root.setTag(position);
                clean.setVisibility(View.VISIBLE);
                try {
                    // An empty path hides the remove icon. Any exception here, such as a context
                    // that is not ChoosePhotoActivity or a missing list entry, is swallowed and
                    // leaves the icon visible.
                    if (((ChoosePhotoActivity) mContext).selectedPaths.get(position).equals("")) {
                        clean.setVisibility(View.GONE);
                    } else {
                        clean.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e){

                }
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional, so taps made before setMyInstance are ignored.
                        if (myInstance!=null) {
                            myInstance.onIndicatorItemClick((int)v.getTag());
                        }
                    }
                });
        }
    }

    /**
     * Implemented by the host to learn which thumbnail was tapped; the int is the item's position.
     */
    public interface IndicatorInterface{
        void onIndicatorItemClick(int tag);
    }
}
