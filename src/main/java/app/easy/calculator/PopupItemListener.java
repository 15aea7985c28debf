/*
 * Forwards a chosen popup item to the calculator's onOptionsItemSelected and returns that result
 * as the handled flag.
 */
package app.easy.calculator;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupItemListener implements PopupMenu.OnMenuItemClickListener {

    private final MenuButtonListener parent;

    PopupItemListener(MenuButtonListener container) {
        this.parent = container;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return parent.owner.onOptionsItemSelected(item);
    }
}
