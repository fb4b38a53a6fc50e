package norlenor.com.myapplication.helpers;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norlenor.com.myapplication.adapters.MusicListAdapter;

// Copies songs/<nameInAsset> from the assets into the cache folder where the music list looks for it;
// the listener gets the copy's path, or null when there is nothing to copy (the "No music" row)
public class ToSDCardMover extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private String mNameInAsset;
    private TaskCompleteListener mTaskCompleteListener;

    public ToSDCardMover(Context context, String nameInAsset) {
        // The application context keeps no activity alive while the copy runs in the background.
        mContext = context.getApplicationContext();
        mNameInAsset = nameInAsset;
    }

    public void setTaskCompleteListener(TaskCompleteListener taskCompleteListener) {
        mTaskCompleteListener = taskCompleteListener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A copy already at this path is overwritten.
        String path = MusicListAdapter.getCacheFolderPath(mContext) + "/" + mNameInAsset;
        // A missing asset throws FileNotFoundException here, and the listener then gets null
        // instead of a path.
        try (InputStream in = mContext.getAssets().open("songs/" + mNameInAsset);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        // This runs on the main thread. A listener set after completion is never called.
        if (mTaskCompleteListener != null) {
            mTaskCompleteListener.onLoadFromAssetsComplete(path);
        }
    }

    public interface TaskCompleteListener {
        void onLoadFromAssetsComplete(String path);
    }
}
