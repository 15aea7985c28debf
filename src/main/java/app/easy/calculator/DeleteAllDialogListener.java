/*
 * Confirm-button handler that removes every record through the fragment's db, then calls refresh
 * so the list shows the emptied store.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class DeleteAllDialogListener implements DialogInterface.OnClickListener {

    private final StorageHistoryFragment fragment;

    DeleteAllDialogListener(StorageHistoryFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.db.deleteAll();
        fragment.refresh();
    }
}
