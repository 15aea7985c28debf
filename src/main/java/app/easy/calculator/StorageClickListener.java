/*
 * Routes clicks from the four storage buttons to the matching fragment action by view id; a click
 * from any other view does nothing.
 */
package app.easy.calculator;

import android.view.View;

class StorageClickListener implements View.OnClickListener {

    private final StorageHistoryFragment fragment;

    StorageClickListener(StorageHistoryFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.storagealldel) {
            fragment.confirmDeleteAll();
        } else if (v.getId() == R.id.storagedel) {
            fragment.confirmDeleteSelected();
        } else if (v.getId() == R.id.storagetrans) {
            fragment.transferSelected();
        } else if (v.getId() == R.id.storagecomment) {
            fragment.openComment();
        }
    }
}
