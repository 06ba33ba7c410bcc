package com.ixveria.aqtc.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bottom bar in from, or out by, its own height; the bar stays where the slide ends.
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    public static Animation createInAnimation(Context context, int fromYDelta) {
        return create(context, fromYDelta, 0);
    }

    public static Animation createOutAnimation(Context context, int toYDelta) {
        return create(context, 0, toYDelta);
    }

    private static Animation create(Context context, int fromYDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        animation.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
