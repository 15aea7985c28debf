/*
 * Forwards each popup menu pick to the calculator's onOptionsItemSelected, so the popup and the
 * options menu share one handling path. The returned flag tells whether the item was consumed.
 */
package app.easy.calculator;

import android.view.MenuItem;
import android.widget.PopupMenu;

@SuppressWarnings("Convert2Lambda")
class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ThemedPopupMenuListener owner;

    PopupItemClickListener(ThemedPopupMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return this.owner.calculator.onOptionsItemSelected(item);
    }
}
