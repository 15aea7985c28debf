/*
 * Checks or unchecks a history row when it is tapped, by flipping its slot in the fragment's
 * checkedItems array.
 */
package app.easy.calculator;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryTab fragment;
    
    HistoryItemClickListener(HistoryTab fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggle item selection on click
        fragment.checkedItems[position] = !fragment.checkedItems[position];
        // Redraws the rows so their checked state shows the new value.
        fragment.adapter.notifyDataSetChanged();
    }
}
