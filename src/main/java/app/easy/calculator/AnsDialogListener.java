/*
 * Handles a pick from a list dialog of expression entries: the chosen entry clears the
 * calculator's display and text, and is then fed into its calculate method.
 */
package app.easy.calculator;

import android.content.DialogInterface;
import android.util.TypedValue;

class AnsDialogListener implements DialogInterface.OnClickListener {

    private final Gen_Calculator calculator;
    private final CharSequence[] options;
    private final String answer;

    AnsDialogListener(Gen_Calculator calc, CharSequence[] items, String ans) {
        this.calculator = calc;
        this.options = items;
        this.answer = ans;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = (String) options[which];
        // Only entry 0 is used verbatim; for any other entry the ANS placeholder is filled in,
        // e.g. with answer "12" the entry "ANS*2" becomes "12*2".
        if (which != 0)
            text = text.replace("ANS", answer);

        calculator.engine.displayLines.clear();
        calculator.calcEdit.setText("");
        calculator.calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculator.digitTextSize);
        calculator.decimalSeparator = ' ';
        calculator.resultShown = false;
        calculator.calculate(text, "", "OPER_DGT", false, true, true);
    }
}
