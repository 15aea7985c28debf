/*
 * Clears the history table when the dialog button is pressed, then reloads the HistoryTab cursor.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class HistoryClearDialogListener implements DialogInterface.OnClickListener {
    final HistoryTab fragment;
    
    HistoryClearDialogListener(HistoryTab fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete runs for whichever button this listener is attached to, since which is not
        // checked.
        fragment.dbHelper.deleteAll();
        // Reloading afterwards keeps the list from showing rows that are no longer in the table.
        fragment.reloadCursor();
    }
}
