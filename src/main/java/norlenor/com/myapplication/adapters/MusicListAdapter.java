/*
 * Backs a RecyclerView of music choices built from model objects. A library row asks the host for
 * a device file, then there is a "No music" entry and one MusicFromAssets per file counted in the
 * "songs" assets folder. Row types come from the runtime class of each model. Clicking an asset
 * row makes it the only checked one, stores it in Constants.currentMusic and starts a
 * ToSDCardMover copy. The completion callback plays the song through MusicController only if it is
 * still the current choice. getCacheFolderPath is static and also used by MusicAdapter to find
 * copied songs.
 */
package norlenor.com.myapplication.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.helpers.MusicController;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.helpers.ToSDCardMover;
import norlenor.com.myapplication.models.music.LibraryItem;
import norlenor.com.myapplication.models.music.MusicFile;
import norlenor.com.myapplication.models.music.MusicFromAssets;
import norlenor.com.myapplication.utils.Constants;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {

    /**
     * Indexed by adapter position: item 0 is the LibraryItem, item 1 is the index-0 "No music"
     * entry, then the bundled songs.
     */
    ArrayList<MusicFile> mMusicFiles = new ArrayList<>();
    Context mContext;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds holders for LIBRARY
     * and ASSETS.
     */
    private static final int LIBRARY = 1;
    private static final int RECORD = 2;
    private static final int ASSETS = 3;

    private ListViewClickListener itemClickListener;

    public MusicListAdapter(Context context, ListViewClickListener listViewClickListener) {
        this.mContext = context;
        this.itemClickListener = listViewClickListener;
        try {
            // Assigns the field declared near the end of the class; it stays 0 if counting throws.
            realNumber = ResourcesHelper.countFilesFromAssets(context, "songs");
        }catch (Exception e){

        }
        setItems();
    }

    /**
     * Rebuilds the list from realNumber. With realNumber 3 it holds 5 items: the library row,
     * index 0, then song_1.mp3 to song_3.mp3 with indexes 1 to 3. nameInAsset is not set on the
     * index-0 entry.
     */
    public void setItems(){
        mMusicFiles.clear();
        mMusicFiles.add(new LibraryItem());
        MusicFromAssets musicFromAssets = new MusicFromAssets();
        musicFromAssets.index = 0;
        mMusicFiles.add(musicFromAssets);
        for(int i=0; i<realNumber ; i++){
            musicFromAssets = new MusicFromAssets();
            musicFromAssets.nameInAsset = "song_"+(i+1)+".mp3";
            musicFromAssets.index = i+1;
            mMusicFiles.add(musicFromAssets);
        }
    }

    /**
     * The row type is chosen by the model's class, so LibraryItem and MusicFromAssets items get
     * their own layouts.
     */
    @Override
    public int getItemViewType(int position) {
        if (mMusicFiles.get(position) instanceof LibraryItem)
            return LIBRARY;
        else if (mMusicFiles.get(position) instanceof MusicFromAssets)
            return ASSETS;
        return super.getItemViewType(position);
    }

    @Override
    public MusicListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case LIBRARY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_library, parent, false);
                return new MusicFromLibraryHolder(view);
            case ASSETS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_item, parent, false);
                return new MusicFromAssetsHolder(view);
            case RECORD:
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(MusicListAdapter.ViewHolder dataObjectHolder, int position) {
        dataObjectHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mMusicFiles.size();
    }

    /**
     * Builds <external storage>/Android/data/<package>/files and creates it and its parents when
     * missing. The click callbacks use it to build the path of a copied song.
     */
    public static String getCacheFolderPath(Context context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/"
                + context.getPackageName()
                + File.separator + "files";

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextView displayTxt;
        protected ImageView rightImage;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews();
            // findViewById returns null when a layout lacks the id, so the typeface is set only
            // where the text view exists.
            if (displayTxt != null) {
                displayTxt.setTypeface(UIApplication.typeface);
            }
        }

        private void findViews() {
            icon = itemView.findViewById(R.id.icon);
            displayTxt = itemView.findViewById(R.id.displayTxt);
            rightImage = itemView.findViewById(R.id.rightImage);
        }

        public void setData(int position) {
        }
    }


    public class MusicFromLibraryHolder extends ViewHolder {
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
         * This row does not depend on its position, so its icon and listener are set once at
         * creation instead of in setData.
         */
        public MusicFromLibraryHolder(View view) {
            super(view);
            icon.setImageResource(ResourcesHelper.getRes("add_music", mContext));
            view.setOnClickListener(onPhoneFileClickListener);
        }
    }

    public class MusicFromAssetsHolder extends ViewHolder {
        public MusicFromAssetsHolder(View view) {
            super(view);
        }

        @Override
        public void setData(int position) {
            super.setData(position);
            // The cast holds because this holder is created only for ASSETS rows, which
            // getItemViewType returns for MusicFromAssets items.
            final MusicFromAssets musicFile = (MusicFromAssets) mMusicFiles.get(position);
            // Index 0 is the "No music" entry; other entries show the bgd_music string followed by
            // their index, e.g. index 2 gives that label plus " 2".
            if (musicFile.index==0){
                displayTxt.setText(mContext.getString(R.string.no_music));
            }else {
                displayTxt.setText(mContext.getString(R.string.bgd_music) + " " + musicFile.index);
            }

            if (musicFile.checked) {
                rightImage.setImageResource(ResourcesHelper.getRes("check_box_checked", mContext));
            } else {
                rightImage.setImageResource(ResourcesHelper.getRes("check_box_empty", mContext));
            }
            // The tag is the model itself, so the click handler gets the song directly, without a
            // position lookup.
            itemView.setTag(musicFile);
            itemView.setOnClickListener(onAssetsClick);
        }
    }

    public class MusicFromFileHolder extends ViewHolder {
        public MusicFromFileHolder(View view) {
            super(view);
        }
    }

    View.OnClickListener onAssetsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All items are unchecked before the clicked one is checked, so only one entry is
            // checked after each click.
            for (MusicFile musicFile : mMusicFiles) {
                if (musicFile != null)
                    musicFile.checked = false;
            }
            final MusicFromAssets musicFile = (MusicFromAssets) v.getTag();
            musicFile.checked = true;
            Constants.getInstance().currentMusic = musicFile;
            if (Constants.getInstance().currentMusic instanceof MusicFromAssets) {
                ToSDCardMover toSDCardMover = new ToSDCardMover(mContext,musicFile.nameInAsset);
                toSDCardMover.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                toSDCardMover.setTaskCompleteListener(new ToSDCardMover.TaskCompleteListener() {
                    @Override
                    public void onLoadFromAssetsComplete(String path) {
                        // The copied song lives in the cache folder under its asset name; the
                        // callback plays it only if no other song was chosen meanwhile.
                        musicFile.path = getCacheFolderPath(mContext)
                                + "/" + musicFile.nameInAsset;
                        // another song chosen while this one was copied: that one stays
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
            // Redraws every row so each checkbox matches the new checked flags.
            notifyDataSetChanged();
        }
    };
    /**
     * Count of bundled songs, set in the constructor and used by setItems.
     */
    int realNumber;
    /**
     * Of the two callbacks, this adapter calls only requestMusicFromDevice.
     */
    public interface ListViewClickListener {
        void listViewClickListener(View sharedView, int position);
        void requestMusicFromDevice();
    }
}
