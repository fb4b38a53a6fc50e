/*
 * Shows a list of ARGB color ints as round swatches: each is an oval filled with its color, drawn
 * over a shared black oval background. The caller supplies the item layout id. When a non-zero
 * size is given, every cell is made that many pixels wide and as tall as its parent. A click reads
 * the bound position from the view tag, records it in lastClicked and passes the color and
 * position to the listener; no cells are rebound on click.
 */
package norlenor.com.myapplication.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import norlenor.com.myapplication.R;

public class TextColorsAdapter extends RecyclerView.Adapter<TextColorsAdapter.ResItemHolder> {

    private Context context;
    private IOnColorClickListener listener;
    private Context mContext;
    private int lastClicked = 0;
    private FrameLayout.LayoutParams mParams;
    public List<Integer> colorsList;
    int layoutId;
    GradientDrawable bgdDrawable;

    public TextColorsAdapter(Context context, int id, List<Integer> colorsList, int availHeight, IOnColorClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.colorsList = colorsList;
        layoutId = id;
        // Zero means keep the size from the layout; the holder then leaves the cell's params
        // unchanged.
        if (availHeight != 0) {
            mParams = new FrameLayout.LayoutParams(availHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Both gradient stops are black, so this is a solid black oval. This single instance is
        // set as the background of every cell.
        bgdDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                new int[]{
                        Color.BLACK,
                        Color.BLACK
                }
        );
        bgdDrawable.setShape(GradientDrawable.OVAL);
    }

    @Override
    public ResItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ResItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ResItemHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return colorsList.size();
    }

    class ResItemHolder extends RecyclerView.ViewHolder {
        ImageView root;
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was stored by setData, so it holds the clicked cell's bound position.
                int currPos = (int) view.getTag();
                lastClicked = currPos;
                if (listener != null) {
                    listener.onColorItemClick(colorsList.get(currPos), currPos);
                }
            }
        };

        ResItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            if (mParams != null) {
                itemView.setLayoutParams(mParams);
            }
        }

        public void setData(final int position) {
            // A gradient whose two stops are the same color draws as a flat fill. A new drawable
            // is built on every bind because each cell shows a different color.
            GradientDrawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.TR_BL,
                    new int[]{
                            colorsList.get(position),
                            colorsList.get(position)
                    }
            );

            drawable.setShape(GradientDrawable.OVAL);
            root.setImageDrawable(drawable);
            root.setBackground(bgdDrawable);

            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);
        }

    }

    public interface IOnColorClickListener {
        void onColorItemClick(int color, int pos);
    }
}
