/*
 * Flips the check state of the tapped row in the fragment's checkedItems array, then asks the
 * adapter to redraw so the row's checkbox shows the new value.
 */
package app.easy.calculator;

import android.view.View;
import android.widget.AdapterView;

class CheckToggleListener implements AdapterView.OnItemClickListener {

    private final StorageHistoryFragment fragment;

    CheckToggleListener(StorageHistoryFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.checkedItems[position] = !fragment.checkedItems[position];
        fragment.adapter.notifyDataSetChanged();
    }
}
