/*
 * A TextView that counts up from 0 to a target over one second by animating its own number
 * property, then shows a separately given exact value.
 */
package com.ixveria.aqtc.userdefineview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class CountView extends TextView {

    float number;
    float number2;
    double num;

    int duration = 1000;

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * i is the target of the animation and k is the value shown at the end.
     */
    public void showNumberWithAnimation(float i, double k) {
        num = k;
        number2 = i;
        // ObjectAnimator finds setNumber and getNumber by the name "number", so renaming them
        // stops the count.
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this, "number", new float[]{
                0, i
        });
        localObjectAnimator.setDuration(duration);
        localObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        localObjectAnimator.start();

    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
        setText(String.format("%1$02.2f", number));
        // Within 0.1 of the target, the text switches to num. For example, with i = 5 a frame at
        // 4.95 gives 0.05, so the text shows k as given instead of "4.95".
        if (number2 - number <= 0.1) {
            setText(num + "");
        }
    }

}
