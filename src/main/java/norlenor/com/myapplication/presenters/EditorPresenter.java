/*
 * Drives the editor screen's frame and sticker tools. Two selector rows, one for edge thickness
 * and one for corner rounding, share a single mode string and one seek bar, so moving the bar
 * edits whichever side or corner is selected in the shared FrameDetails. makeFrame builds the
 * frame bitmap from a colour or a tiled pattern, cuts it to the current collage shape, and sizes
 * the preview views to a top-aligned square. addSticker and addText put a StickerImageView on the
 * canvas, sized from the static state StickerView holds. setFrameDetails, setLayoutParams and
 * setSeekBar must run before either row is populated, because populating selects an item that
 * reads mFrameDetails, params and frameSeekBar.
 */
package norlenor.com.myapplication.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.mellatix.FrameDetails;
import com.stickers.StickerImageView;
import com.stickers.StickerView;
import com.solvivo.StyleGenerator;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.activities.EditorActivity;
import norlenor.com.myapplication.activities.TextEditActivity;
import norlenor.com.myapplication.customComponents.LabeledImageView;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.CustomColor;
import norlenor.com.myapplication.models.CustomFrame;
import norlenor.com.myapplication.models.CustomSize;
import norlenor.com.myapplication.models.Slideshow;
import norlenor.com.myapplication.utils.Constants;

public class EditorPresenter extends Presenter {


    /**
     * Side length in pixels of the last sticker that was given a fixed square size; the delayed
     * positioning in addText reads it, and it keeps its old value when StickerView.lastWidth is 0.
     */
    int dim;
    Bitmap frame;
    EditorActivity editorActivity;
    private LinearLayout.LayoutParams params;
    ImageView currentSelected;

    private static final String THICNKESS_LEFT = "thickness_left";
    private static final String THICNKESS_RIGHT = "thickness_right";
    private static final String THICNKESS_UP = "thickness_up";
    private static final String THICNKESS_DOWN = "thickness_down";
    private static final String THICNKESS_ALL = "thickness_all";


    private static final String RADIUS_ALL = "radius_all";
    private static final String RADIUS_UPPER_RIGHT = "radious_right_up";
    private static final String RADIUS_UPPER_LEFT = "radious_left_up";
    private static final String RADIUS_DOWN_RIGHT = "radious_right_down";
    private static final String RADIUS_DOWN_LEFT = "radious_left_down";



