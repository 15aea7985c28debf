/*
 * Applies each frame of a ValueAnimator to an EditText as its text size in pixels.
 */
package app.easy.calculator;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.widget.EditText;

class TextSizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final CalcDisplay owner;
    final EditText textView;
    
    TextSizeAnimatorListener(CalcDisplay owner, EditText textView) {
        this.owner = owner;
        this.textView = textView;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float animator, such as one from ValueAnimator.ofFloat; an int
        // animator would throw here.
        float animatedValue = (float) animation.getAnimatedValue();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
    }
}
