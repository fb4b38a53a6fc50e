// A small working replacement for the com.stickers library, written from this app's calls.
package com.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class StickerView extends FrameLayout {

    public interface IStickerInterface {
        void onEditClick();

        void onDeleteItem(StickerView stickerView);
    }

    // The last touched sticker: rotation (degrees), centre offset from the parent's centre (parent centre - sticker centre,
    // in sticker widths/heights), position (getX/getY in container sizes) and size (in container sizes).
    public static float angle, lastX, lastY, lastDX, lastDY, lastWidth, lastHeight;

    public ImageView iv_delete;
    private final ImageView ivEdit, ivScale;
    private final View mainView;
    private final int containerWidth, containerHeight, control;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IStickerInterface listener;
    private boolean controlsVisible, editVisible = true;
    private float downX, downY, startDist, startAngle, startRotation, startWidth, startHeight, keepCx = Float.NaN, keepCy;

    protected StickerView(Context context, View mainView, int containerWidth, int containerHeight, boolean controlsVisible) {
        super(context);
        this.mainView = mainView;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        float density = getResources().getDisplayMetrics().density;
        control = (int) (24 * density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(control / 2, control / 2, control / 2, control / 2);
        addView(mainView, lp);
        iv_delete = addControl(Gravity.TOP | Gravity.LEFT, Color.rgb(230, 70, 70));
        ivEdit = addControl(Gravity.TOP | Gravity.RIGHT, Color.rgb(70, 130, 230));
        ivScale = addControl(Gravity.BOTTOM | Gravity.RIGHT, Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteItem(StickerView.this);
                } else if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(StickerView.this);
                }
            }
        });
        ivEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick();
                }
            }
        });
        ivScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onScaleTouch(event);
            }
        });
        setControlsVisibility(controlsVisible);
        if (lastWidth == 0 && containerWidth > 0 && containerHeight > 0) {
            float side = Math.min(containerWidth, containerHeight) / 2f;
            angle = lastX = lastY = 0;
            lastWidth = side / containerWidth;
            lastHeight = side / containerHeight;
            lastDX = (containerWidth - side) / 2f / containerWidth;
            lastDY = (containerHeight - side) / 2f / containerHeight;
        }
    }

    private ImageView addControl(int gravity, int color) {
        ImageView iv = new ImageView(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(Math.max(1, control / 12), Color.DKGRAY);
        iv.setBackground(circle);
        iv.setPadding(control / 6, control / 6, control / 6, control / 6);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iv, new LayoutParams(control, control, gravity));
        return iv;
    }

    // Called on touch-down on the body or the resize control.
    protected abstract void onTouchDown();

    public void setListener(IStickerInterface listener) {
        this.listener = listener;
    }

    public void setEditVisibility(boolean visible) {
        editVisible = visible;
        ivEdit.setVisibility(visible && controlsVisible ? VISIBLE : GONE);
    }

    public void setControlsVisibility(boolean visible) {
        controlsVisible = visible;
        iv_delete.setVisibility(visible ? VISIBLE : GONE);
        ivScale.setVisibility(visible ? VISIBLE : GONE);
        setEditVisibility(editVisible);
        invalidate();
    }

    public void setDivs(float divX, float divY) {
        setX(divX * containerWidth);
        setY(divY * containerHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (controlsVisible) {
            canvas.drawRect(mainView.getLeft(), mainView.getTop(), mainView.getRight(), mainView.getBottom(), borderPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                keepCx = Float.NaN;
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                setControlsVisibility(true);
                onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() - downX);
                setY(event.getRawY() - downY);
                break;
        }
        saveLast();
        return true;
    }

    private boolean onScaleTouch(MotionEvent event) {
        int[] parent = new int[2];
        if (getParent() != null) {
            ((View) getParent()).getLocationOnScreen(parent);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            keepCx = getX() + getWidth() / 2f;
            keepCy = getY() + getHeight() / 2f;
        }
        float dx = event.getRawX() - parent[0] - keepCx;
        float dy = event.getRawY() - parent[1] - keepCy;
        float dist = (float) Math.hypot(dx, dy);
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDist = Math.max(1, dist);
                startAngle = touchAngle;
                startRotation = getRotation();
                startWidth = getWidth();
                startHeight = getHeight();
                onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                float min = 2 * control / Math.max(1, Math.min(startWidth, startHeight));
                float factor = Math.max(min, dist / startDist);
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = Math.round(startWidth * factor);
                lp.height = Math.round(startHeight * factor);
                setLayoutParams(lp);
                setRotation(startRotation + touchAngle - startAngle);
                break;
        }
        saveLast();
        return true;
    }

    // A resize keeps the centre where it was, whatever gravity the parent lays the sticker out with.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!Float.isNaN(keepCx)) {
            setX(keepCx - w / 2f);
            setY(keepCy - h / 2f);
        }
    }

    private void saveLast() {
        if (getWidth() == 0 || getHeight() == 0 || containerWidth == 0 || containerHeight == 0 || getParent() == null) {
            return;
        }
        View parent = (View) getParent();
        float w = Float.isNaN(keepCx) ? getWidth() : getLayoutParams().width;
        float h = Float.isNaN(keepCx) ? getHeight() : getLayoutParams().height;
        float cx = Float.isNaN(keepCx) ? getX() + w / 2 : keepCx;
        float cy = Float.isNaN(keepCx) ? getY() + h / 2 : keepCy;
        angle = getRotation();
        lastX = (parent.getWidth() / 2f - cx) / w;
        lastY = (parent.getHeight() / 2f - cy) / h;
        lastDX = (cx - w / 2) / containerWidth;
        lastDY = (cy - h / 2) / containerHeight;
        lastWidth = w / containerWidth;
        lastHeight = h / containerHeight;
    }
}
