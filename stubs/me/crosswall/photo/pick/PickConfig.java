// A small working replacement for the me.crosswall.photo.pick library, written from this app's calls.
package me.crosswall.photo.pick;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class PickConfig {
    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIP_PICK = 2;

    static final String EXTRA_SPAN_COUNT = "spanCount";
    static final String EXTRA_MAX_SIZE = "maxPickSize";

    public static class Builder {
        private int pickMode = MODE_SINGLE_PICK;
        private int maxPickSize = 1;
        private int spanCount = 3;

        public Builder(Activity activity) {
        }

        public Builder pickMode(int pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        public Builder spanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /**
         * These four options are accepted and ignored here, while the library applies them.
         */
        public Builder checkImage(boolean checkImage) {
            return this;
        }

        public Builder setNativeId(String nativeId) {
            return this;
        }

        public Builder useCursorLoader(boolean useCursorLoader) {
            return this;
        }

        public Builder toolbarColor(int toolbarColor) {
            return this;
        }

        public Fragment build(Activity activity) {
            Bundle args = new Bundle();
            args.putInt(EXTRA_SPAN_COUNT, spanCount);
            args.putInt(EXTRA_MAX_SIZE, pickMode == MODE_SINGLE_PICK ? 1 : maxPickSize);
            PickPhotosFragment fragment = new PickPhotosFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
