/*
 * Applies a choice from a list of preset expressions. Item 0 is used as written. Every other item
 * has each "ANS" replaced by the answer, so with answer "12", "ANS+1" becomes "12+1".
 */
package app.easy.calculator;

import android.content.DialogInterface;
import android.util.TypedValue;

@SuppressWarnings("Convert2Lambda")
class OperandDialogListener implements DialogInterface.OnClickListener {
    final Simple_Calculator calculator;
    final CharSequence[] results;
    final String answer;

    OperandDialogListener(Simple_Calculator calculator, CharSequence[] results, String answer) {
        this.calculator = calculator;
        this.results = results;
        this.answer = answer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String selected;
        if (which == 0) {
            selected = (String) this.results[which];
        } else {
            String value = (String) this.results[which];
            selected = value.replace("ANS", this.answer);
        }

        // The display lines, text, font size, last character and result flag are reset first, so
        // the picked expression is evaluated on an empty display.
        this.calculator.display.displayLines.clear();
        this.calculator.calcEdit.setText("");
        this.calculator.calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.calculator.editFontSize);
        this.calculator.lastChar = ' ';
        this.calculator.resultShown = false;

        this.calculator.evaluateAndShow(selected,
                "", "OPER_DGT", false, true, true);
    }
}
