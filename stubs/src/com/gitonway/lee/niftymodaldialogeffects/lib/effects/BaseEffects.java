// Small working replacement here for NiftyDialogEffects' BaseEffects (not served): moves a view from
// `from` to 0 on one property while its alpha goes from 0 to 1 (over 1.5 times the duration).
package com.gitonway.lee.niftymodaldialogeffects.lib.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class BaseEffects {
    private final String property;
    private final float from;
    private long duration = 700;

    public BaseEffects(String property, float from) {
        this.property = property;
        this.from = from;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, property, from, 0).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration * 3 / 2));
        set.start();
    }
}
