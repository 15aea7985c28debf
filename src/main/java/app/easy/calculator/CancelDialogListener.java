/*
 * Negative-button handler for a confirmation dialog that only cancels the dialog and leaves the
 * owning fragment as it is.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    private final StorageHistoryFragment fragment;

    CancelDialogListener(StorageHistoryFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
