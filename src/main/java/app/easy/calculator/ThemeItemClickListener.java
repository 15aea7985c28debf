/*
 * Applies the theme of the tapped row, saves the choice and closes the theme screen. The entry
 * that matches the app's themeRandom value turns on random themes and shows a notice. Any other
 * entry sets that theme index and turns random off.
 */
package app.easy.calculator;

import android.view.View;
import android.widget.Toast;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemeSetting.ThemeAdapter.ThemeViewHolder viewHolder;
    final ThemeSetting.ThemeAdapter adapter;

    ThemeItemClickListener(ThemeSetting.ThemeAdapter.ThemeViewHolder holder, ThemeSetting.ThemeAdapter mainAdapter) {
        viewHolder = holder;
        adapter = mainAdapter;
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition gives the holder's current position in the adapter's item list, which
        // picks the tapped theme.
        int themeIndex = adapter.items.get(viewHolder.getAdapterPosition()).themeIndex;
        if (themeIndex == adapter.themeSetting.app.themeRandom) {
            adapter.themeSetting.app.applyRandomTheme();
            adapter.themeSetting.app.setRandomTheme(true);
            Toast.makeText(adapter.themeSetting.getBaseContext(), adapter.themeSetting.getString(R.string.select_random), Toast.LENGTH_SHORT).show();
        } else {
            adapter.themeSetting.app.setThemeIndex(themeIndex);
            adapter.themeSetting.app.setRandomTheme(false);
        }
        adapter.themeSetting.saveThemeSettings();
        adapter.themeSetting.finish();
    }
}
