/*
 * Pairs an ImageView with its loader thread and an integer load state.
 */
package com.quarelia.app;

import android.widget.ImageView;

public final class ImageLoadState {
    Thread loaderThread;
    ImageView imageView;
    int state;

    ImageLoadState(ImageView imageView) {
        this.imageView = imageView;
    }

}
