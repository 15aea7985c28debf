/*
 * Resets the calculator's display and state when a clear animation ends, with clearing switched
 * off while the animation runs. onAnimationStart lowers clearEnabled. onAnimationEnd empties both
 * text fields, restores their text sizes, clears the engine's lines and the history, and resets
 * the separator and flags.
 */
package app.easy.calculator;

import android.util.TypedValue;
import android.view.animation.Animation;

class CalcAnimationListener implements Animation.AnimationListener {
    final Gen_Calculator calculator;

    CalcAnimationListener(Gen_Calculator calculator2) {
        calculator = calculator2;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        calculator.clearEnabled = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        calculator.calcEdit.setText("");
        calculator.calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculator.digitTextSize);
        calculator.resultField.setText("");
        calculator.resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculator.resultTextSize);

        calculator.engine.displayLines.clear();
        calculator.clearHistory();
        calculator.decimalSeparator = ' ';
        calculator.resultShown = false;
        calculator.isRestored = false;
        calculator.isError = false;
        // This is set last, so clearing stays off until every reset above has run.
        calculator.clearEnabled = true;
    }
}
