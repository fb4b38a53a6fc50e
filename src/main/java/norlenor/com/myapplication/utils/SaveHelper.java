/*
 * Saves one or more Bitmaps as PNG files, either the first one into the app's private directory or
 * all of them into a folder named after the app label on external storage, and reports start,
 * finish and failure through an optional callback. Each save call stores the bitmaps in a shared
 * field and checks the storage write permission. If the permission is missing it requests it, and
 * the host activity must forward the result to onRequestPermissionsResult for saving to continue.
 * saveAs then runs InitTask, which picks saveToInternalStorage or saveImage from the isInternal
 * flag on a background thread. It reports success when the shared path field ends up non-null.
 */
package norlenor.com.myapplication.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import norlenor.com.myapplication.R;

public class SaveHelper {

    /**
     * Used both for the permission request and for the settings screen started with
     * startActivityForResult; onRequestPermissionsResult only acts on this code.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    // Interface, which would be used to pass information to the caller:
    ISaveHelperInterface mISaveHelperInterface;

    /**
     * Context for the permission checks, the dialogs, the private directory and the external file
     * access.
     */
    Activity mActivity;

    /**
     * Replaced by every save call and read later by the background task, so the list passed in
     * should not change until saving finishes.
     */
    ArrayList<Bitmap> bitmaps;

    /**
     * When null or empty, file names come from System.currentTimeMillis(); otherwise a name is
     * prefix + index + ".png".
     */
    public String prefix;

    /**
     * Read on the background thread to choose between the private directory (true) and the
     * external folder (false).
     */
    boolean isInternal = false;

    /**
     * Name of the last file written; each image overwrites it.
     */
    public String name = "";
    /**
     * Absolute path of the last file written; a failed save sets it to null, and InitTask uses a
     * non-null value as success.
     */
    public String path = "";

    /**
     * The activity becomes the callback only if it implements ISaveHelperInterface; otherwise no
     * callbacks are made.
     */
    public SaveHelper(Activity activity){
        mActivity = activity;
        if(activity instanceof ISaveHelperInterface){
            setISaveHelperInterface((ISaveHelperInterface)activity);
        }
    }

    public SaveHelper(Activity activity, String prefix, ISaveHelperInterface iSaveHelperInterface){
        mActivity = activity;
        setImageNamePrefix(prefix);
        setISaveHelperInterface(iSaveHelperInterface);
    }

    public SaveHelper(Activity activity,ISaveHelperInterface iSaveHelperInterface){
        mActivity = activity;
        setISaveHelperInterface(iSaveHelperInterface);
    }

    /**
     * Constructors that take bitmaps start saving at once, so they set the prefix and callback
     * before calling save; otherwise saveStart and the naming would not apply.
     */
    public SaveHelper(Activity activity,ISaveHelperInterface iSaveHelperInterface,ArrayList<Bitmap> bitmaps){
        mActivity = activity;
        setISaveHelperInterface(iSaveHelperInterface);
        save(bitmaps);
    }

    public SaveHelper(Activity activity,ISaveHelperInterface iSaveHelperInterface,Bitmap bitmap){
        mActivity = activity;
        setISaveHelperInterface(iSaveHelperInterface);
        save(bitmap);
    }

    public SaveHelper(Activity activity, String prefix, ISaveHelperInterface iSaveHelperInterface, ArrayList<Bitmap> bitmaps){
        mActivity = activity;
        setImageNamePrefix(prefix);
        setISaveHelperInterface(iSaveHelperInterface);
        save(bitmaps);
    }

    public SaveHelper(Activity activity, String prefix, ISaveHelperInterface iSaveHelperInterface, Bitmap bitmap){
        mActivity = activity;
        setImageNamePrefix(prefix);
        setISaveHelperInterface(iSaveHelperInterface);
        save(bitmap);
    }

    public SaveHelper(Activity activity,ArrayList<Bitmap> bitmaps){
        mActivity = activity;
        if(activity instanceof ISaveHelperInterface){
            setISaveHelperInterface((ISaveHelperInterface)activity);
        }
        save(bitmaps);
    }

    public SaveHelper(Activity activity,Bitmap bitmap){
        mActivity = activity;
        if(activity instanceof ISaveHelperInterface){
            setISaveHelperInterface((ISaveHelperInterface)activity);
        }
        save(bitmap);
    }

    public void setImageNamePrefix(String prefix){
        this.prefix = prefix;
    }

    public boolean isInternal(){
        return isInternal;
    }

