/*
 * Lets the user fill each region of the current collage with a photo picked from the device. Once
 * storage permission is granted, onCreate embeds a multi-pick photo fragment. populateIndicator
 * then cuts the collage mask into one bitmap per transparent region and shows these in a
 * horizontal indicator list. Each photo reported through onPhotoSelected is scaled and composited
 * into the first empty slot, and a deselection from the fragment or a tap on an indicator clears
 * that slot again. The parallel lists bitmaps, isSelected, selectedPaths and selectedPositions
 * share one index per slot; when every slot holds a path, the done button appears and leads, after
 * a dialog, to the editor.
 */
package norlenor.com.myapplication.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.PickPhotosFragment;
import me.crosswall.photo.pick.listeners.IOnSelectListener;

import norlenor.com.myapplication.MasterAppCompatActivity;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.adapters.IndicatorAdapter;
import norlenor.com.myapplication.helpers.collage.CollageHelper;
import norlenor.com.myapplication.helpers.floodFill.FloodFillThread;
import norlenor.com.myapplication.models.CustomSize;
import norlenor.com.myapplication.utils.Constants;
import norlenor.com.myapplication.utils.ImageHelper;

/**
 * Serves as both the photo fragment's selection listener and the indicator list's click callback,
 * so deselections from either source end in onIndicatorItemClick.
 */
public class ChoosePhotoActivity extends MasterAppCompatActivity implements IOnSelectListener, IndicatorAdapter.IndicatorInterface{
    private ImageView done;
    private ImageView bg;
    private ImageView imageView3;
    private RelativeLayout adView;
    /**
     * Paths currently placed in slots, in pick order; onPhotoSelected compares its size with the
     * collage's shape count.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private FrameLayout fragment_container;
    private RecyclerView indicatorsListView;

    PickPhotosFragment mPickPhotosFragment;
    IndicatorAdapter mIndicatorAdapter;

    // contains all the bitmap
    public static ArrayList<Bitmap> bitmaps;

    // flood fill dependencies
    Bitmap mask=null;
    /**
     * Region bitmap being built during the scan; once populateIndicator finishes it refers to the
     * last region kept or tried.
     */
    Bitmap flood = null;
    FloodFillThread mFloodFillThread;
    /**
     * Start point of the current region, the first transparent unchecked pixel met in row-major
     * order.
     */
    public Point dot;
    int[] floodPixels;
    Bitmap selectedImageBitmap;
    Paint bitmapPaint;

    // selected images
    ArrayList<Boolean> isSelected;

    // selected images push in arraylist
    public ArrayList<String> selectedPaths;
    /**
     * Holds the placed path per slot like selectedPaths, with "" for an empty slot;
     * onIndicatorItemClick reads it to know which path to deselect in the picker.
     */
    public ArrayList<String> selectedPositions;

    private long mLastClickTime = 0;

    // set once the bitmaps have been released
    protected boolean memoryClean = false;

    public static Intent getActivityIntent(Context context){
        return new Intent(context, ChoosePhotoActivity.class);
    }

