/*
 * Acts on the storage row the fragment's cursor currently sits on, according to the dialog item
 * picked. It can copy the row's history text, return the text and close, open the comment screen,
 * or delete the row. The cursor is read at click time, so it must already be positioned on the
 * chosen row.
 */
package app.easy.calculator;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class StorageItemDialogListener implements DialogInterface.OnClickListener {

    private final StorageHistoryFragment fragment;

    StorageItemDialogListener(StorageHistoryFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text;

        switch (which) {
            case 0:
                text = fragment.cursor.getString(fragment.cursor.getColumnIndex("history"));
                // A null history value copies nothing.
                if (text != null) {
                    fragment.settings.copyToClipboard(fragment.rootView.getContext(), text);
                }
                break;
            case 1:
                text = fragment.cursor.getString(fragment.cursor.getColumnIndex("history"));
                fragment.returnResult(text);
                // When the fragment holds no activity, the result is still passed on but nothing
                // is finished.
                if (fragment.activity != null) {
                    fragment.activity.finish();
                }
                break;
            case 2:
                // selectId records the row's _id before the comment screen starts with request
                // code 5. The screen is given the row's text and its current content.
                fragment.selectId = fragment.cursor.getInt(fragment.cursor.getColumnIndex("_id"));
                text = fragment.cursor.getString(fragment.cursor.getColumnIndex("history"));
                String comment = fragment.cursor.getString(fragment.cursor.getColumnIndex("content"));

                Intent commentIntent = new Intent(fragment.activity, TabStroageComment.class);
                commentIntent.putExtra("TRAN_INFO_STR", text);
                commentIntent.putExtra("TRAN_COMMENT_STR", comment);
                // Start the new activity for comments
                fragment.startActivityForResult(commentIntent, 5);
                break;
            case 3:
                long id = fragment.cursor.getInt(fragment.cursor.getColumnIndex("_id"));
                if (!fragment.db.deleteRecord(id)) {
                    Toast.makeText(fragment.activity, fragment.getString(R.string.faile_delete), Toast.LENGTH_SHORT).show();
                    // On a failed delete a toast is shown and the list is not refreshed.
                    return;
                }
                fragment.refresh();
        }
    }
}
