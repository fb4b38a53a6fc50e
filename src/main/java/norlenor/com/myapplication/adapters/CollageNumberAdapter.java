/*
 * Shows a row of collage-count icons, each a seventh of the screen width wide, with one drawn in
 * its selected form. The starting selection comes from matching "collage_" plus the current aspect
 * name against the list. Binding picks the "_sel" drawable only for the selected position and tags
 * each row with its position. A click swaps the selection, rebinds both affected rows and then
 * passes the name and position to the listener.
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
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.utils.Constants;

public class CollageNumberAdapter extends RecyclerView.Adapter<CollageNumberAdapter.ResItemHolder> {

    public List<String> namesList;
    private Context mContext, context;
    private FrameLayout.LayoutParams mParams;
    private IOnAspectClickListener listener;
    private int lastClicked = 0;

    public CollageNumberAdapter(Context context,
                                List<String> namesList,
                                int screenWidth,
                                IOnAspectClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.namesList = namesList;
        // Integer division of the screen width, for example 1080 / 7 gives 154 px per item.
        mParams = new FrameLayout.LayoutParams(screenWidth / 7, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The looked-up name uses the current aspect's name with a "collage_" prefix.
        int indexOf = namesList.indexOf("collage_" + Constants.getInstance().getCurrentAspect().getName());
        // On a miss indexOf returns -1, and the guard keeps lastClicked at 0 so the first item
        // starts selected.
        if (indexOf != -1) {
            lastClicked = indexOf;
        }
    }

    public interface IOnAspectClickListener {
        void onResItemClick(String name, int position);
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
            itemView.setLayoutParams(mParams);
        }

        public void setData(int position) {
            int res;
            if (position == lastClicked) {
                // The selected item's drawable name is the entry name with "_sel" appended, for
                // example "collage_3" becomes "collage_3_sel".
                res = ResourcesHelper.getRes(namesList.get(position) + "_sel", context);
            } else {
                res = ResourcesHelper.getRes(namesList.get(position), context);
            }
            root.setImageResource(res);
            // The content description is the entry name with the "collage_" prefix removed, for
            // example "collage_3" gives "3".
            root.setContentDescription(namesList.get(position).replace("collage_", ""));
            // The stored position is what the shared click listener reads back, since the listener
            // itself holds no position.
            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);

        }

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                int lastClickedTemp = lastClicked;
                lastClicked = position;
                // Rebinding the old and new positions moves the "_sel" image between them before
                // the listener runs.
                notifyItemChanged(lastClickedTemp);
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onResItemClick(namesList.get(position), position);
                }
            }
        };


    }

    @Override
    public int getItemCount() {
        return namesList.size();
    }


}
