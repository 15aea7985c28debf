/*
 * Dialog listener that maps the tapped index to an operator string and, unless empty, passes it
 * with the stored operand to the calculator as an OPER_DGT input.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class OperatorChoiceListener implements DialogInterface.OnClickListener {

    private final Gen_Calculator calculator;
    private final CharSequence[] options;
    private final String operand;

    OperatorChoiceListener(Gen_Calculator calc, CharSequence[] items, String operand) {
        this.calculator = calc;
        this.options = items;
        this.operand = operand;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast needs every option to be a String, not another CharSequence.
        String operator = (String) options[which];
        // An empty option leaves the calculator unchanged.
        if (!operator.isEmpty())
            calculator.calculate(operand, operator, "OPER_DGT", false, true, true);
    }
}
