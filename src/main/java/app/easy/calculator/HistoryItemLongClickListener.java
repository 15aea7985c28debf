/*
 * Opens the fragment's copy menu for a history row when it is long-pressed.
 */
package app.easy.calculator;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryTab fragment;
    
    HistoryItemLongClickListener(HistoryTab fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showCopyMenu(view);
        // Returning true consumes the long press, so the item's normal click does not fire as
        // well.
        return true;
    }
}
