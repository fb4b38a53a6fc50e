/*
 * Base activity that runs a one-time hook once the screen has real size, wraps runtime permission
 * requests in a callback, and plays the song chosen in the music picker. The permission request is
 * split over two calls: checkPermision stores the request code, denied message and listener in
 * fields, and onRequestPermissionsResult reads them back. Only one request is pending at a time.
 */
package norlenor.com.myapplication;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import ads.CMSMasterActivity;
import norlenor.com.myapplication.helpers.MusicController;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.music.MusicFile;
import norlenor.com.myapplication.utils.Constants;

public class MasterActivity extends CMSMasterActivity {
    protected RelativeLayout adView;
    protected RelativeLayout nativeContainer;
    public String nativeSuffix = "";

    /**
     * Set to false before onFirstInit runs, so layout passes started from inside the hook cannot
     * call it again.
     */
    private boolean firstInit = true;
    /**
     * These three fields hold the one pending request; a second checkPermision before the answer
     * replaces them, so only the latest listener is called.
     */
    private int permissionRequestCode;
    private String deniedMessage;
    private IPermissionInterface permissionListener;

    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View content = findViewById(android.R.id.content);
        // The listener is never removed and fires on every layout pass, so the firstInit flag is
        // the only thing that limits the hook to one call. Passes where the content still has zero
        // width or height are skipped.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstInit && content.getWidth() > 0 && content.getHeight() > 0) {
                    firstInit = false;
                    onFirstInit();
                }
            }
        });
    }

    // Called once, after the first layout of the screen
    protected void onFirstInit() {
    }

    public int getRes(String name) {
        return ResourcesHelper.getRes(name, this);
    }

    // No native ad network in this build: the native slot stays empty
    public void showNative() {
    }

    /**
     * When the permission is already granted, the listener is called at once and nothing is
     * stored. Otherwise the request is stored, a toast with the message is shown only when the
     * platform asks for a rationale, and the system dialog is opened.
     */
    public void checkPermision(String permission, int requestCode, String message, String deniedMessage, IPermissionInterface listener) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.permissionAllowed();
            return;
        }
        this.permissionRequestCode = requestCode;
        this.deniedMessage = deniedMessage;
        this.permissionListener = listener;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers with another request code, or with no pending listener, are ignored. The field
        // is cleared before the callback, so a callback that calls checkPermision again keeps its
        // new listener.
        if (permissionListener != null && requestCode == permissionRequestCode) {
            IPermissionInterface listener = permissionListener;
            permissionListener = null;
            // An empty result array, as for an interrupted request, counts as a denial and shows
            // the denied message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.permissionAllowed();
            } else {
                Toast.makeText(this, deniedMessage, Toast.LENGTH_LONG).show();
                listener.permissionDenied();
            }
        }
    }

    // Request 27: the song that MusicPickerActivity (opened from SoundsDialog) returns as the result's data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 27 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picker returns a file Uri, so its path is a file system path. The song is stored
            // in Constants and handed to the controller before playback starts.
            File file = new File(data.getData().getPath());
            MusicFile musicFile = new MusicFile();
            musicFile.path = file.getAbsolutePath();
            musicFile.name = file.getName();
            Constants.getInstance().currentMusic = musicFile;
            MusicController.getInstance().setMusicFile(musicFile);
            MusicController.getInstance().playSong();
        }
    }
}
