/*
 * Shows each Collage as a square preview tile in a RecyclerView and reports taps to an
 * IOnAspectClickListener. The constructor builds one FrameLayout.LayoutParams from the screen
 * width, and every ResItemHolder applies that same instance to its item view. Binding renders the
 * collage bitmap, stores the adapter position in the view tag and attaches the holder's click
 * listener. That listener reads the tag back to look up the tapped Collage.
 */
package norlenor.com.myapplication.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.models.Collage;
import norlenor.com.myapplication.models.CustomSize;

public class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.ResItemHolder> {

    public List<Collage> collageList;
    private Context mContext, context;
    private FrameLayout.LayoutParams mParams;
    private IOnAspectClickListener listener;
    private int lastClicked = 0;

    public List<Collage> getCollageList() {
        return collageList;
    }

    public void setCollageList(List<Collage> collageList) {
        this.collageList = collageList;
    }

    public CollageAdapter(Context context,
                          List<Collage> collageList,
                          int screenWidth,
                          IOnAspectClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.collageList = collageList;
        // Tile width is a quarter of the screen with a little slack, for example 1080 / 4.10f =
        // 263.4, truncated to 263 px. Height follows the content.
        mParams = new FrameLayout.LayoutParams((int) (screenWidth / 4.10f), FrameLayout.LayoutParams.WRAP_CONTENT);
        int dimen = (int) context.getResources().getDimension(R.dimen.dimen_size_5);
        // The same margin from dimen_size_5 is applied on all four sides.
        mParams.setMargins(dimen, dimen, dimen, dimen);
    }

    public interface IOnAspectClickListener {
        void onResItemClick(Collage item, int position);
    }

    @Override
    public ResItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_res, parent, false);
        return new ResItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ResItemHolder holder, int position) {
        holder.setData(position);
    }

    class ResItemHolder extends RecyclerView.ViewHolder {

        ImageView root;

        ResItemHolder(final View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            // Every holder shares the one mParams instance built in the constructor.
            itemView.setLayoutParams(mParams);
        }

        public void setData(int position) {
            Collage collage = collageList.get(position);
            // The bitmap is drawn slightly smaller than the tile width so it fits inside it, for
            // example 1080 / 4.20f = 257 px against a 263 px tile.
            final int squareSize = (int) (UIApplication.WIDTH / 4.20f);
            root.setImageBitmap(collage.getCollageImage(Color.WHITE, Color.BLACK, new CustomSize(squareSize, squareSize)));
            // The tag carries the position at bind time, so the shared click listener can identify
            // the tapped item without holding a reference to the holder.
            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);

        }

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click with a null listener is ignored. The tagged position is used both to
                // index collageList and as the reported position.
                int position = (int) view.getTag();
                if (listener != null) {
                    listener.onResItemClick(collageList.get(position), position);
                }
            }
        };


    }

    @Override
    public int getItemCount() {
        return collageList.size();
    }

}
