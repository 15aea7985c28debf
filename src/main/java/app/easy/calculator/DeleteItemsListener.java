/*
 * Handles the delete confirmation for StorageHistoryFragment, matching each index of its
 * checkedItems array to the same position of its cursor and removing that record from its
 * database.
 */
package app.easy.calculator;

import android.content.DialogInterface;
import android.widget.Toast;

class DeleteItemsListener implements DialogInterface.OnClickListener {

    private final StorageHistoryFragment fragment;

    DeleteItemsListener(StorageHistoryFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs when the delete-selected confirmation is accepted: deletes every checked row,
        // clears its flag, then refreshes the list.
        for (int i = 0; i < fragment.checkedItems.length; i++) {
            if (fragment.checkedItems[i]) {
                // A position the cursor cannot reach is skipped, but its flag is still cleared.
                if (fragment.cursor.moveToPosition(i)) {
                    long id = fragment.cursor.getInt(fragment.cursor.getColumnIndex("_id"));
                    if (!fragment.db.deleteRecord(id)) {
                        // A failed delete shows one toast for that row, and the loop goes on.
                        Toast.makeText(fragment.activity, fragment.getString(R.string.faile_delete), Toast.LENGTH_SHORT).show();
                    }
                }
                fragment.checkedItems[i] = false;
            }
        }
        fragment.refresh();
    }
}
