/*
 * Runs the collage editor screen. After the first layout it builds one collage cell per mask
 * bitmap, and a horizontal footer list switches the current cell. Toolbar taps open dialogs for
 * color, stickers, filters, text and sound, or swap to the frame settings panel. Shared state
 * lives in singletons: Constants holds the collage areas and the preview layout, Slideshow holds
 * playback flags, the canvas and the flattened sticker bitmaps, and ChoosePhotoActivity.bitmaps
 * holds the masks, which firstInitWindow swaps for container-sized copies. Closing the share
 * dialog with the video choice starts rendering; the finished path opens the finish screen at once
 * or waits for onResume. The visibility of back, done, close and the option lists records which
 * panel is open, and onBackPressed reads it.
 */
package norlenor.com.myapplication.activities;

import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatix.FrameView;
import com.stickers.StickerImageView;
import com.stickers.StickerView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import norlenor.com.myapplication.MasterActivity;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.RenderController;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.adapters.ImagesAdapter;
import norlenor.com.myapplication.adapters.StickersAdapter;
import norlenor.com.myapplication.dialogs.ColorsDialog;
import norlenor.com.myapplication.dialogs.FilterDialog;
import norlenor.com.myapplication.dialogs.MusicDialog;
import norlenor.com.myapplication.dialogs.RSSMDialog;
import norlenor.com.myapplication.dialogs.RemoveFrameDialog;
import norlenor.com.myapplication.dialogs.ShareDialog;
import norlenor.com.myapplication.dialogs.StickersDialog;
import norlenor.com.myapplication.dialogs.WarningDialog;
import norlenor.com.myapplication.helpers.MusicController;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.helpers.collage.CollageArea;
import norlenor.com.myapplication.helpers.collage.CollageController;
import norlenor.com.myapplication.helpers.collage.CollageHelper;
import norlenor.com.myapplication.models.CustomColor;
import norlenor.com.myapplication.models.NativeAdSettings;
import norlenor.com.myapplication.models.Slideshow;
import norlenor.com.myapplication.presenters.EditorPresenter;
import norlenor.com.myapplication.services.RenderService;
import norlenor.com.myapplication.utils.Constants;
import norlenor.com.myapplication.utils.async.AsyncHelper;
import norlenor.com.myapplication.utils.async.IOnAsyncTaskListener;

/**
 * Acts as its own click listener for the toolbar, as the sticker list callback, and as the
 * listener for sticker deletion and touch, so these views report straight back to this screen.
 */
public class EditorActivity extends MasterActivity implements View.OnClickListener, StickersAdapter.IOnStickerClickListener, StickerView.IStickerInterface, StickerImageView.IOnStickerTouch {

    /**
     * Kind codes. LAST_SELECTED starts at IMAGE.
     */
    public static final int STICKER = 0;
    public static final int IMAGE = 1;
    /**
     * Set by allDone when the render finishes while this screen is paused; onResume clears it and
     * opens the finish screen with path.
     */
    public static boolean shouldOpenFinishActivity;