    public void setInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }

    /**
     * Wraps the single bitmap in a new list. A null bitmap fails at once through the callback
     * without starting a task. When the permission is missing, the call returns after requesting
     * it, and nothing is written until the result comes back.
     */
    public void save(Bitmap bitmap){
        bitmaps = new ArrayList<>();
        if(bitmap != null) {
            bitmaps.add(bitmap);
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
            else saveAs();
        }
        else{

            if(mISaveHelperInterface != null){

                // Passes information about the save fail:
                mISaveHelperInterface.saveFailed();
            }

        }
    }

    /**
     * Stores the caller's list itself. A null list fails at once, while an empty list still goes
     * through the permission check and the task.
     */
    public void save(ArrayList<Bitmap> bitmaps){
        this.bitmaps = bitmaps;
        if(bitmaps != null) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
            else saveAs();
        }
        else{

            if(mISaveHelperInterface != null){

                // Passes information about the save fail:
                mISaveHelperInterface.saveFailed();
            }

        }
    }

    /**
     * method to handle permission request
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was interrupted, so nothing happens. Only
        // index 0 is checked because exactly one permission is requested.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    // Results for other request codes are ignored.
                    case REQUEST_EXTERNAL_STORAGE_CODE://need setting as request code above
                        saveAs();
                        break;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // User denied, check if need to ask for permission again.
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    //user rejected only, not ask again
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // A true rationale means the user denied the request without choosing not
                        // to be asked again. "Yes" requests the permission again, and the new
                        // result returns to this method.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                        alertDialog.setTitle(mActivity.getString(R.string.permission_denied));
                        alertDialog.setMessage(mActivity.getString(R.string.permission_storage));
                        alertDialog.setPositiveButton(mActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        // Dismissing only closes the dialog; the callback receives no saveStart,
                        // saveFinish or saveFailed.
                        alertDialog.setNegativeButton(mActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                    //user rejected
                    else {
                        // With no rationale after a denial, the system will not show the prompt
                        // again, so the only way left is the app's settings page.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                        alertDialog.setTitle(mActivity.getString(R.string.permission_denied));
                        alertDialog.setMessage(mActivity.getString(R.string.no_storage_permission));
                        alertDialog.setPositiveButton(mActivity.getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Show App Settings screen
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" scheme with the package name opens the details
                                // page of this app.
                                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                                mActivity.startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        alertDialog.setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        }
    }

    /**
     * method to set the callback interface
     *
     * @param iChooserInterface
     */
    public void setISaveHelperInterface(ISaveHelperInterface iChooserInterface) {
        this.mISaveHelperInterface = iChooserInterface;
    }

    /**
     * From API 11 the task runs on the thread pool executor so it can run in parallel with other
     * AsyncTasks; older versions use plain execute.
     */
    private void saveAs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            new InitTask().execute((Void) null);
    }


    /**
     * Returns the image resource location
     *
     * @param isPreview
     * @return
     */
    private String saveToInternalStorage(boolean isPreview) {
        // Writes only the first bitmap, at full PNG quality, and returns its absolute path, or
        // null if writing throws.
        ContextWrapper cw = new ContextWrapper(mActivity);
        // private app directory "app_imageDir", created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File path = null;
        // With an empty list nothing is written and the directory path is returned; it is
        // non-null, so the task reports success.
        if(bitmaps.size() > 0) {
            Bitmap bitmap = bitmaps.get(0);
            if (isPreview) {
                name = ".share.jpg";
            } else {
                if (prefix == null || prefix.equals("")) {
                    name = String.valueOf(System.currentTimeMillis()) + ".png";
                } else {
                    // The index is always 0 here, e.g. prefix "img" gives "img0.png", so a later
                    // save with the same prefix overwrites it.
                    name = prefix + String.valueOf(0) + ".png";
                }
            }
            path = new File(directory, name);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);

                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning null makes InitTask report failure; the finally block still closes the
                // stream.
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return path.getAbsolutePath();
        }
        else{
            return  directory.getAbsolutePath();
        }
    }

    /**
     * Writes every bitmap in order into the external folder and hands each file to the media
     * scanner. path and name end up describing the last file, and the returned File is built from
     * the last name. For example, prefix "img" with three bitmaps writes img0.png, img1.png and
     * img2.png. An IOException stops the loop, sets path to null and returns null, and files
     * already written stay.
     */
    public File saveImage(boolean isPreview) {

        // Creating AndroidFileIO also creates the app-label folder if it is missing.
        FileIO fileIO = new AndroidFileIO(mActivity);

        OutputStream os = null;
        try {
            for(int i = 0; i < bitmaps.size(); i++) {

                Bitmap bitmap = bitmaps.get(i);
                if(isPreview){
                    name = ".share.jpg";
                }else {
                    if(prefix == null || prefix.equals("")) {
                        name = String.valueOf(System.currentTimeMillis()) + ".png";
                    } else {
                        name = prefix + String.valueOf(i) + ".png";
                    }
                }
                os = fileIO.writeFile(name);
                // The cast is needed because externalStoragePath is not part of the FileIO
                // interface.
                path = ((AndroidFileIO) fileIO).externalStoragePath+name;
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                // Closing here releases each file before the next one opens; the close in finally
                // then hits an already closed FileOutputStream, which has no effect.
                os.flush();
                os.close();
                // The scanner connects in its constructor, so creating it is enough to start the
                // scan.
                SingleMediaScanner singleMediaScanner = new SingleMediaScanner(mActivity,fileIO.returnFile(name));
            }
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
            return null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileIO.returnFile(name);
    }


    /**
     * Connects in its constructor, scans the single file once connected, and disconnects when the
     * scan completes.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mediaScanner;
        private File file;

        public SingleMediaScanner(Context context, File file) {
            this.file = file;
            mediaScanner = new MediaScannerConnection(context, this);
            mediaScanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            mediaScanner.scanFile(file.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mediaScanner.disconnect();
        }

    }

    /**
     * File names passed to these methods are relative to the implementation's base folder, except
     * readAsset, which reads the app's assets.
     */
    public interface FileIO {
        InputStream readAsset(String fileName) throws IOException;

        InputStream readFile(String fileName) throws IOException;

        OutputStream writeFile(String fileName) throws IOException;

        File returnFile(String file);

        boolean fileExsist(String file);
    }

    /**
     * The base folder is the external storage root + separator + app label + separator, so a name
     * such as "img0.png" is appended directly.
     */
    public class AndroidFileIO implements FileIO {
        AssetManager assets;
        public String externalStoragePath;

        public AndroidFileIO(Context context) {
            assets = context.getAssets();
            externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + getApplicationName(context) + File.separator;
            File file = new File(Environment.getExternalStorageDirectory(), getApplicationName(context));
            if (!file.exists()) {
                // The mkdirs result is ignored; if the folder cannot be created, the later
                // writeFile calls fail with IOException.
                file.mkdirs();
            }
        }

        /**
         * Reads the label through its resource id from ApplicationInfo.labelRes.
         */
        public String getApplicationName(Context context) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            return context.getString(stringId);
        }

        @Override
        public boolean fileExsist(String file) {
            // The name is appended to the base path without any checks, so "a/b.png" looks inside
            // a subfolder.
            File file1 = new File(externalStoragePath + file);
            return file1.exists();
        }

        @Override
        public File returnFile(String file) {
            File file1 = new File(externalStoragePath + file);
            return file1;
        }

        @Override
        public InputStream readAsset(String fileName) throws IOException {
            return assets.open(fileName);
        }

        @Override
        public InputStream readFile(String fileName) throws IOException {
            return new FileInputStream(externalStoragePath + fileName);
        }

        @Override
        public OutputStream writeFile(String fileName) throws IOException {
            return new FileOutputStream(externalStoragePath + fileName);
        }
    }

    /**
     * saveStart and the task's outcome run on the UI thread; saveFailed can also be called
     * synchronously from save when the input is null.
     */
    public interface ISaveHelperInterface {
        void saveStart();

        void saveFinish();

        void saveFailed();
    }

    /**
     * Takes no inputs and reports only a Boolean. The files, names and paths travel through the
     * outer object's fields.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            if(isInternal()) {
                // Saves the first Bitmap to the app's private directory
                path = saveToInternalStorage(false);
            }
            else {
                saveImage(false);
            }

            // saveImage's return value is ignored. Success depends only on the shared path field,
            // which saveImage sets to null on error and leaves at its earlier value when the list
            // is empty.
            return path != null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so saveStart always comes before
            // saveFinish or saveFailed.
            super.onPreExecute();

            // Starts the task using an interface:
            if(mISaveHelperInterface != null) {

                mISaveHelperInterface.saveStart();
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Finishes the task using an interface:
            if (mISaveHelperInterface != null) {

                // Runs on the UI thread after doInBackground with its result.
                if (success)
                    mISaveHelperInterface.saveFinish();
                else
                    mISaveHelperInterface.saveFailed();
            }
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, so the callback still gets a
         * failure outcome.
         */
        @Override
        protected void onCancelled() {

            // Finishes the task using an interface:
            if (mISaveHelperInterface != null) {

                // Finishing with a fail:
                mISaveHelperInterface.saveFailed();
            }
        }

    }
}
