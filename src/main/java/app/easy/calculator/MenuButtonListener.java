/*
 * Opens the calculator's menu as a popup anchored to the history list and styled for the current
 * theme. The popup reuses the calcmenu resource but hides the general and unit entries. Each pick
 * goes through PopupItemListener to the calculator's onOptionsItemSelected.
 */
package app.easy.calculator;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

class MenuButtonListener implements View.OnClickListener {

    final Gen_Calculator owner;

    MenuButtonListener(Gen_Calculator context) {
        this.owner = context;
    }

    @Override
    public void onClick(View view) {

        // Pick the popup menu style matching the current theme.
        ContextThemeWrapper ctw;
        // themeIndex values 1 to 9 each map to one popup style, with 8 and 7 tested out of numeric
        // order. Any other value, 0 included, falls back to the default style.
        if (owner.themeIndex == 1) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuOrange);
        } else if (owner.themeIndex == 2) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuBlue);
        } else if (owner.themeIndex == 3) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuBlue2);
        } else if (owner.themeIndex == 4) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuNavy);
        } else if (owner.themeIndex == 5) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuGreen);
        } else if (owner.themeIndex == 6) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuGreen2);
        } else if (owner.themeIndex == 8) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuRed);
        } else if (owner.themeIndex == 7) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuPink);
        } else if (owner.themeIndex == 9) {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuPurple);
        } else {
            ctw = new ContextThemeWrapper(owner.getBaseContext(), R.style.PopupMenuDefault);
        }
        // The themed wrapper must exist before the PopupMenu is built, because the menu takes its
        // style from the context it is given.
        PopupMenu popup = new PopupMenu(ctw, owner.historyList);
        popup.getMenuInflater().inflate(R.menu.calcmenu, popup.getMenu());
        // These two items are hidden on each showing, since the menu is inflated fresh each time.
        popup.getMenu().findItem(R.id.menu_general).setVisible(false);
        popup.getMenu().findItem(R.id.menuunit).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupItemListener(this));
        popup.show();
    }
}
