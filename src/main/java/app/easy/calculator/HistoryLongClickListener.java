/*
 * A long press on a list row opens the fragment's copy menu. Returning true marks the press as
 * consumed, so no ordinary item click follows it.
 */
package app.easy.calculator;

import android.view.View;
import android.widget.AdapterView;

class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {

    private final StorageHistoryFragment fragment;

    HistoryLongClickListener(StorageHistoryFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showCopyMenu(view);
        return true;
    }
}
