// Small working replacement here for NiftyDialogEffects' Effectstype (not served): the entry animations
// the dialogs start. Each name gives a fresh animator that slides the view in from 300 px away on one
// axis while fading it in.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;

public enum Effectstype {
    Slidetop("translationY", -300),
    Slideright("translationX", 300);

    private final String property;
    private final float from;

    Effectstype(String property, float from) {
        this.property = property;
        this.from = from;
    }

    public BaseEffects getAnimator() {
        return new BaseEffects(property, from);
    }
}
