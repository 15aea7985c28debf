/*
 * Closes the dialog by cancelling it and does nothing else; the HistoryTab it holds is not used
 * here.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final HistoryTab fragment;
    
    CancelDialogClickListener(HistoryTab fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
