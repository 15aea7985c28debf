/*
 * Completes an operator chosen earlier with an operand picked from a list. The stored operator and
 * the selected option go to evaluateAndShow together. An empty option is ignored and nothing is
 * evaluated.
 */
package app.easy.calculator;

import android.content.DialogInterface;

@SuppressWarnings("Convert2Lambda")
class OperatorDialogListener implements DialogInterface.OnClickListener {
    final Simple_Calculator calculator;
    final CharSequence[] options;
    final String operator;

    OperatorDialogListener(Simple_Calculator calculator, CharSequence[] options, String operator) {
        this.calculator = calculator;
        this.options = options;
        this.operator = operator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String selected = (String) this.options[which];

        if (!selected.isEmpty())
            this.calculator.evaluateAndShow(this.operator,
                    selected, "OPER_DGT", false, true, true);
    }
}
