/*
 * One lazily created instance holds a single pending share. An init method stores the activity,
 * text and either a bitmap or a video path; shareViaSocialNetworks then writes that content into
 * the activity's cache directory and sends an ACTION_SEND intent to the first installed package
 * given, or opens a chooser. The outcome goes back to the activity only if it implements
 * IShareTaskStatus.
 */
package norlenor.com.myapplication.helpers.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norlenor.com.myapplication.R;

// Shares the finished collage (or video) through the cache folder that CachedFileProvider serves
public class ShareManager {
    /**
     * A fixed name, so each image share overwrites the previous share.png in the cache directory.
     */
    private static final String IMAGE_NAME = "share.png";

    /**
     * Fields set by an init method stay until the next init replaces them, so a second share
     * without a new init sends the same content again.
     */
    private static ShareManager instance;

    private Activity activity;
    private Bitmap bitmap;
    private File video;
    private String link;
    private String message;
    private String title;

    /**
     * Gets true and a null message on success, false and the share_error string on failure.
     */
    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean status, String msg);
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * One of the two init methods must run before shareViaSocialNetworks; init clears both bitmap
     * and video first, so only the content set here is shared.
     */
    public void initShareManagerForSharingImage(Activity activity, Bitmap bitmap, String link, String message, String title) {
        init(activity, link, message, title);
        this.bitmap = bitmap;
    }

    public void initShareManagerForSharingVideo(Activity activity, String path, String link, String message, String title) {
        init(activity, link, message, title);
        this.video = new File(path);
    }

    /**
     * Clearing both matters because share checks video first: a video left from an earlier call
     * would otherwise win over a new image.
     */
    private void init(Activity activity, String link, String message, String title) {
        this.activity = activity;
        this.link = link;
        this.message = message;
        this.title = title;
        bitmap = null;
        video = null;
    }

    /**
     * Tries the packages in the given order; with ("a", "b") and only b installed, the intent goes
     * straight to b. With none installed, or no arguments, the system chooser opens.
     */
    public void shareViaSocialNetworks(String... packages) {
        for (String packageName : packages) {
            if (isInstalled(packageName)) {
                share(packageName);
                return;
            }
        }
        share(null);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false here;
     * flags 0 ask for no extra package details.
     */
    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void share(String packageName) {
        try {
            String fileName;
            String type;
            if (video != null) {
                fileName = video.getName();
                type = "video/mp4";
                // The copy keeps the video's own file name, which is also the last segment of the
                // content URI built below.
                copy(video, new File(activity.getCacheDir(), fileName));
            } else {
                fileName = IMAGE_NAME;
                type = "image/png";
                OutputStream os = new FileOutputStream(new File(activity.getCacheDir(), fileName));
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            // The URI is assembled by hand from the package name, ".provider" and the file name;
            // it must match the provider's authority and served folder, or the receiving app
            // cannot open the stream.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + activity.getPackageName() + ".provider/" + fileName));
            // String concatenation turns a null message or link into the text "null".
            intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + link);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // Lets the receiving app read the content URI without holding a permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null) {
                intent.setPackage(packageName);
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, title));
            }
            // Success means only that an activity was started, not that the receiving app finished
            // the share.
            report(true, null);
        } catch (IOException | ActivityNotFoundException e) {
            e.printStackTrace();
            report(false, activity.getString(R.string.share_error));
        }
    }

    /**
     * Streams 8 KB at a time; try-with-resources closes both streams even when a read or write
     * fails.
     */
    private void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * An activity that does not implement the interface gets no callback, on success or failure.
     */
    private void report(boolean status, String msg) {
        if (activity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) activity).onShareTaskFinished(status, msg);
        }
    }
}
