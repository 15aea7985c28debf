/*
 * Routes long presses by view id: the expression field opens history, the percent key sends code
 * "99" to onCalcButtonClick, and the input field opens the copy dialog. It returns true for every
 * view, so the press is consumed.
 */
package app.easy.calculator;

import android.view.View;

@SuppressWarnings("Convert2Lambda")
class CalculatorLongClickDispatcher implements View.OnLongClickListener {
    final Simple_Calculator calculator;

    CalculatorLongClickDispatcher(Simple_Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.calcEdit) {
            this.calculator.openHistory();

        } else if (v.getId() == R.id.persentbtn) {
            this.calculator.onCalcButtonClick(v, "99");

        } else if (v.getId() == R.id.calcInputEdit) {
            this.calculator.showCopyDialog();
        }
        return true;
    }
}