    private ConstraintLayout root;
    private RelativeLayout adView;
    private ImageView back;
    private ImageView close;
    private ImageView done;
    private ImageView frameDone;
    private RelativeLayout preview;
    private RelativeLayout previewContainer;
    public RelativeLayout centerContainer;
    private RelativeLayout collagesContainer;
    /**
     * One timestamp shared by the info button, the filters button, the frame option buttons and
     * allDone, so an action within 1000 ms of any other guarded action is dropped: a filters tap
     * at 5000 ms makes an info tap at 5600 ms do nothing.
     */
    private long mLastClickTime = 0;
    private ImageView watermark;
    private ImageView delete;
    private ImageView transitionsContainer;
    ShareDialog shareDialog;
    StickersDialog stickersDialog;
    FilterDialog filterDialog;
    public ImageView footer;
    private RecyclerView footerList;
    private LinearLayout optionsContainer;
    private ImageView colorBtn;
    private ImageView framesBtn;
    private ImageView playPauseBtn;
    private ImageView stickersBtn;
    private ImageView textBtn;
    private ImageView filtersBtn;
    private Guideline guideline15;
    private ImageView songBtn;
    private ImageView infoBtn;
    private Guideline guideline2;
    public FrameLayout canvas;
    ImagesAdapter mImagesAdapter;
    private LinearLayout generalOptionsList;
    private ImageView thickness;
    private ImageView corner;
    private ImageView remove;
    private LinearLayout fineSettingsList;
    private SeekBar frameSeekBar;
    public FrameView frameViewTop;
    private RelativeLayout progressBarContainer;
    public CollageArea currCollage;
    /**
     * Ratio of centerContainer width to CollageHelper.maskHeight, set in firstInitWindow;
     * multiplies mask-space border rects into container pixels.
     */
    float scale;
    /**
     * One border rect per mask, in the same order as ChoosePhotoActivity.bitmaps and the intent's
     * "result" list.
     */
    ArrayList<Rect> borders;
    /**
     * Per-cell temporaries for firstInitWindow; mask and onlyBlack are recycled after the loop,
     * while realMask is only dropped because the bitmaps list keeps it.
     */
    Bitmap mask;
    Bitmap onlyBlack;
    Bitmap realMask;
    MusicDialog musicDialog;
    RSSMDialog infoDialog;
    public static int LAST_SELECTED = IMAGE;
    ColorsDialog colorsDialog;
    EditorPresenter mEditorPresenter;
    /**
     * File path of the last rendered video, handed to the finish screen either from allDone or
     * later from onResume.
     */
    public String path;
    /**
     * True between onResume and onPause; allDone uses it to decide whether the finish screen may
     * open now or must wait.
     */
    boolean isActivityActive = false;
    /**
     * Attached to the stickers dialog so an interstitial is requested once it closes.
     */
    private DialogInterface.OnDismissListener mOnDismissListener =new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            showInterstitial(1);
        }
    };
    /**
     * Empty show listener shared by the color, sticker and filter dialogs.
     */
    DialogInterface.OnShowListener mOnShowListener =new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
        }
    };



    public static Intent getActivityIntent(Context context) {
        return new Intent(context, EditorActivity.class);
    }

    /**
     * Creates the presenter before inflating so it exists when the views are bound, then wires
     * listeners and sizes the footer. Cells are not built here because firstInitWindow needs
     * centerContainer's measured size, which is zero until layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditorPresenter=new EditorPresenter(EditorActivity.this);
        setContentView(R.layout.activity_editor);
        findViews();

        // Icons are looked up by resource name through ResourcesHelper instead of by R.drawable
        // ids.
        thickness.setImageResource(ResourcesHelper.getRes("frames_thickness_icon",this));
        corner.setImageResource(ResourcesHelper.getRes("corner_radius_icon",this));
        remove.setImageResource(ResourcesHelper.getRes("trash_icon_frames",this));

        back.setOnClickListener(this);
        close.setOnClickListener(this);
        done.setOnClickListener(this);
        frameDone.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        framesBtn.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);
        stickersBtn.setOnClickListener(this);
        textBtn.setOnClickListener(this);
        filtersBtn.setOnClickListener(this);
        songBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);

        // The three frame option buttons use onFrameViewClicked, which has its own switch and
        // shares the debounce timestamp.
        thickness.setOnClickListener(onFrameViewClicked);
        corner.setOnClickListener(onFrameViewClicked);
        remove.setOnClickListener(onFrameViewClicked);

        // Width 0 with left and right pinned to the parent stretches the footer across the screen;
        // its height is a seventh of UIApplication.WIDTH, so a 1080 px wide screen gives a 154 px
        // tall strip sitting dimen_size_5 above the bottom.
        ConstraintLayout.LayoutParams params=new ConstraintLayout.LayoutParams(0,(int)(UIApplication.WIDTH/7f));
        params.leftToLeft=ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom=ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin=(int) getResources().getDimension(R.dimen.dimen_size_5);
        footerList.setLayoutParams(params);
        mEditorPresenter.setLayoutParams();
        mEditorPresenter.setFrameDetails();
        mEditorPresenter.setSeekBar(frameSeekBar);
    }

    /**
     * Binds every view by id. It also creates a new framePreview image view on the Slideshow
     * singleton and adds it full-size to collagesContainer, where firstInitWindow later lifts it
     * above the cells.
     */
    private void findViews() {
        root = findViewById(R.id.root);
        adView = findViewById(R.id.adView);
        back = findViewById(R.id.back);
        close = findViewById(R.id.close);
        done = findViewById(R.id.done);
        frameDone = findViewById(R.id.frameDone);
        preview = findViewById(R.id.preview);
        previewContainer = findViewById(R.id.previewContainer);
        centerContainer = findViewById(R.id.centerContainer);
        collagesContainer = findViewById(R.id.collagesContainer);
        Slideshow.getInstance().framePreview = new ImageView(getApplicationContext());
        watermark = findViewById(R.id.watermark);
        delete = findViewById(R.id.delete);
        transitionsContainer = findViewById(R.id.transitionsContainer);
        footer = findViewById(R.id.footer);
        footerList = findViewById(R.id.footerList);
        optionsContainer = findViewById(R.id.optionsContainer);
        colorBtn = findViewById(R.id.colorBtn);
        framesBtn = findViewById(R.id.framesBtn);
        playPauseBtn = findViewById(R.id.playPauseBtn);
        stickersBtn = findViewById(R.id.stickersBtn);
        textBtn = findViewById(R.id.textBtn);
        filtersBtn = findViewById(R.id.filtersBtn);
        guideline15 = findViewById(R.id.guideline15);
        nativeContainer = findViewById(R.id.nativeContainer);
        songBtn = findViewById(R.id.songBtn);
        infoBtn = findViewById(R.id.infoBtn);
        guideline2 = findViewById(R.id.guideline2);
        frameViewTop = findViewById(R.id.frameView);
        canvas = findViewById(R.id.canvas);
        generalOptionsList = findViewById(R.id.generalOptionsList);
        thickness = findViewById(R.id.thickness);
        corner = findViewById(R.id.corner);
        remove = findViewById(R.id.remove);
        fineSettingsList = findViewById(R.id.fineSettingsList);
        frameSeekBar = findViewById(R.id.frameSeekBar);
        progressBarContainer = findViewById(R.id.progressBarContainer);

        // MATCH_PARENT in both directions with ALIGN_PARENT_TOP makes the frame preview cover the
        // whole collage container.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        collagesContainer.addView(Slideshow.getInstance().framePreview,params);



    }

    /**
     * Registers previewContainer with Constants first so onResume can reattach it, then builds the
     * collage cells and applies the frame settings to frameViewTop.
     */
    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        Constants.getInstance().setPreview(previewContainer);

        firstInitWindow();
        initFrame();
    }

    /**
     * Pushes the presenter's frame details into the top frame view, refreshes its color, forces a
     * redraw and binds the seek bar again.
     */
    private void initFrame(){
        frameViewTop.setFrameDetails(mEditorPresenter.mFrameDetails);
        frameViewTop.updateColor();
        frameViewTop.invalidate();
        mEditorPresenter.setSeekBar(frameSeekBar);
    }



    /**
     * Builds the cells in two passes: first a border rect for every mask, then one CollageArea per
     * mask, sized and placed with scale. For example, a 1080 px container and a maskHeight of 1440
     * give a scale of 0.75, so a border of left 200, top 400, right 1000, bottom 1200 becomes a
     * 600x600 cell at x 150, y 300.
     */
    public void firstInitWindow() {
        scale = centerContainer.getWidth() / (float)CollageHelper.maskHeight;

        // The list is emptied before rebuilding so its indices line up with the footer positions
        // used in onImageClick.
        Constants.getInstance().getCollageAreas().clear();
        // Draws the frame using the saved background color, which the color dialog updates.
        mEditorPresenter.makeFrame(new CustomColor(Constants.CURRENT_BACKGROUND));
        CollageController collageController = new CollageController(getApplicationContext());
        borders = new ArrayList<>();
        // Image paths, one per mask, read by the same index i, so the list must have at least as
        // many entries as ChoosePhotoActivity.bitmaps.
        ArrayList<String> result = getIntent().getStringArrayListExtra("result");
        // All borders are computed before the second loop recycles and replaces any mask.
        for (int i = 0; i < ChoosePhotoActivity.bitmaps.size(); i++) {
            borders.add(collageController.getMaskBorder(ChoosePhotoActivity.bitmaps.get(i)));
        }

        for (int i = 0; i < ChoosePhotoActivity.bitmaps.size(); i++) {
            Rect r = borders.get(i);
            // createBitmap throws when a scaled side is zero or negative, for example an empty
            // border rect; that mask is skipped without a cell, and i still advances so borders
            // and result stay in step.
            try {
                mask = Bitmap.createBitmap((int) ((r.right - r.left)*scale), (int) ((r.bottom - r.top)*scale), Bitmap.Config.ARGB_4444);
            }catch (Exception ignored){
                continue;
            }
            // The whole mask is scaled to the container's size so the scaled rect can be cropped
            // from it directly; onlyBlack is that crop, the same size as mask.
            realMask = Bitmap.createScaledBitmap(ChoosePhotoActivity.bitmaps.get(i),centerContainer.getWidth(), centerContainer.getHeight(), true);
            onlyBlack = Bitmap.createBitmap(realMask, (int)(r.left*scale), (int)(r.top*scale), mask.getWidth(), mask.getHeight());


            mask.eraseColor(Color.BLACK);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mask.getWidth(), mask.getHeight());
            CollageArea collageArea = new CollageArea(getApplicationContext());
            collageArea.setEditorActivity(EditorActivity.this);
            collageArea.setLayoutParams(params);

            collageArea.setWidth(mask.getWidth());
            collageArea.setHeight(mask.getHeight());
            collageArea.setFinalMask(onlyBlack);
            // The flag is raised only around the initial addImage call and lowered right after it.
            collageArea.firstInit = true;
            collageArea.addImage(result.get(i), 1, null);
            collageArea.firstInit = false;
            collageArea.setEditorActivity(EditorActivity.this);

            collageArea.setX(r.left * scale);
            collageArea.setY(r.top * scale);
            collagesContainer.addView(collageArea);
            // Each new cell is raised above those added before it; currCollage ends as the last
            // cell built.
            collageArea.bringToFront();
            Constants.getInstance().getCollageAreas().add(collageArea);
            currCollage = collageArea;
            // The original mask is recycled and its slot now holds the container-sized copy, so
            // later readers of ChoosePhotoActivity.bitmaps get realMask.
            if (ChoosePhotoActivity.bitmaps.get(i) != null) {
                ChoosePhotoActivity.bitmaps.get(i).recycle();
            }
            ChoosePhotoActivity.bitmaps.set(i, realMask);

        }
        // Keeps the frame overlay above every cell just added.
        Slideshow.getInstance().framePreview.bringToFront();
        ArrayList<Object> data=new ArrayList<>();
        data.addAll(result);
        mImagesAdapter=new ImagesAdapter(this, new ImagesAdapter.IOnFilterClickListener() {
            @Override
            public void onImageClick(int position) {
                // A footer position selects the collage area at the same index in Constants.
                setCurrentCollageArea(Constants.getInstance().getCollageAreas().get(position));
            }
        }, new NativeAdSettings(),data);
        // Must come after the adapter is created, since setCurrentCollageArea reads and updates
        // mImagesAdapter.lastSelected.
        setCurrentCollageArea(currCollage); // the footer marks the current cell
        footerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        footerList.setAdapter(mImagesAdapter);



        // Only the last cell's temporaries remain at this point; realMask is not recycled because
        // ChoosePhotoActivity.bitmaps still holds it.
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
        if (realMask != null) {
            realMask = null;
        }
        if(onlyBlack!=null){
            onlyBlack.recycle();
            onlyBlack=null;
        }
        setProgressVisible(false);

        // Half a second after the cells are built, Slideshow playback is paused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Slideshow.getInstance().pauseVideo();
            }
        },500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.close:
                 onCloseClick();
                break;
            case R.id.done:
                // Hands the sticker canvas to the Slideshow singleton before the share dialog
                // opens.
                Slideshow.getInstance().canvas = canvas;
                shareDialog = new ShareDialog(EditorActivity.this);
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only the video choice renders; the sticker and text list is rebuilt from
                        // scratch from every StickerImageView on the canvas, in child order.
                        if (shareDialog.isVideoChoose) {
                            Slideshow.getInstance().stickersAndText.clear();
                            for (int i = 0; i < canvas.getChildCount(); i++) {
                                if (canvas.getChildAt(i) instanceof StickerImageView) {
                                    ((StickerImageView) canvas.getChildAt(i)).setControlsVisibility(false);
                                    canvas.getChildAt(i).setVisibility(View.VISIBLE);
                                    canvas.getChildAt(i).invalidate();
                                    Bitmap sticker = Constants.getInstance().loadBitmapFromView(canvas.getChildAt(i));
                                    // The captured bitmap is rotated by the view's rotation;
                                    // createBitmap with a rotating matrix grows to the rotated
                                    // bounds, so a 100x50 sticker at 90 degrees becomes 50x100.
                                    Matrix m = new Matrix();
                                    m.postRotate(canvas.getChildAt(i).getRotation());
                                    Bitmap bitmap = Bitmap.createScaledBitmap(sticker, sticker.getWidth(), sticker.getHeight(), true);
                                    Slideshow.getInstance().stickersAndText.add(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
                                }
                            }
                            // Rendering starts only after every sticker bitmap is in place.
                            startRender();
                        }
                    }
                });
                shareDialog.show();

                break;
            case R.id.frameDone:
                onCloseClick();
                break;
            case R.id.textBtn:
                // A snapshot of the collage is stored for the text editor; the result comes back
                // in onActivityResult under request code 109.
                Constants.getInstance().setTmpBitmap(Constants.getInstance().loadBitmapFromView(centerContainer));
                startActivityForResult(TextEditActivity.getIntent(this),109);
                break;
            case R.id.infoBtn:
                // Ignores taps within 1000 ms of the last guarded action.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                infoDialog = new RSSMDialog(EditorActivity.this);
                infoDialog.show();
                break;
            case R.id.colorBtn:
                colorsDialog = new ColorsDialog(EditorActivity.this);
                // MATCH_PARENT plus FLAG_FULLSCREEN makes the dialog cover the screen and hide the
                // status bar.
                colorsDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                colorsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                colorsDialog.setOnShowListener(mOnShowListener);
                colorsDialog.show();
                // A null selectedItem means the dialog closed with no choice and the frame is left
                // as it was. Any choice rebuilds the frame, but only a CustomColor is saved in
                // CURRENT_BACKGROUND for later rebuilds.
                colorsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(colorsDialog.selectedItem!=null){
                            mEditorPresenter.makeFrame(colorsDialog.selectedItem);
                            if(colorsDialog.selectedItem instanceof CustomColor)
                                Constants.CURRENT_BACKGROUND= ((CustomColor)colorsDialog.selectedItem).color;
                        }

                        showInterstitial(1);
                    }
                });
                // Playback is paused while the dialog is open.
                Slideshow.getInstance().pauseVideo();

                break;
            // Enters frame mode. Hiding back marks this mode for onBackPressed, and frameDone and
            // close replace done and back.
            case R.id.framesBtn:
                optionsContainer.setVisibility(View.INVISIBLE);
                footerList.setVisibility(View.INVISIBLE);
                generalOptionsList.setVisibility(View.VISIBLE);
                frameDone.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                back.setVisibility(View.INVISIBLE);
                done.setVisibility(View.INVISIBLE);
                break;
            case R.id.stickersBtn:
                // Counts every child of canvas, stickers and text alike; a new sticker is offered
                // only while there are at most five, otherwise a toast is shown.
                if(canvas.getChildCount()<6){
                    stickersDialog = new StickersDialog(EditorActivity.this);
                    stickersDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    stickersDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    stickersDialog.setOnShowListener(mOnShowListener);
                    stickersDialog.setOnDismissListener(mOnDismissListener);

                    stickersDialog.show();
                    Slideshow.getInstance().pauseVideo();
                }else{
                    Toast.makeText(getApplicationContext(),getString(R.string.max_stickers),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.filtersBtn:
                if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Works only when the current cell has an image with a native bitmap; otherwise
                // the tap does nothing beyond updating the debounce time.
                if(currCollage.getLastImage()!=null && currCollage.getLastImage().nativeBitmap!=null){
                    Bitmap bitmap=currCollage.getLastImage().nativeBitmap;
                    // The dialog previews on a 20% thumbnail: 2000x1500 becomes 400x300.
                    Bitmap shown = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * 0.2f), (int)(bitmap.getHeight() * 0.2f), true);

                    filterDialog = new FilterDialog(EditorActivity.this, shown,currCollage.getLastImage().filterPosition);
                    filterDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    filterDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    filterDialog.setOnShowListener(mOnShowListener);
                    filterDialog.show();
                    filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {
                            FilterDialog dialog =(FilterDialog) dialog1;
                            // A null selectedFilter means the dialog closed without a choice, so
                            // no cell changes.
                            if (dialog.selectedFilter != null) {
                                final GPUImageFilter filter = dialog.selectedFilter;
                                // 2: apply to the current area only, 1: apply to all areas
                                switch (dialog.myType) {
                                    // The filter is always applied to nativeBitmap, so a new
                                    // filter replaces the old one rather than stacking;
                                    // filterPosition is kept so the dialog reopens on the same
                                    // entry.
                                    case WarningDialog.PHOTO:
                                        new AsyncHelper(new IOnAsyncTaskListener() {
                                            @Override
                                            public void onStart() {
                                                setProgressVisible(true);
                                            }

                                            @Override
                                            public void inProgress() {
                                                GPUImage mGPUImage = new GPUImage(EditorActivity.this);
                                                mGPUImage.setFilter(filter);
                                                if(currCollage.getLastImage()!=null) {
                                                    currCollage.getLastImage().setFilterBitmap(mGPUImage.getBitmapWithFilterApplied(currCollage.getLastImage().nativeBitmap));
                                                    currCollage.getLastImage().filterPosition = dialog.currentSelected;
                                                    // postInvalidate, unlike invalidate, may be called
                                                    // from any thread, so the redraw request works
                                                    // wherever inProgress runs.
                                                    currCollage.postInvalidate();
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                setProgressVisible(false);
                                                // Refreshes the footer so its items show the
                                                // filtered images.
                                                mImagesAdapter.notifyDataSetChanged();
                                                showInterstitial(1);
                                            }
                                        });

                                        break;
                                    case WarningDialog.VIDEO:
                                        new AsyncHelper(new IOnAsyncTaskListener() {
                                            @Override
                                            public void onStart() {
                                                setProgressVisible(true);
                                            }

                                            @Override
                                            public void inProgress() {
                                                GPUImage mGPUImage = new GPUImage(EditorActivity.this);
                                                mGPUImage.setFilter(filter);
                                                // Every cell gets the same filter instance; cells
                                                // without an image are skipped.
                                                for (int i = 0; i < Constants.getInstance().getCollageAreas().size(); i++) {
                                                    CollageArea collageArea =Constants.getInstance().getCollageAreas().get(i);
                                                    if(collageArea.getLastImage()!=null) {
                                                        collageArea.getLastImage().setFilterBitmap(mGPUImage.getBitmapWithFilterApplied(collageArea.getLastImage().nativeBitmap));
                                                        collageArea.getLastImage().filterPosition = dialog.currentSelected;
                                                        collageArea.postInvalidate();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                setProgressVisible(false);
                                                mImagesAdapter.notifyDataSetChanged();

                                                showInterstitial(1);
                                            }
                                        });
                                        break;
                                }
                            }
                        }
                    });
                    Slideshow.getInstance().pauseVideo();
                }
                break;
            case R.id.playPauseBtn:
                // The flag holds the current play state: when it is true playback pauses,
                // otherwise it plays, and the flag is flipped afterwards.
                if (Slideshow.getInstance().isVideoPlayer) {
                    Slideshow.getInstance().pauseVideo();
                    playPauseBtn.setImageResource(getRes("play_btn"));
                } else {
                    Slideshow.getInstance().playVideo();
                    playPauseBtn.setImageResource(getRes("play_btn"));
                }
                Slideshow.getInstance().isVideoPlayer = !Slideshow.getInstance().isVideoPlayer;
                break;

            case R.id.songBtn:
                SoundsDialog musicDialog = new SoundsDialog(EditorActivity.this,false);
                musicDialog.show();
                break;
        }
    }


    /**
     * Acts only while the stickers dialog is showing, so a stray callback adds nothing. Position 0
     * maps to resource sticker_1. The new sticker keeps its controls and all others are hidden.
     */
    @Override
    public void onStickerClick(int position) {
        if (stickersDialog != null && stickersDialog.isShowing()) {
            stickersDialog.dismiss();
            int resource = ResourcesHelper.getRes("sticker_" + (position + 1), getApplicationContext());
            StickerImageView stickerImageView=mEditorPresenter.addSticker(resource,centerContainer, canvas);
            for (int i = 0; i < canvas.getChildCount(); i++) {
                if (canvas.getChildAt(i) instanceof StickerImageView) {
                    StickerImageView sticker =(StickerImageView) canvas.getChildAt(i);
                    if(sticker!=stickerImageView){
                        sticker.setControlsVisibility(false);
                    }
                }
            }
        }
    }

    /**
     * Dismisses the open info and share dialogs and pauses playback. When the screen is finishing,
     * each cell clears its work area and the shared preview is unregistered so onResume will not
     * reattach it.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        Slideshow.getInstance().pauseVideo();
        if (isFinishing()) {
            for (CollageArea collageArea : Constants.getInstance().getCollageAreas()) {
                if (collageArea != null) {
                    collageArea.clearWorkArea();
                }
            }

            Constants.getInstance().setPreview(null);
        }
    }

    /**
     * With back visible the main toolbar is showing and RenderController decides whether to leave.
     * In frame mode, an invisible generalOptionsList means fine settings are open, so back returns
     * to the general list; otherwise, with back invisible, the frame panel closes.
     */
    @Override
    public void onBackPressed() {

        if(back.getVisibility()==View.VISIBLE){
            if(RenderController.getInstance().onBackPressed())
                super.onBackPressed();
        }else{
            if (generalOptionsList.getVisibility() == View.INVISIBLE) {
                backToOptions();
            } else if (back.getVisibility() == View.INVISIBLE) {
                onCloseClick();
            } else {
                if(RenderController.getInstance().onBackPressed())
                    super.onBackPressed();
            }
        }
    }

    /**
     * Goes back one level in frame mode; frameDone and close stay visible.
     */
    public void backToOptions() {
        generalOptionsList.setVisibility(View.VISIBLE);
        fineSettingsList.setVisibility(View.INVISIBLE);
        frameSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves frame mode from either level, undoing framesBtn and the fine settings views, and
     * restores the main toolbar.
     */
    public void onCloseClick() {
        optionsContainer.setVisibility(View.VISIBLE);
        footerList.setVisibility(View.VISIBLE);
        generalOptionsList.setVisibility(View.INVISIBLE);
        frameDone.setVisibility(View.INVISIBLE);
        close.setVisibility(View.INVISIBLE);
        frameSeekBar.setVisibility(View.INVISIBLE);
        fineSettingsList.setVisibility(View.INVISIBLE);
        back.setVisibility(View.VISIBLE);
        done.setVisibility(View.VISIBLE);
}

    /**
     * Shares mLastClickTime with onClick, so a frame option tap within 1000 ms of another guarded
     * action is ignored.
     */
    View.OnClickListener onFrameViewClicked =new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            switch (v.getId()){
                case R.id.remove:
                    final RemoveFrameDialog dialog =new RemoveFrameDialog(EditorActivity.this);
                    dialog.setInstance(new RemoveFrameDialog.IOnYesNoClicked() {
                        @Override
                        public void onYesClicked() {
                            // Confirming resets the frame details, rebuilds the frame mask and
                            // redraws; declining changes nothing.
                            mEditorPresenter.mFrameDetails.reset();
                            frameViewTop.setMask();
                            frameViewTop.invalidate();
                        }

                        @Override
                        public void onNoClicked() {

                        }
                    });
                    dialog.show();


                    break;
                case R.id.corner:
                    // Corner and thickness both open the fine level with the seek bar; the
                    // presenter fills the list for the option that was chosen.
                    generalOptionsList.setVisibility(View.INVISIBLE);
                    fineSettingsList.setVisibility(View.VISIBLE);
                    frameSeekBar.setVisibility(View.VISIBLE);
                    mEditorPresenter.populateListForCorners(fineSettingsList);
                    break;

                case R.id.thickness:
                    generalOptionsList.setVisibility(View.INVISIBLE);
                    fineSettingsList.setVisibility(View.VISIBLE);
                    frameSeekBar.setVisibility(View.VISIBLE);
                    mEditorPresenter.populateListForThickness(fineSettingsList);
                    break;
                case R.id.back_btn:
                    onBackPressed();
                    break;
                case R.id.done_btn:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Code 109 is the text editor started from textBtn. On OK the presenter adds the text as a
     * sticker and onStickerTouch hides the other stickers' controls; a cancel adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109 && resultCode==RESULT_OK) {
            StickerImageView stickerImageView = mEditorPresenter.addText(centerContainer,canvas);
           onStickerTouch(stickerImageView);
        }
    }

    /**
     * INVISIBLE keeps the container's layout space, unlike the GONE used in imagesAreReady.
     */
    public void setProgressVisible(boolean progressVisible) {
        if (progressBarContainer != null) {
            if (progressVisible) {
                progressBarContainer.setVisibility(View.VISIBLE);
            } else {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onEditClick() {

    }


    /**
     * Removing the view also lowers the canvas child count that limits new stickers.
     */
    @Override
    public void onDeleteItem(StickerView stickerView) {
        if (canvas != null) {
            canvas.removeView(stickerView);
            canvas.invalidate();
        }
    }

    /**
     * Keeps controls on at most the touched sticker by hiding them on every other
     * StickerImageView; the touched one is left as it is.
     */
    @Override
    public void onStickerTouch(StickerImageView stickerView) {
        if(canvas!=null){
            for (int i = 0; i < canvas.getChildCount(); i++) {
                if (canvas.getChildAt(i) instanceof StickerImageView) {
                    StickerImageView sticker =(StickerImageView) canvas.getChildAt(i);
                    if(sticker!=stickerView){
                        sticker.setControlsVisibility(false);
                    }
                }
            }
        }

    }


    /**
     * The footer index comes from indexOf, so it follows the order of Constants' area list. Moving
     * from 2 to 0 rebinds items 2 and 0; selecting the same index refreshes nothing.
     */
    public void setCurrentCollageArea(CollageArea currentCollageArea) {
        currCollage=currentCollageArea;
        int previous=mImagesAdapter.lastSelected;
        mImagesAdapter.lastSelected=Constants.getInstance().getCollageAreas().indexOf(currCollage);
        if(previous!=mImagesAdapter.lastSelected){
            mImagesAdapter.notifyItemChanged(previous);
            mImagesAdapter.notifyItemChanged(mImagesAdapter.lastSelected);
        }
    }

    /**
     * The shared preview layout is detached from any earlier parent before being added here, since
     * addView throws IllegalStateException for a view that already has a parent. A finish screen
     * deferred by allDone then opens with the saved path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Constants.getInstance().getPreview() != null) {
            RelativeLayout temp=Constants.getInstance().getPreview();
            ViewGroup parent =(ViewGroup)temp.getParent();
            if(parent!=null){
                parent.removeView(temp);
            }
            preview.addView(temp,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        isActivityActive = true;
        if(shouldOpenFinishActivity){
            shouldOpenFinishActivity=false;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.cancelAll();
            }
            Intent intent = VideoFinishActivity.getActivityIntent(EditorActivity.this);
            intent.putExtra("path", path);
            startActivity(intent);
        }

    }

    /**
     * Pauses music and starts saving. Progress shows from renderStart until imagesAreReady, and
     * allDone stores the path and either opens the finish screen now or defers it to onResume.
     */
    public void startRender(){
        MusicController.getInstance().pauseMusic();
        RenderController.getInstance().saveVideo(this, new RenderController.IRenderInterface() {
            @Override
            public void renderStart() {
                progressBarContainer.setVisibility(View.VISIBLE);
                showNative();
            }

            @Override
            public void imagesAreReady() {
                progressBarContainer.setVisibility(View.GONE);
            }

            @Override
            public void allDone(final String path) {
                EditorActivity.this.path = path;
                // When active, notifications are cleared and the finish screen opens at once,
                // unless a guarded action happened within the last 1000 ms.
                if (isActivityActive) {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null) {
                        mNotificationManager.cancelAll();
                    }
                    if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = VideoFinishActivity.getActivityIntent(EditorActivity.this);
                    intent.putExtra("path", path);
                    startActivity(intent);
                    shouldOpenFinishActivity=false;
                } else {
                    // Open the finish screen once the activity is resumed
                    shouldOpenFinishActivity=true;
                }
            }
        });
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * swallowed here; a NoClassDefFoundError from stopping the render service is swallowed as
     * well.
     */
    @Override
    protected void onDestroy() {
        if(RenderController.getInstance().getReceiver()!=null){
            try {
                unregisterReceiver(RenderController.getInstance().getReceiver());
            }catch (Exception ignored){

            }
        }
        try{
            stopService(RenderService.getIntent(this));
        }catch (NoClassDefFoundError ignored){

        }
        super.onDestroy();
    }
}