    private void findViews(){
        adView = findViewById(R.id.adView);
        bg = findViewById(R.id.bg);
        imageView3 = findViewById(R.id.imageView3);
        done = findViewById(R.id.done);
        fragment_container = findViewById(R.id.fragment_container);
        indicatorsListView = findViewById(R.id.indicatorsListView);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_image_activity);
        findViews();
        done.setImageResource(getRes("done_btn"));
        // Uses request code 123. The fragment and the done listener are only set up in
        // permissionAllowed, so until permission is granted mPickPhotosFragment stays null and
        // done has no click listener.
        checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, getString(R.string.permission_storage), getString(R.string.no_storage_permission), new IPermissionInterface() {
            @Override
            public void permissionAllowed() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                mPickPhotosFragment = (PickPhotosFragment) new PickConfig.Builder(ChoosePhotoActivity.this)
                        .pickMode(PickConfig.MODE_MULTIP_PICK)
                        .maxPickSize(Constants.getInstance().getCurrentCollage().shapes.size())
                        .spanCount(4)
                        .checkImage(false)
                        .setNativeId(getString(R.string.native_id))
                        .useCursorLoader(false)
                        .toolbarColor(R.color.colorPrimary)
                        .build(ChoosePhotoActivity.this);

                ft.replace(R.id.fragment_container, mPickPhotosFragment);
                // commitAllowingStateLoss lets the transaction go through even if the permission
                // callback arrives after the activity state was saved, where commit would throw.
                ft.commitAllowingStateLoss();
                // open the editor with the selected images once the dialog is dismissed
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SoundsDialog dialog = new SoundsDialog(ChoosePhotoActivity.this, true);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The editor receives the selectedPaths list under "result", one
                                // entry per slot in slot order, not the pick order kept in photos.
                                Intent returnIntent = EditorActivity.getActivityIntent(ChoosePhotoActivity.this);
                                returnIntent.putStringArrayListExtra("result", getSelectedImages());
                                startActivity(returnIntent);
                            }
                        });
                    }
                });
            }

            @Override
            public void permissionDenied() {
                // Without storage permission the picker cannot be shown, so the screen closes.
                finish();
            }
        });
    }

    @Override
    protected void onFirstInit() {

        super.onFirstInit();

        // setup the recycler view
        indicatorsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // The slot lists are created here, before populateIndicator appends one "" entry per
        // region.
        selectedPaths = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        populateIndicator();

    }

    // populate indicator
    private void populateIndicator(){
        final Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // The mask is the collage drawn in black on a WIDTH by WIDTH square with an XOR paint; its
        // fully transparent pixels are treated below as region interiors.
        mask = Constants.getInstance().getCurrentCollage().
                getCollageImage(Color.BLACK,
                new CustomSize(UIApplication.WIDTH, UIApplication.WIDTH),
                paint);

        // If the collage yields no image, no slots, adapter, bitmaps or isSelected list are
        // created.
        if (mask != null) {
            // initialize data at given layout
            bitmaps = new ArrayList<>();
            isSelected = new ArrayList<>();

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(false);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(false);
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // use flood fill to populate
            CollageHelper.maskWidth = mask.getWidth();
            CollageHelper.maskHeight = mask.getHeight();

            // pixels and pixelsChecked are shared through CollageHelper statics and must be set
            // before CheckPixel runs; both are nulled at the end of this method.
            CollageHelper.pixels = new int[mask.getWidth() * mask.getHeight()];

            mask.getPixels(CollageHelper.pixels, 0, mask.getWidth(), 0,
                    0, mask.getWidth(), mask.getHeight());

            CollageHelper.pixelsChecked = new boolean[CollageHelper.pixels.length];

            for (int i = 0; i < CollageHelper.pixelsChecked.length; i++)
                CollageHelper.pixelsChecked[i] = false;

            for (int y = 0; y < mask.getHeight(); y++) {
                for (int x = 0; x < mask.getWidth(); x++) {
                    // Indexes are row-major, so on a 1080-wide mask pixel (5, 2) is 2 * 1080 + 5 =
                    // 2165. A transparent pixel not yet checked starts a new region, and opaque
                    // pixels are just marked as checked.
                    if (CheckPixel(y * mask.getWidth() + x)) {
                        if (CollageHelper.pixelsChecked[y * mask.getWidth() + x] == false) {

                            // Each region gets its own full-size ARGB_4444 bitmap of 2 bytes per
                            // pixel, about 2.3 MB for 1080 by 1080, plus an int buffer of the same
                            // pixel count.
                            flood = Bitmap.createBitmap(mask.getWidth(),
                                    mask.getHeight(), Bitmap.Config.ARGB_4444);
                            dot = new Point(x, y);
                            floodPixels = new int[mask.getWidth()
                                    * mask.getHeight()];

                            // FloodFillThread gets the region bitmap, the start dot, black and
                            // red, and the pixel buffer; its aliasCounter decides whether the
                            // region becomes a slot.
                            mFloodFillThread = new FloodFillThread(null, null, flood,
                                    dot, Color.BLACK, Color.RED, floodPixels, true);

                            // Regions with an aliasCounter of 10 or less get no slot. A kept
                            // region appends one entry to each of the four parallel lists, so they
                            // stay the same length.
                            if (mFloodFillThread.aliasCounter > 10) {
                                selectedPaths.add("");
                                selectedPositions.add("");

                                bitmaps.add(flood);
                                isSelected.add(false);
                            }
                        }
                    } else {
                        CollageHelper.pixelsChecked[y * mask.getWidth() + x] = true;
                    }
                }
            }

            // This needs mPickPhotosFragment to exist already, so it must run after
            // permissionAllowed; the picker limit becomes the number of slots found.
            mPickPhotosFragment.setMaxSelected(selectedPaths.size());
            // Indicator items are a seventh of the screen width, so a 1050 px width gives 150 px.
            mIndicatorAdapter = new IndicatorAdapter(this, bitmaps, (int) ((UIApplication.WIDTH/7f)));
            mIndicatorAdapter.setMyInstance(this);
            indicatorsListView.setAdapter(mIndicatorAdapter);


            // After this point CheckPixel can no longer be called, because it reads
            // CollageHelper.pixels.
            CollageHelper.pixels = null;
            CollageHelper.pixelsChecked = null;


            // Redraws the whole indicator list once, two seconds after setup, on the thread that
            // ran this method.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIndicatorAdapter.notifyDataSetChanged();
                }
            }, 2000);

        }

    }

    /**
     * Returns true when the pixel's alpha, the top 8 bits of the ARGB int, is zero: 0x00FFFFFF
     * gives 0 and true, while 0xFF000000 gives 255 and false.
     */
    protected boolean CheckPixel(int XY) {
        int x = CollageHelper.pixels[XY];
        int a = (x >>> 24) & 0xff;

        if (a == 0)
            return true;
        else
            return false;
    }

    /**
     * @return return selected images.
     */
    private ArrayList<String> getSelectedImages(){
        // Returns the live list, so later slot changes show up in it.
        return selectedPaths;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the picker only once permissionAllowed has created it.
        if (mPickPhotosFragment != null) {
            mPickPhotosFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Bitmaps are released only when the screen is leaving for good, not when it merely goes
        // to the background, for example while the editor it started is on top.
        if (isFinishing()) {
            stopSelf();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 and RESULT_OK is passed on as RESULT_OK, and this screen
        // closes.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Releases the bitmaps held by this screen.
     */
    public void stopSelf(){
        // The memoryClean flag makes repeated calls do nothing, so this method never recycles the
        // same set twice.
        if (!memoryClean) {
            // bitmaps is static and so shared with any other instance of this screen. It is left
            // as an empty list rather than null, so onPhotoSelected passes its null check and then
            // finds no slot.
            if (bitmaps != null) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                        bitmaps.get(i).recycle();
                        bitmaps.set(i, null);
                    }
                }
                bitmaps.clear();
                bitmaps = null;
                bitmaps = new ArrayList<>();
            }
            // The adapter's list holds the composited copies made in onPhotoSelected, so these are
            // released as well.
            if (mIndicatorAdapter != null && mIndicatorAdapter.bitmaps != null) {
                for (int i = 0; i < mIndicatorAdapter.bitmaps.size(); i++) {
                    if (mIndicatorAdapter.bitmaps.get(i) != null && !mIndicatorAdapter.bitmaps.get(i).isRecycled()) {
                        mIndicatorAdapter.bitmaps.get(i).recycle();
                        mIndicatorAdapter.bitmaps.set(i, null);
                    }
                }
                mIndicatorAdapter.bitmaps.clear();
                mIndicatorAdapter.bitmaps = null;
                mIndicatorAdapter.bitmaps = new ArrayList<>();
            }
            if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled()) {
                selectedImageBitmap.recycle();
                selectedImageBitmap = null;
            }
            if (flood != null) {
                flood.recycle();
            }
            flood = null;
            if (mask != null) {
                mask.recycle();
            }
            mask = null;

            memoryClean = true;
            memoryClean = true;
        }
    }
    @Override
    public void onIndicatorItemClick(int position) {
        // deselect the photo at this position and remove it from the selected photos
        selectedPaths.set(position, "");
        String path = selectedPositions.get(position);
        // An empty path means the slot held no photo, so the picker is told nothing. Because
        // selectedPaths was already emptied above, a call back into onPhotoDeSelected for this
        // path will not find this slot.
        if(!path.equals(""))
            mPickPhotosFragment.deselect(path);
        isSelected.set(position, false);
        selectedPositions.set(position, "");
        // Puts back the plain region bitmap from bitmaps in place of the composited copy shown for
        // this slot.
        mIndicatorAdapter.bitmaps.set(position, bitmaps.get(position));
        mIndicatorAdapter.notifyItemChanged(position);
        selectedPaths.set(position, "");
        isSelected.set(position, false);
        // At least this slot is now empty, so the editor must not be reachable.
        done.setVisibility(View.GONE);

        if(!path.equals("")) {
            // Removes the first case-insensitive match from photos. The break is required, because
            // removing an item and then continuing the for-each would throw
            // ConcurrentModificationException.
            for (String image : photos) {
                if (path.equalsIgnoreCase(image)) {
                    photos.remove(image);
                    break;
                }
            }
        }
    }

    // on photo selected
    @Override
    public void onPhotoSelected(String path, ArrayList<String> allPaths) {
        if (path == null) {
            return;
        }
        // The limit is the collage's shape count compared with photos, even though the slots come
        // from the regions that were found.
        if (photos.size() == Constants.getInstance().getCurrentCollage().shapes.size()) {
            maxSizeReached();
            return;
        }
        // bitmaps is null when populateIndicator got no mask.
        if (bitmaps == null) {
            return;
        }
        // Load photo
        for(int i = 0; i < bitmaps.size();i++){
            // Slots fill in order: the photo goes to the first slot whose isSelected is false.
            if(isSelected.get(i)){
                continue;
            }
            // Decodes the photo sampled against the mask size that populateIndicator saved.
            selectedImageBitmap = ImageHelper.decodeSampledBitmapFromResource(path,
                    CollageHelper.maskWidth,
                    CollageHelper.maskHeight);
            // A missing or recycled region bitmap stops the search, and the photo is placed
            // nowhere.
            if (bitmaps.get(i) == null || bitmaps.get(i).isRecycled()) {

                Log.i("RECYCLE", "onClick");
                break;

            } else {
                Bitmap tempBitmap = bitmaps.get(i);
                // Works on a mutable copy, so the region bitmap in bitmaps stays plain and
                // onIndicatorItemClick can restore it.
                tempBitmap = tempBitmap.copy(bitmaps.get(i).getConfig(), true);
                Canvas canvas = new Canvas(tempBitmap);

                Paint maskedBitmapPaint = new Paint();
                maskedBitmapPaint.setAntiAlias(true);
                maskedBitmapPaint.setFilterBitmap(true);
                maskedBitmapPaint.setDither(false);
                // SRC_IN keeps the photo only where the region bitmap already has alpha, which
                // clips the photo to the region's shape.
                maskedBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // scale the photo so it covers the whole mask
                if (selectedImageBitmap == null || selectedImageBitmap.isRecycled()) {
                    Log.i("RECYCLE", "onClick drawBitmap");
                    return;
                } else {
                    canvas.save();
                    // choose the biggest scale rate
                    float scaleRate = Math.max((float)tempBitmap.getWidth()/selectedImageBitmap.getWidth(),
                            (float)tempBitmap.getHeight()/selectedImageBitmap.getHeight());
                    canvas.scale(scaleRate, scaleRate);
                    Bitmap bittemp = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);
                    canvas.drawBitmap(bittemp, new Matrix(), maskedBitmapPaint);
                    canvas.restore();
                    // Only the indicator list receives the composited bitmap; bitmaps keeps the
                    // plain region.
                    mIndicatorAdapter.bitmaps.set(i, tempBitmap);

                    // recycle
                    if(selectedImageBitmap != null && !selectedImageBitmap.isRecycled()){
                        selectedImageBitmap.recycle();
                        selectedImageBitmap = null;
                    }

                    // finish the loop with boolean as true
                    isSelected.set(i, true);
                    selectedPaths.set(i, path);
                    mIndicatorAdapter.notifyItemChanged(i);
                    indicatorsListView.smoothScrollToPosition(i);

                    // Done is shown only once every slot has a non-empty path.
                    boolean isFull = true;
                    for(int j = 0; j < bitmaps.size();j++){
                        if(selectedPaths.get(j).equals("")){
                            isFull = false;
                            break;
                        }
                    }
                    if (isFull) {
                        done.setVisibility(View.VISIBLE);
                    }
                    // photos records the pick order, and it is what the limit check above counts.
                    selectedPositions.set(i, path);
                    photos.add(path);
                    // Returning here makes one photo fill exactly one slot.
                    return;

                }
            }

        }
    }

    // on photo de-selected
    @Override
    public void onPhotoDeSelected(String path, ArrayList<String> allPaths) {
        // indexOf returns the first slot holding this path, or -1 if the path was never placed, in
        // which case nothing changes.
        int position = selectedPaths.indexOf(path);
        if (position != -1)
            onIndicatorItemClick(position);
    }

    // reached max
    @Override
    public void maxSizeReached() {
        // Shows an alert whose OK button only closes it; no slot or picker state changes.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_title_alert))
                .setMessage(getString(R.string.too_many_images))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
