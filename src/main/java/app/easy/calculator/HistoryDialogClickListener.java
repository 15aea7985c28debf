/*
 * Handles the long-press menu on a history row: item 0 copies its history text, and item 1 sends
 * that text back as the result and closes the activity. Both read from fragment.cursor, so the
 * cursor must already be on the pressed row.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class HistoryDialogClickListener implements DialogInterface.OnClickListener {
    final HistoryTab fragment;
    
    HistoryDialogClickListener(HistoryTab fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: // Copy to clipboard
                String text = fragment.cursor.getString(
                    fragment.cursor.getColumnIndex("history"));
                // A null history value is not copied.
                if (text != null) {
                    fragment.colorSettings.copyToClipboard(
                        fragment.rootView.getContext(), text);
                }
                break;
            case 1: // Return result to calculator
                String selectedItem = fragment.cursor.getString(
                    fragment.cursor.getColumnIndex("history"));
                // returnResult runs before finish so that the result is set while the activity is
                // still open.
                fragment.returnResult(selectedItem);
                fragment.activity.finish();
                break;
        }
    }
}
