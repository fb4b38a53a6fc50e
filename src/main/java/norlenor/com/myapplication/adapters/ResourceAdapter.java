/*
 * Shows drawable resource ids as image cells, each one seventh of the given display width wide.
 * The selected cell is tinted with one theme color and every other cell with another. A click
 * moves the selection index to the clicked cell, rebinds the old and new cells so their tints
 * swap, and passes the resource id and position to the listener. The selection index lastClicked
 * is shared by the click handler and setData, and its starting value comes from the constructor.
 */
package norlenor.com.myapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResItemHolder> {

    Context context;
    IOnResClickListener listener;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the position that setData stored when the cell was last bound.
            int currPos = (int) view.getTag();
            int lastPos = lastClicked;
            lastClicked = currPos;
            // Both the previous and the new cell are refreshed so the old one loses the selected
            // tint. Clicking the already selected cell just rebinds it twice.
            notifyItemChanged(lastPos);
            notifyItemChanged(currPos);
            if (listener != null) {
                listener.onResItemClick(resourcesList.get(currPos), currPos);
            }
        }
    };
    private Context mContext;
    int lastClicked = 0;
    public List<Integer> resourcesList;
    int selectColor, styleColor;
    FrameLayout.LayoutParams mParams;

    public ResourceAdapter(Context context, int lastSelected, List<Integer> resList, int displayWidth, IOnResClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.lastClicked = lastSelected;
        resourcesList = resList;

        // Integer division sets the width: a displayWidth of 1080 gives 154 px cells, so seven
        // cells span the width.
        mParams = new FrameLayout.LayoutParams(displayWidth / 7, FrameLayout.LayoutParams.WRAP_CONTENT);

        selectColor = UIApplication.getColor("selectedTextStyleColor");
        styleColor = UIApplication.getColor("chooseTextStyleColor");
    }

    @Override
    public ResItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_res, parent, false);
        return new ResItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ResItemHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return resourcesList.size();
    }

    class ResItemHolder extends RecyclerView.ViewHolder {
        ImageView root;

        ResItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            // One shared params object is applied to every cell, so all cells get the same width.
            itemView.setLayoutParams(mParams);
        }

        public void setData(final int position) {
            root.setImageResource(resourcesList.get(position));
            // The description is the 1-based position, so position 2 reads "3".
            root.setContentDescription(String.valueOf(position + 1));
            if (position == lastClicked) {
                root.setColorFilter(selectColor);
            } else {
                root.setColorFilter(styleColor);
            }
            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);
        }

    }

    public interface IOnResClickListener {
        void onResItemClick(Integer resId, int pos);
    }
}
