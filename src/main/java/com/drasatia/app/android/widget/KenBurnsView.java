package com.drasatia.app.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Shows its two images in turn, cross-fading between them. Each image slowly zooms and pans in a
 * random direction, then rests until the next one fades in.
 */
public class KenBurnsView extends FrameLayout {

    /**
     * Milliseconds between image changes; FADE_DURATION and PAN_DURATION are also milliseconds.
     */
    private static final int SWAP_INTERVAL = 10000;
    private static final int FADE_DURATION = 500;
    /**
     * Shorter than the interval, so the view rests, drawing no frames, between moves.
     */
    private static final int PAN_DURATION = 6000;
    private static final float MIN_SCALE = 1.1f;
    private static final float MAX_SCALE = 1.4f;

    private final Random mRandom = new Random();
    protected final ImageView[] mImageViews = new ImageView[2];
    /**
     * Starts at the last index so the first swap shows image 0.
     */
    private int mActiveIndex = mImageViews.length - 1;

    private final Runnable mSwapImageRunnable = new Runnable() {
        @Override
        public void run() {
            swapImage();
            // Reposts itself; removeCallbacks on detach is the only thing that stops the cycle.
            postDelayed(this, SWAP_INTERVAL);
        }
    };

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image fades in when its turn comes.
            imageView.setAlpha(0f);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mImageViews[i] = imageView;
        }
    }

    public void setResourceIds(int resourceId1, int resourceId2) {
        mImageViews[0].setImageResource(resourceId1);
        mImageViews[1].setImageResource(resourceId2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first image appears without waiting a whole interval.
        post(mSwapImageRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwapImageRunnable);
        super.onDetachedFromWindow();
    }

    private void swapImage() {
        mActiveIndex = (mActiveIndex + 1) % mImageViews.length;
        ImageView next = mImageViews[mActiveIndex];
        // The next image fades in over the current one.
        next.bringToFront();
        // Only the front image fades; the one beneath keeps its opacity and is simply covered.
        ObjectAnimator.ofFloat(next, View.ALPHA, 0f, 1f).setDuration(FADE_DURATION).start();
        float fromScale = randomScale();
        float toScale = randomScale();
        // Sizes are read when the swap runs; a view not yet laid out has size 0 and gets no shift.
        ObjectAnimator.ofPropertyValuesHolder(next,
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, randomShift(getWidth(), fromScale),
                        randomShift(getWidth(), toScale)),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, randomShift(getHeight(), fromScale),
                        randomShift(getHeight(), toScale)))
                .setDuration(PAN_DURATION)
                .start();
    }

    private float randomScale() {
        // Uniform in [1.1, 1.4).
        return MIN_SCALE + mRandom.nextFloat() * (MAX_SCALE - MIN_SCALE);
    }

    /**
     * A shift that keeps the scaled image covering the view: at most half the overflow either way.
     */
    private float randomShift(int size, float scale) {
        // E.g. width 1000 at scale 1.4 overflows by 400 px, so the shift falls in [-200, 200).
        return (mRandom.nextFloat() - 0.5f) * (scale - 1) * size;
    }
}
