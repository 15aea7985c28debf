/*
 * Copies part or all of the current calculation to the clipboard, depending on which item was
 * chosen in a dialog on Simple_Calculator.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class CalculatorSaveDialogListener implements DialogInterface.OnClickListener {
    final Simple_Calculator calculator;
    
    CalculatorSaveDialogListener(Simple_Calculator calculator) {
        this.calculator = calculator;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String toCopy;
        switch (which) {
            case 0:
                // Item 0 joins expression and result; for example calcEdit "2+3" and inputEdit "5"
                // give "2+3=5".
                toCopy = (calculator.calcEdit.getText().toString() + "=")
                    + calculator.inputEdit.getText().toString();
                break;
            case 1:
                toCopy = calculator.calcEdit.getText().toString();
                break;
            case 2:
                toCopy = calculator.inputEdit.getText().toString();
                break;
            // Any other index, such as a button press, returns without touching the clipboard.
            default:
                return;
        }
        calculator.display.copyToClipboard(calculator.getApplicationContext(), toCopy);
    }
}
