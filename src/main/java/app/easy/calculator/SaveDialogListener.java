/*
 * Copies calculator text to the clipboard according to the dialog row picked. Row 0 gives the
 * expression and result joined by "=", row 1 the expression alone and row 2 the result alone.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class SaveDialogListener implements DialogInterface.OnClickListener {

    private final Gen_Calculator calculator;

    SaveDialogListener(Gen_Calculator calc) {
        this.calculator = calc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String contents = null;
        switch (which) {
            case 0:
                contents = calculator.calcEdit.getText().toString() + "=" + calculator.resultField.getText().toString();
                break;
            case 1:
                contents = calculator.calcEdit.getText().toString();
                break;
            case 2:
                contents = calculator.resultField.getText().toString();
                break;
            default:
                // Any other index copies nothing.
                return;
        }

        calculator.engine.copyToClipboard(calculator.getApplicationContext(), contents);
    }
}
