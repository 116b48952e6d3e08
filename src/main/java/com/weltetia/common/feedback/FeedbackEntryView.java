/*
 * Floating entry view that the user can tap or drag: a touch that stays within 8 pixels counts as
 * a click, while a longer one drags the view, and on release it animates to the root view's left
 * edge with its top kept inside the root. The drop height, as a fraction of the root height, is
 * written to the shared ScaleConfig.scaleFactor. setRootView must be called before a drag ends for
 * the snap to take place, and listeners set through setOnClickListener are invoked from
 * onTouchEvent rather than by View.
 */
package com.weltetia.common.feedback;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.weltetia.common.R;
import com.weltetia.common.utils.ImageUtil;

import config.scale.ScaleConfig;

public class FeedbackEntryView extends LinearLayout {
    private View.OnClickListener mClickListener;
    private boolean isMove = false;
    private float mInitX, mInitY;
    private AnimatorSet mAnimatorSet;
    private ValueAnimator mAnimatorX, mAnimatorY;
    private ViewGroup rootView;

    public FeedbackEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FeedbackEntryView(Context context) {
        super(context);
        init(context);
    }

    public FeedbackEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ImageUtil.inflate(R.layout.feedback_floating_view, this);
        setId(R.id.feedback_floating_view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running snap animation so its update listeners stop moving a detached view.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    private void endMove() {
        try {
            int rootLeft = rootView.getLeft();
            int rootTop = rootView.getTop();
            int rootBottom = rootView.getBottom();

            float endY;
            // Clamps the top inside the root; e.g. root bottom 1000, height 100 and y 950 give
            // endY 900.
            if (getY() + getHeight() > rootBottom) {
                endY = rootBottom - getHeight();
            } else if (getY() < rootTop) {
                endY = rootTop;
            } else {
                endY = getY();
            }

            // Vertical position as a fraction of the root height, kept within 0.1..0.9
            float endYPercent = endY / rootView.getHeight();

            // e.g. endY 900 in a root 1000 tall gives 0.9; endY 50 gives 0.05, raised to 0.1.
            if (endYPercent < 0.1d) {
                ScaleConfig.scaleFactor = 0.1f;
            } else if (endYPercent > 0.9d) {
                ScaleConfig.scaleFactor = 0.9f;
            } else {
                ScaleConfig.scaleFactor = endYPercent;
            }

            float endX = rootLeft;
            // Animators are reused between drags: a running one is cancelled and given new start
            // and end values.
            if (mAnimatorX != null) {
                mAnimatorX.cancel();
                mAnimatorX.setFloatValues(getX(), endX);
            } else {
                mAnimatorX = ValueAnimator.ofFloat(getX(), endX);
                mAnimatorX.addUpdateListener(animation -> setX((Float) animation.getAnimatedValue()));
            }
            if (mAnimatorY != null) {
                mAnimatorY.cancel();
                mAnimatorY.setFloatValues(getY(), endY);
            } else {
                mAnimatorY = ValueAnimator.ofFloat(getY(), endY);
                mAnimatorY.addUpdateListener(animation -> setY((Float) animation.getAnimatedValue()));
            }
            // The set is built once, pairing both animators, so later drags only cancel and
            // restart it.
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            } else {
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.play(mAnimatorX).with(mAnimatorY);
                mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            mAnimatorSet.start();
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitX = ev.getX();
                mInitY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    float curX = ev.getX();
                    float curY = ev.getY();
                    // A squared distance of 64 means the finger has moved 8 pixels from the down
                    // point; below that the gesture is still a click.
                    if ((curX - mInitX) * (curX - mInitX) + (curY - mInitY) * (curY - mInitY) >= 64) {
                        isMove = true;
                        mInitX = curX;
                        mInitY = curY;
                    }
                }
                if (isMove) {
                    // Event coordinates are relative to this view, so the offset from the grab
                    // point is added to the view's position; as the view follows the finger, the
                    // grab point stays fixed within the view.
                    float x = getX() + (ev.getX() - mInitX);
                    float y = getY() + (ev.getY() - mInitY);
                    setX(x);
                    setY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                } else {
                    endMove();
                }
                break;
            default:
                return true;
        }
        // Reached only after DOWN and UP; MOVE and other actions return before this reset.
        isMove = false;
        return true;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept here instead of passed to View, so only a release without a drag counts as a click.
        mClickListener = l;
    }
}
