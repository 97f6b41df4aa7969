// Stand-in for RevealLayout (me.yugy.github): a FrameLayout that reveals or hides its content, or its next child, through a growing or shrinking clip circle.
package me.yugy.github.reveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class RevealLayout extends FrameLayout {

    private static final int DEFAULT_DURATION = 600;

    private boolean mContentShown = true;
    /** The clip circle; a negative radius means nothing is clipped. */
    private float mClipX;
    private float mClipY;
    private float mClipRadius = -1;
    /** The child being revealed by next(), or null when the circle clips the whole content. */
    private View mClipChild;
    private int mCurrentChild;
    private ValueAnimator mAnimator;
    private final Path mClipPath = new Path();

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children stack as pages: only the first shows until next() reveals the following one.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    public boolean isContentShown() {
        return mContentShown;
    }

    public void setContentShown(boolean shown) {
        cancelAnimation();
        mContentShown = shown;
        mClipChild = null;
        mClipRadius = shown ? -1 : 0;
        invalidate();
    }

    public void show() {
        show(getWidth() / 2, getHeight() / 2);
    }

    public void show(int x, int y) {
        show(x, y, DEFAULT_DURATION);
    }

    public void show(int x, int y, int duration) {
        mContentShown = true;
        animateClip(null, x, y, 0, maxRadius(x, y), duration, null);
    }

    public void hide(int x, int y) {
        hide(x, y, DEFAULT_DURATION);
    }

    public void hide(int x, int y, int duration) {
        mContentShown = false;
        animateClip(null, x, y, maxRadius(x, y), 0, duration, null);
    }

    /** Reveals the next child over the current one from the centre; the current one is hidden afterwards. */
    public void next() {
        if (mCurrentChild + 1 >= getChildCount()) {
            return;
        }
        final View previous = getChildAt(mCurrentChild);
        View next = getChildAt(++mCurrentChild);
        next.setVisibility(VISIBLE);
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        animateClip(next, x, y, 0, maxRadius(x, y), DEFAULT_DURATION, previous);
    }

    private void animateClip(View child, float x, float y, float from, final float to, int duration, final View hideAtEnd) {
        cancelAnimation();
        mClipChild = child;
        mClipX = x;
        mClipY = y;
        mClipRadius = from;
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(animation -> {
            mClipRadius = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fully revealed content needs no clip; hidden content keeps a zero circle.
                mClipRadius = to > 0 ? -1 : 0;
                mClipChild = null;
                if (hideAtEnd != null) {
                    hideAtEnd.setVisibility(INVISIBLE);
                }
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
    }

    private float maxRadius(float x, float y) {
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        return (float) Math.hypot(dx, dy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mClipChild != null || mClipRadius < 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        clipCircle(canvas);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != mClipChild || mClipRadius < 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int save = canvas.save();
        clipCircle(canvas);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }

    private void clipCircle(Canvas canvas) {
        mClipPath.reset();
        mClipPath.addCircle(mClipX, mClipY, mClipRadius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
    }

    /** Hidden content takes no touches, so the views beneath it get them. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mContentShown && super.dispatchTouchEvent(event);
    }
}