    /**
     * Tag of the selected selector item, without the "_sel" suffix; it decides which FrameDetails
     * value the seek bar writes.
     */
    String mode = THICNKESS_ALL;
    SeekBar frameSeekBar;

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            simulateOnImageClicked(v);
        }
    };

    public void setSeekBar(SeekBar frameSeekBar) {
        this.frameSeekBar = frameSeekBar;
        // The bar runs from 0 to 100, and values are divided by 200, so frame values lie between 0
        // and 0.5.
        frameSeekBar.setMax(100);
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                {
                    // For example, progress 50 gives 0.25; setSeekBarProgress(0.25) maps it back
                    // to 50.
                    float newVal = progress / 200f;
                    // Only drags by the user write to mFrameDetails, so setting the progress from
                    // code when a new item is selected does not overwrite the stored value.
                    if (fromUser) {
                        switch (mode) {
                            case THICNKESS_ALL:
                                mFrameDetails.setAllThickness(newVal);
                                break;
                            case THICNKESS_LEFT:
                                mFrameDetails.setLeft(newVal);
                                break;
                            case THICNKESS_RIGHT:
                                mFrameDetails.setRight(newVal);
                                break;
                            case THICNKESS_UP:
                                mFrameDetails.setTop(newVal);
                                break;
                            case THICNKESS_DOWN:
                                mFrameDetails.setBottom(newVal);
                                break;
                            case RADIUS_ALL:
                                mFrameDetails.setAllCorners(newVal);
                                break;
                            case RADIUS_UPPER_RIGHT:
                                mFrameDetails.setRoundTopRight(newVal);
                                break;
                            case RADIUS_UPPER_LEFT:
                                mFrameDetails.setRoundTopLeft(newVal);
                                break;
                            case RADIUS_DOWN_RIGHT:
                                mFrameDetails.setRoundBottomRight(newVal);
                                break;
                            case RADIUS_DOWN_LEFT:
                                mFrameDetails.setRoundBottomLeft(newVal);
                                break;
                        }
                    }
                    // The mask is rebuilt and redrawn on every change, including changes made from
                    // code, so the preview always matches the bar.
                    editorActivity.frameViewTop.setMask();
                    editorActivity.frameViewTop.invalidate();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setSeekBarProgress(float val) {
        // Inverse of the division in onProgressChanged; a value above 0.5 gives progress above
        // 100, which the bar clamps at its maximum.
        frameSeekBar.setProgress((int) (val * 200));

    }

    public EditorPresenter(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }


    public void setLayoutParams() {
        // Zero width with weight 1 gives the six items in each row equal widths within the weight
        // sum of 6.
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
    }

    public void populateListForThickness(LinearLayout frameContainer) {
        frameContainer.setWeightSum(6);
        frameContainer.removeAllViews();
        frameContainer.addView(insertBack(frameContainer.getContext()), params);
        frameContainer.addView(insertImage(frameContainer.getContext(), THICNKESS_ALL), params);
        frameContainer.addView(insertImage(frameContainer.getContext(), THICNKESS_LEFT), params);
        frameContainer.addView(insertImage(frameContainer.getContext(), THICNKESS_RIGHT), params);
        frameContainer.addView(insertImage(frameContainer.getContext(), THICNKESS_UP), params);
        frameContainer.addView(insertImage(frameContainer.getContext(), THICNKESS_DOWN), params);
        // Child 0 is the back button, so index 1 preselects the "all" item; this also moves the
        // seek bar to its stored value.
        simulateOnImageClicked(frameContainer.getChildAt(1));
    }

    public void populateListForCorners(LinearLayout frameContainer2) {
        frameContainer2.setWeightSum(6);
        frameContainer2.removeAllViews();
        frameContainer2.addView(insertBack(frameContainer2.getContext()), params);
        frameContainer2.addView(insertImage(frameContainer2.getContext(), RADIUS_ALL), params);
        frameContainer2.addView(insertImage(frameContainer2.getContext(), RADIUS_UPPER_LEFT), params);
        frameContainer2.addView(insertImage(frameContainer2.getContext(), RADIUS_UPPER_RIGHT), params);
        frameContainer2.addView(insertImage(frameContainer2.getContext(), RADIUS_DOWN_LEFT), params);
        frameContainer2.addView(insertImage(frameContainer2.getContext(), RADIUS_DOWN_RIGHT), params);
        simulateOnImageClicked(frameContainer2.getChildAt(1));
    }

    private View insertBack(Context context) {
        final ImageView im = new LabeledImageView(context);
        // The back item gets its own listener and never goes through simulateOnImageClicked, so
        // its "remove" tag is never given the "_sel" suffix.
        im.setImageResource(ResourcesHelper.getRes("close_header", context));
        im.setContentDescription(context.getString(R.string.close_header));
        im.setTag("remove");
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorActivity.backToOptions();
            }
        });
        return im;
    }

    private ImageView insertImage(Context context, String val) {
        final ImageView im = new LabeledImageView(context);
        im.setImageResource(ResourcesHelper.getRes(val, context));
        // The caption comes from a string resource whose name matches the tag, found by name at
        // run time.
        im.setContentDescription(context.getString(context.getResources().getIdentifier(val, "string", context.getPackageName())));
        im.setTag(val);
        im.setOnClickListener(onItemClickListener);
        return im;
    }


    /**
     * Selects v: swaps its icon to the "<tag>_sel" drawable and restores the previous item's icon.
     * It then sets mode and moves the seek bar to the stored value for the new item.
     */
    private void simulateOnImageClicked(View v) {
        String tag = (String) v.getTag();
        // A tag that already has the suffix means the item is already selected, so a second tap
        // does nothing.
        if (tag.contains("sel"))
            return;

        final ImageView im = (ImageView) v;
        im.setImageResource(ResourcesHelper.getRes(tag + "_sel", v.getContext()));
        v.setTag(tag + "_sel");

        if (currentSelected != null) {
            // strip the "_sel" suffix from the previously selected item
            String tagToChangeBack = (String) currentSelected.getTag();
            // Drops the four characters of "_sel", e.g. "thickness_up_sel" becomes "thickness_up".
            tagToChangeBack = tagToChangeBack.substring(0, tagToChangeBack.length() - 4);
            currentSelected.setImageResource(ResourcesHelper.getRes(tagToChangeBack, v.getContext()));
            currentSelected.setTag(tagToChangeBack);
        }

        currentSelected = im;
        mode = tag;

        switch (tag) {

            // thick
            case THICNKESS_ALL:
            // THICNKESS_ALL falls through here, so the bar shows the left thickness as the value
            // that stands for all sides.
            case THICNKESS_LEFT:
                setSeekBarProgress(mFrameDetails.getLeft());
                break;
            case THICNKESS_RIGHT:
                setSeekBarProgress(mFrameDetails.getRight());
                break;
            case THICNKESS_UP:
                setSeekBarProgress(mFrameDetails.getTop());
                break;
            case THICNKESS_DOWN:
                setSeekBarProgress(mFrameDetails.getBottom());
                break;


            // corners
            case RADIUS_ALL:
                // As with thickness, the top-left radius stands for all corners.
                setSeekBarProgress(mFrameDetails.getRoundTopLeft());
                break;
            case RADIUS_UPPER_LEFT:
                setSeekBarProgress(mFrameDetails.getRoundTopLeft());
                break;
            case RADIUS_UPPER_RIGHT:
                setSeekBarProgress(mFrameDetails.getRoundTopRight());
                break;


            case RADIUS_DOWN_LEFT:
                setSeekBarProgress(mFrameDetails.getRoundBottomLeft());
                break;

            case RADIUS_DOWN_RIGHT:
                setSeekBarProgress(mFrameDetails.getRoundBottomRight());
                break;
        }


    }

    public FrameDetails mFrameDetails;

    public void setFrameDetails() {
        // Replaces any earlier details with a fresh object coloured with
        // Constants.CURRENT_BACKGROUND; the seek bar and both selector rows read and write this
        // object.
        mFrameDetails = new FrameDetails();
        mFrameDetails.setColor(true);
        mFrameDetails.setColor(Constants.CURRENT_BACKGROUND);

    }


    public StickerImageView addSticker(final int drawable, final RelativeLayout mStickerContainer, final FrameLayout mCanvas) {
        // Sticker from a drawable resource: the view is added first so it gets its size, then the
        // squared image is set.
        final StickerImageView sticker = new StickerImageView(editorActivity, mStickerContainer.getWidth(), mStickerContainer.getHeight(), true, editorActivity);
        addStickerImageView(sticker, mStickerContainer, mCanvas);
        sticker.setImageBitmap(createSquaredBitmap(BitmapFactory.decodeResource(editorActivity.getResources(), drawable)));
        sticker.invalidate();
        editorActivity.setProgressVisible(false);
        return sticker;

    }

    /**
     * Centres the source on a transparent square whose side is the larger dimension; for example,
     * a 200×100 image becomes 200×200, drawn at (0, 50).
     */
    private static Bitmap createSquaredBitmap(Bitmap srcBmp) {
        int dim = Math.max(srcBmp.getWidth(), srcBmp.getHeight());
        Bitmap dstBmp = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(srcBmp, (dim - srcBmp.getWidth()) / 2, (dim - srcBmp.getHeight()) / 2, null);

        return dstBmp;
    }


    /**
     * Renders the current text style from Constants into a 1024×1024 bitmap and trims its
     * transparent border. It then adds it as a sticker with the stored alpha and the rotation last
     * held in StickerView.
     */
    public StickerImageView addText(final RelativeLayout mStickerContainer, final FrameLayout mCanvas) {
        StyleGenerator styleGenerator = new StyleGenerator();
        styleGenerator.init();
        styleGenerator.setColor(Constants.getInstance().getCurrentStyleColor());
        styleGenerator.setText(Constants.getInstance().getCurrentText());
        styleGenerator.setCurrentTextStyle(styleGenerator.getCurrentTextStyle(), editorActivity);
        // The colour is set again after setCurrentTextStyle, so the current style colour applies
        // after the style is chosen.
        styleGenerator.setColor(Constants.getInstance().getCurrentStyleColor());
        final StickerImageView styleSticker = new StickerImageView(editorActivity, mStickerContainer.getWidth(), mStickerContainer.getHeight(), true, editorActivity);
        addStickerImageView(styleSticker, mStickerContainer, mCanvas);
        Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        styleGenerator.drawToCanvas(new Canvas(bitmap));

        Bitmap bitmap2 = TextEditActivity.cropBitmapTransparency(bitmap);

        styleSticker.setImageBitmap(bitmap2);
        styleSticker.invalidate();
        styleSticker.setBitmapAlpha(Constants.getInstance().getTextAlpha());
        styleSticker.setRotation(StickerView.angle);

        // Positioning waits one second so the view has laid out inside mCanvas; the progress
        // indicator shown by addStickerImageView is hidden only at that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // lastX and lastY are fractions of dim, so the sticker is placed relative to the
                // canvas centre; for example, with dim 400 and lastX 0.1, x is 40 and left =
                // width/2 − 40 − 200.
                float x = dim * StickerView.lastX;
                float y = dim * StickerView.lastY;
                styleSticker.setDivs(StickerView.lastDX, StickerView.lastDY);
                styleSticker.setX((mCanvas.getWidth() / 2) - x - (dim / 2));
                styleSticker.setY((mCanvas.getHeight() / 2) - y - (dim / 2));
                styleSticker.invalidate();
                editorActivity.setProgressVisible(false);

            }
        }, 1000);


        return styleSticker;

    }

    /**
     * Adds the sticker to the canvas and wires it to the activity, with the trash icon and the
     * edit control hidden.
     */
    private void addStickerImageView(StickerImageView styleSticker, RelativeLayout stickerContainer, FrameLayout canvas) {
        if (StickerView.lastWidth != 0) {
            // Uses the smaller scaled side so the sticker stays square; for example, 0.5×800 = 400
            // and 0.4×1200 = 480 give dim 400.
            dim = Math.min((int) (StickerView.lastWidth * stickerContainer.getWidth()), (int) (StickerView.lastHeight * stickerContainer.getHeight()));
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(dim, dim);
            ll.gravity = Gravity.CENTER;
            canvas.addView(styleSticker, ll);
            editorActivity.setProgressVisible(true);
        } else {
            // When no earlier size is stored, the view is added with default layout parameters and
            // dim is not updated.
            canvas.addView(styleSticker);
        }


        styleSticker.setListener(editorActivity);
        styleSticker.iv_delete.setImageResource(ResourcesHelper.getRes("trash_icon", editorActivity));
        styleSticker.setEditVisibility(false);
    }


    /**
     * DST_IN keeps the destination's pixels only where the drawn source is opaque; makeFrame uses
     * it to cut the frame to the collage shape.
     */
    private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    /**
     * Builds the frame from a color or a pattern and masks it with the current collage shape.
     *
     * @param type a {@link CustomColor} or a {@link CustomFrame}
     */
    public void makeFrame(Object type) {
        // Any non-null type that is not a CustomColor is cast to CustomFrame.
        if (type == null)
            return;
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // The collage mask is made as a square with the preview's smaller side, then stretched to
        // the centre container's size.
        int width = Slideshow.getInstance().framePreview.getWidth();
        int height = Slideshow.getInstance().framePreview.getHeight();
        width = Math.min(width, height);
        height = width;
        frame = Constants.getInstance().getCurrentCollage().getCollageImage(-1, new CustomSize(width, height), paint);


        frame = Bitmap.createScaledBitmap(frame, editorActivity.centerContainer.getWidth(), editorActivity.centerContainer.getHeight(), true);

        // The ARGB_4444 bitmap becomes the frame that is coloured or patterned and then masked.
        Slideshow.getInstance().setFrame(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_4444));


        if (type instanceof CustomColor) {
            Slideshow.getInstance().getFrame().eraseColor(((CustomColor) type).color);
            mFrameDetails.setColor(((CustomColor) type).color);

        } else {
            // The pattern path replaces the blank bitmap with a newly tiled one of the same size.
            Slideshow.getInstance().setFrame(getBitmapWithPatternApplied(Slideshow.getInstance().getFrame().getWidth(), Slideshow.getInstance().getFrame().getHeight(), ((CustomFrame) type).resourceId));
            mFrameDetails.setPattern(((CustomFrame) type).resourceId);
        }

        Canvas canvas = new Canvas(Slideshow.getInstance().getFrame());

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(mPorterDuffXferMode);
        // Drawing the mask with DST_IN clears the frame wherever the mask is transparent.
        canvas.drawBitmap(frame, 0, 0, maskPaint);
        Slideshow.getInstance().framePreview.setScaleType(ImageView.ScaleType.FIT_START);
        Slideshow.getInstance().framePreview.setImageBitmap(Slideshow.getInstance().getFrame());


        // Width is used for both sides, so the preview, the top frame view and the canvas all
        // become the same square, aligned to the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(editorActivity.centerContainer.getWidth(), editorActivity.centerContainer.getWidth());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Slideshow.getInstance().framePreview.setLayoutParams(params);
        editorActivity.frameViewTop.setLayoutParams(params);
        editorActivity.canvas.setLayoutParams(params);
        // The overlay takes the new colour and mask only after its layout params are set.
        editorActivity.frameViewTop.updateColor();
        editorActivity.frameViewTop.setMask();
        editorActivity.frameViewTop.invalidate();

    }

    /**
     * Tiles the pattern resource over a bitmap of the given size.
     *
     * @param width        width of the result
     * @param height       height of the result
     * @param patternToUse drawable resource id of the pattern
     * @return the tiled bitmap
     */
    public Bitmap getBitmapWithPatternApplied(int width, int height, int patternToUse) {


        Bitmap bitmap = BitmapFactory.decodeResource(editorActivity.getResources(), patternToUse);


        // numRows counts tiles across the width and numCols tiles down the height; each is one
        // more than the number of whole source tiles that fit.
        float xCount = (float) width / bitmap.getWidth();
        int numRows = ((int) xCount) + 1;

        float yCount = (float) height / bitmap.getHeight();
        int numCols = ((int) yCount) + 1;


        // Tiles are scaled down so whole copies cover the area; for example, width 1000 with a
        // 300-pixel source gives numRows 4 and tiles 250 wide.
        Bitmap bRepeated = Bitmap.createScaledBitmap(bitmap, width / numRows, height / numCols, false);
        Bitmap bResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bResult);


        // The loops run one step past the count, so the rounding loss from the integer division is
        // covered; tiles beyond the edge are clipped by the canvas.
        for (int i = 0; i < numRows + 1; i++) {
            for (int j = 0; j < numCols + 1; j++)
                canvas.drawBitmap(bRepeated, bRepeated.getWidth() * i, bRepeated.getHeight() * j, null);
        }


        return bResult;
    }
}
