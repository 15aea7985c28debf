package app.easy.calculator;

import android.view.animation.Animation;

class CalcAnimationListener implements Animation.AnimationListener {
    final Gen_Calculator calculator;

    CalcAnimationListener(Gen_Calculator calculator2) {
        calculator = calculator2;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Clearing stays disabled from start to end of the animation.
        calculator.clearEnabled = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so both sizes are raw pixels.
        calculator.calcEdit.setText("");
        calculator.calcEdit.setTextSize(0, calculator.digitTextSize);
        calculator.resultField.setText("");
        calculator.resultField.setTextSize(0, calculator.resultTextSize);

        calculator.engine.displayLines.clear();
        calculator.clearHistory();
        calculator.decimalSeparator = ' ';
        calculator.errorState = false;
        calculator.isRestored = false;
        calculator.isError = false;
        // Re-enabled only after every field above has been reset.
        calculator.clearEnabled = true;
    }
}
