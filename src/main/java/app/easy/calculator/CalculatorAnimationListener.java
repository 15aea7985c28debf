/*
 * Clears the calculator's display and state when its clear animation ends, and blocks further
 * clears while the animation runs. onAnimationStart sets clearEnabled to false. onAnimationEnd
 * resets the texts, font sizes, display lines, history and input flags on the shared
 * Simple_Calculator, then sets clearEnabled back to true.
 */
package app.easy.calculator;

import android.util.TypedValue;
import android.view.animation.Animation;

class CalculatorAnimationListener implements Animation.AnimationListener {
    
    final Simple_Calculator calculator;
    
    CalculatorAnimationListener(Simple_Calculator calculator) {
        this.calculator = calculator;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // Reset UI after animation
        calculator.calcEdit.setText("");
        // Sizes are restored in raw pixels, so editFontSize and inputFontSize must already hold
        // pixel values, not sp.
        calculator.calcEdit.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            calculator.editFontSize);
        calculator.inputEdit.setText("");
        calculator.inputEdit.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            calculator.inputFontSize);
        calculator.display.displayLines.clear();
        
        calculator.clearHistory();
        
        // A blank lastChar and false flags return input handling to the fresh-start state, so the
        // next key press is not treated as following a result or Ans.
        calculator.lastChar = ' ';
        calculator.resultShown = false;
        calculator.ansActive = false;
        calculator.expressionCommitted = false;
        
        // This is set last, so a new clear can only begin once every field above has been reset.
        calculator.clearEnabled = true;
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        calculator.clearEnabled = false;
    }
}
