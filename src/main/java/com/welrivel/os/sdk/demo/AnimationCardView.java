package com.welrivel.os.sdk.demo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

/**
 * Card that folds down to its header and opens again. collapse shrinks it at once to the given
 * height; anim opens a folded card to the height of its content, or folds an open one, animated.
 */
public class AnimationCardView extends CardView {

    private static final long DURATION = 300;

    private boolean collapsed;
    private ValueAnimator animator;

    public AnimationCardView(Context context) {
        this(context, null);
    }

    public AnimationCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void collapse(int collapsedHeight) {
        cancel();
        collapsed = true;
        setLayoutHeight(collapsedHeight);
    }

    public void anim(int collapsedHeight) {
        cancel();
        final boolean open = collapsed;
        int to = collapsedHeight;
        if (open) {
            // Height of the whole content at the current width.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = getMeasuredHeight();
        }
        collapsed = !open;
        animator = ValueAnimator.ofInt(getHeight(), to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> setLayoutHeight((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An open card follows its content again, e.g. when a banner appears in it.
                if (open && !collapsed) {
                    setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        animator.start();
    }

    private void cancel() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void setLayoutHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
