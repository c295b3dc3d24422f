package com.taltalia.ubell;

import com.vimar.viewdoor.R;

/**
 * The app's resource arrays that custom views read their XML attributes with.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class StyleableAttrs {
        /**
         * isCctv, isLand, number: the indices MyChannelImageView reads them at.
         */
        public static final int[] MyChannelImageView = R.styleable.MyChannelImageView;

        private StyleableAttrs() {
        }
    }
}
