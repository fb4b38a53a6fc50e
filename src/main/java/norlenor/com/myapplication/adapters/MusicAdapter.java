/*
 * Backs a RecyclerView of soundtrack choices. Row 0 asks the host to pick a file from the device,
 * row 1 is "No music", and the next rows are the entries of Constants.croppedMusics followed by
 * numbered bundled songs from the "songs" assets folder. Selection is kept in the shared Constants
 * singleton (currentMusicPosition, currentMusic) rather than in the adapter, so the checkbox drawn
 * in setData and the file chosen in getMusicFileBySelectedItem both follow it. A click updates
 * that state, redraws the old and new rows and starts playback through MusicController; a bundled
 * song is first copied by ToSDCardMover. The constructor casts its Context to EditorActivity, so
 * it must be built from that activity.
 */
package norlenor.com.myapplication.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.activities.EditorActivity;
import norlenor.com.myapplication.helpers.MusicController;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.helpers.ToSDCardMover;
import norlenor.com.myapplication.models.music.MusicFile;
import norlenor.com.myapplication.models.music.MusicFromAssets;
import norlenor.com.myapplication.utils.Constants;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.UniversalHolder> {
    /**
     * Only setCurrentPosition reads or changes this after the constructor; the checkboxes drawn in
     * setData follow Constants.currentMusicPosition instead.
     */
    int currentPosition = -1;
    LayoutInflater inflater;
    private ListViewClickListener itemClickListener;
    FrameLayout.LayoutParams nativeParams;
    FrameLayout.LayoutParams mParams;
    int color;
    int songTitleColor;
    int songSubtitleColor;
    protected ArrayList<Integer> types;
    Context context;
    private static final int ELEMENT = 0;
    private static final int NATIVE = 1;
    /**
     * Default spacing, replaced in the constructor by the "rowsToNextNative" constant when that
     * value is all digits.
     */
    int rowToNextNative = 4;
    /**
     * Number of playable rows after the two fixed ones; stays 0 if counting throws, leaving only
     * those two rows.
     */
    int realNumber;

    public MusicAdapter(Context context,ListViewClickListener listViewClickListener){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = listViewClickListener;
        // Every row is sized to the footer's height as it is when the adapter is created.
        int footerH = ((EditorActivity)context).footer.getHeight();
        nativeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,footerH);
        mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, footerH);


        currentPosition = 0;
        // The regex allows 1 to 9 digits only, so parseInt can never overflow: the largest
        // accepted value, 999999999, is below Integer.MAX_VALUE.
        if (Constants.getInstance().getValue("rowsToNextNative")!=null && Constants.getInstance().getValue("rowsToNextNative").matches("\\d{1,9}")) {
            rowToNextNative = Integer.parseInt(Constants.getInstance().getValue("rowsToNextNative"));
        }
        color = UIApplication.getColor("");
        songTitleColor = UIApplication.getColor("songTitleColor");
        songSubtitleColor = UIApplication.getColor("songSubtitleColor");
        types = new ArrayList<>();
        try {
            // Bundled songs plus cropped tracks; for example, 3 assets and 2 cropped tracks give
            // 5.
            realNumber = ResourcesHelper.countFilesFromAssets(context, "songs") + Constants.getInstance().croppedMusics.size();
        }catch (Exception e){

        }
        getItemsTypes();
    }


    /**
     * Builds the list that fixes the row count and row types: two fixed entries, then one per
     * realNumber. With realNumber 5 it holds 7 entries for positions 0 to 6. Only ELEMENT is ever
     * added, so every row is inflated from item_music.
     */
    public void getItemsTypes(){
        types.clear();
        types.add(ELEMENT);
        types.add(ELEMENT);
        int counter = 0;
        for(int i = 0; i < realNumber; i++){
            types.add(ELEMENT);
            counter++;
            int tmp = (counter % (rowToNextNative-1));
            if (counter==realNumber){
                break;
            }
        }
    }
    @Override
    public int getItemViewType(int position) {
            // Positions index types directly; getItemCount returns types.size(), so each position
            // RecyclerView passes is in range.
            return types.get(position);

    }
    @Override
    public UniversalHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == ELEMENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_music, viewGroup,false);
            return new ViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_item_native, viewGroup,false);
            return new NativeHolder(view);
        }
    }
    /**
     * Notifies both the old and the new position so the row losing the mark and the row gaining it
     * are both rebound.
     */
    public void setCurrentPosition(int position){
        notifyItemChanged(currentPosition);
        currentPosition = position;
        notifyItemChanged(currentPosition);
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

    /**
     * Used only by row 0: it stops playback, then lets the host open a device picker. It does
     * nothing when no listener was given.
     */
    View.OnClickListener onPhoneFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                MusicController.getInstance().pauseMusic();
                itemClickListener.requestMusicFromDevice();
            }
        }
    };

    /**
     * One timestamp is shared by all rows, so a click on any row within 1000 ms of the last
     * accepted click is dropped.
     */
    private long mLastClickTime = 0;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The tag is the adapter position, set in ViewHolder.setData.
            int position = (int) v.getTag();
            // The global selection is swapped before anything else, and both rows are redrawn so
            // the check mark moves.
            int oldPosition = Constants.getInstance().currentMusicPosition;
            Constants.getInstance().currentMusicPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(Constants.getInstance().currentMusicPosition);
            MusicController.getInstance().pauseMusic();
            // getMusicFileBySelectedItem reads currentMusicPosition, so it must run after that
            // field was updated above. Position 1 yields null, which is then passed to
            // setMusicFile in the else branch.
            Constants.getInstance().currentMusic = getMusicFileBySelectedItem();
            if (Constants.getInstance().currentMusic instanceof MusicFromAssets) {
                final MusicFromAssets musicFile = (MusicFromAssets) Constants.getInstance().currentMusic;
                ToSDCardMover toSDCardMover = new ToSDCardMover(context,musicFile.nameInAsset);
                // The asset is copied on the thread pool; playback starts only from the completion
                // callback.
                toSDCardMover.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                toSDCardMover.setTaskCompleteListener(new ToSDCardMover.TaskCompleteListener() {
                    @Override
                    public void onLoadFromAssetsComplete(String path) {
                        // Points the model at the copied file in the folder from
                        // MusicListAdapter.getCacheFolderPath, named after the asset.
                        musicFile.path = MusicListAdapter.getCacheFolderPath(context)
                                + "/" + musicFile.nameInAsset;
                        // another row chosen while the song was copied: that one stays
                        if (musicFile != Constants.getInstance().currentMusic)
                            return;
                        MusicController.getInstance().setMusicFile(musicFile);
                        MusicController.getInstance().playSong();
                    }
                });
            } else {
                MusicController.getInstance().setMusicFile(Constants.getInstance().currentMusic);
                MusicController.getInstance().playSong();
            }
        }
    };

    /**
     * Holder for the my_item_native layout, sized like the other rows through nativeParams; its
     * setData leaves the views as inflated.
     */
    public class NativeHolder extends UniversalHolder {
        View viewForRegistration;
        ImageView imgNativeAd;
        TextView txtNativeAdButtonTitle;
        TextView txtNativeAdTitle;
        TextView txtAdText;
        RelativeLayout rlMustViewHolder;
        LinearLayout llNativeItemRoot;
        ProgressBar pbLoading;

        public NativeHolder(View view) {
            super(view);
            if (nativeParams!=null) {
                view.setLayoutParams(nativeParams);
            }
            viewForRegistration = view.findViewById(R.id.viewForRegistration);
            imgNativeAd = view.findViewById(R.id.imgNativeAd);
            txtNativeAdButtonTitle = view.findViewById(R.id.txtNativeAdButtonTitle);
            txtNativeAdTitle = view.findViewById(R.id.txtNativeAdTitle);
            txtAdText = view.findViewById(R.id.txtAdText);
            rlMustViewHolder = view.findViewById(R.id.rlMustViewHolder);
            llNativeItemRoot = view.findViewById(R.id.llNativeItemRoot);
            pbLoading = view.findViewById(R.id.pgLoading);
        }

        @Override
        public void setData(int position) {
        }



        /**
         * Cuts text longer than 20 characters to 20 and adds an ellipsis; a 25-character title
         * becomes 21 characters. formatCallToActionText cuts at 25 with no ellipsis.
         */
        private String formatTitleText(String value) {
            if (value != null && !value.equalsIgnoreCase("") && value.length() > 20) {
                value = value.subSequence(0, 20) + "\u2026";
            }
            return value;
        }

        private String formatCallToActionText(String value) {
            if (value != null && !value.equalsIgnoreCase("") && value.length() > 25) {
                value = value.subSequence(0, 25).toString();
            }
            return value;
        }

    }


    public class ViewHolder extends UniversalHolder {
        private ImageView check;
        private TextView musicName;
        private TextView musicDes;

        public ViewHolder(View view) {
            super(view);
            findViews(view);
        }

        private void findViews(View view) {
            musicName = view.findViewById(R.id.musicName);
            check = view.findViewById(R.id.check);
            musicDes = view.findViewById(R.id.musicDes);
            // Gives every music row the footer height taken in the constructor.
            if (mParams!=null) {
                view.setLayoutParams(mParams);
            }
            musicName.setTypeface(UIApplication.typeface);
            musicDes.setTypeface(UIApplication.typeface);
            musicName.setTextColor(songTitleColor);
            musicDes.setTextColor(songSubtitleColor);
        }

        @Override
        public void setData(int position) {
            // Fixed rows come first. For position p ≥ 2, p−2 indexes croppedMusics; past its end
            // the row shows "Background Music " plus (p − 1 − cropped count). With 2 cropped
            // tracks, position 5 gives tmp 3, which is not below 2, so it shows "Background Music
            // 2".
            if (position==0){
                musicDes.setVisibility(View.INVISIBLE);
                musicName.setText(R.string.music_from_device);
            }else if (position==1){
                musicDes.setVisibility(View.VISIBLE);
                musicName.setText("No music");
                musicDes.setText("just video");
            }else {
                musicDes.setVisibility(View.INVISIBLE);
                int tmp = position - 2;
                if (tmp < Constants.getInstance().croppedMusics.size()) {
                    musicName.setText(Constants.getInstance().croppedMusics.get(tmp).name);
                    musicDes.setText(Constants.getInstance().croppedMusics.get(tmp).desc);
                } else {
                    musicName.setText("Background Music " + (position - 1 - Constants.getInstance().croppedMusics.size()));
                }
            }
            // The check mark follows the global selection, so rows stay right after being
            // recycled.
            if (Constants.getInstance().currentMusicPosition == position) {
                check.setImageResource(R.drawable.check_box_checked);
            } else {
                check.setImageResource(R.drawable.check_box_empty);
            }
            // Row 0 gets the device-picker listener; every other row gets the selection listener,
            // which reads this tag.
            itemView.setTag(position);
            itemView.setOnClickListener(position==0 ? onPhoneFileClickListener : mOnClickListener);

        }
    }


    /**
     * Common base so onBindViewHolder can call setData on either holder type; the default does
     * nothing.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {
        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {
        }
    }



    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        holder.setData(position);
    }

    /**
     * Of the two callbacks, this adapter calls only requestMusicFromDevice.
     */
    public interface ListViewClickListener {
        void listViewClickListener(View sharedView, int position);
        void requestMusicFromDevice();
    }

    /**
     * Positions 0 and 1 map to no file. Cropped tracks are returned as stored, and later rows get
     * a new MusicFromAssets each call. With 1 cropped track, position 4 gives tmp 2, not below 1,
     * so the name is "Background Music 2" and the asset "song_2.mp3", matching the label in
     * ViewHolder.setData.
     */
    public MusicFile getMusicFileBySelectedItem(){
        if (Constants.getInstance().currentMusicPosition<=1){
            return null;
        }else {
            int tmp = Constants.getInstance().currentMusicPosition - 2;
            if (tmp < Constants.getInstance().croppedMusics.size()) {
                return Constants.getInstance().croppedMusics.get(tmp);
            } else {
                MusicFromAssets musicFromAssets = new MusicFromAssets();
                musicFromAssets.name = "Background Music " + (Constants.getInstance().currentMusicPosition - 1 - Constants.getInstance().croppedMusics.size());
                musicFromAssets.artist = UIApplication.getApplicationName(context);
                musicFromAssets.nameInAsset = "song_" + (Constants.getInstance().currentMusicPosition - 1 - Constants.getInstance().croppedMusics.size()) + ".mp3";
                return musicFromAssets;
            }
        }
    }
}
