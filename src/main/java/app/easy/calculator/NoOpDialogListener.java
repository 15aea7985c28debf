/*
 * Handles the negative button of the button-change dialog by doing nothing. The dialog closes by
 * itself, so the saved choice stays as it was.
 */
package app.easy.calculator;

import android.content.DialogInterface;

@SuppressWarnings("Convert2Lambda")
class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ChangeButtonClickListener owner;

    NoOpDialogListener(ChangeButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
