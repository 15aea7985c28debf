package app.easy.calculator;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection action mode of EditCursorChange. It never starts, so no cut, copy or paste bar is
 * shown over the input.
 */
class SelectionActionModeCallback implements ActionMode.Callback {
    final EditCursorChange owner;

    SelectionActionModeCallback(EditCursorChange owner) {
        this.owner = owner;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
