/*
 * Shows the calculator's menu as a popup styled for the current theme. themeId values 1 to 9 each
 * select their own popup style, and any other value falls back to the default. The popup is
 * anchored to popMenuButton and built from calcmenu with three items hidden. Its picks go through
 * PopupItemClickListener to onOptionsItemSelected.
 */
package app.easy.calculator;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

@SuppressWarnings("Convert2Lambda")
class ThemedPopupMenuListener implements View.OnClickListener {
    final Simple_Calculator calculator;

    ThemedPopupMenuListener(Simple_Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        ContextThemeWrapper wrapper;
        // For example, themeId 4 selects PopupMenuNavy and themeId 0 selects PopupMenuDefault.
        if (this.calculator.themeId == 1) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuOrange);
        } else if (this.calculator.themeId == 2) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuBlue);
        } else if (this.calculator.themeId == 3) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuBlue2);
        } else if (this.calculator.themeId == 4) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuNavy);
        } else if (this.calculator.themeId == 5) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuGreen);
        } else if (this.calculator.themeId == 6) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuGreen2);
        } else if (this.calculator.themeId == 8) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuRed);
        } else if (this.calculator.themeId == 7) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuPink);
        } else if (this.calculator.themeId == 9) {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuPurple);
        } else {
            wrapper = new ContextThemeWrapper(this.calculator.getBaseContext(),
                                    R.style.PopupMenuDefault);
        }

        // The anchor is popMenuButton, not the clicked view v, so the popup appears there
        // whichever view triggers it.
        PopupMenu popupMenu = new PopupMenu(wrapper, calculator.popMenuButton);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.calcmenu, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        // findItem returns null for an id missing from calcmenu, so these three ids must stay in
        // that menu resource or these calls throw.
        menu.findItem(R.id.menuchg).setVisible(false);
        menu.findItem(R.id.menu_simple).setVisible(false);
        menu.findItem(R.id.menuunit).setVisible(false);

        // Picks are routed back to the calculator so the popup uses the same handling as the
        // options menu.
        popupMenu.setOnMenuItemClickListener(new PopupItemClickListener(this));
        popupMenu.show();
    }
}
