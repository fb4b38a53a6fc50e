// A small working replacement for the com.stickers library, written from this app's calls.
package com.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class StickerImageView extends StickerView {

    public interface IOnStickerTouch {
        void onStickerTouch(StickerImageView stickerView);
    }

    private final ImageView image;
    private final IOnStickerTouch onStickerTouch;

    public StickerImageView(Context context, int containerWidth, int containerHeight, boolean controlsVisible, IOnStickerTouch onStickerTouch) {
        super(context, new ImageView(context), containerWidth, containerHeight, controlsVisible);
        image = (ImageView) getChildAt(0);
        this.onStickerTouch = onStickerTouch;
    }

    @Override
    protected void onTouchDown() {
        if (onStickerTouch != null) {
            onStickerTouch.onStickerTouch(this);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setBitmapAlpha(int alpha) {
        image.setImageAlpha(alpha);
    }
}
