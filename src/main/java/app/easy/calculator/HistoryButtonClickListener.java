/*
 * Routes the HistoryTab toolbar buttons (delete all, delete, save and transfer checked items) to
 * the fragment by view id.
 */
package app.easy.calculator;

import android.view.View;

class HistoryButtonClickListener implements View.OnClickListener {
    final HistoryTab fragment;
    
    HistoryButtonClickListener(HistoryTab fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.historyalldel) {
            fragment.confirmDeleteAll();
        } else if (view.getId() == R.id.historydel) {
            fragment.deleteChecked();
        } else if (view.getId() == R.id.historysave) {
            fragment.saveChecked();
        } else if (view.getId() == R.id.historytrans) {
            // A click from any other view id is ignored.
            fragment.transferChecked();
        }
    }
}
