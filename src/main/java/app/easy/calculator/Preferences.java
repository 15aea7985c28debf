/*
 * Settings screen that hosts a PreferenceFragment built from the preferences XML. The fragment
 * attaches one change listener to seven list preferences and calls it once at start with each
 * saved string. It disables the two color pickers while the base color box is checked and hides
 * the lotto download entry unless the language is Korean. The checkbox and both pickers live in
 * static fields that are reassigned each time a fragment is created.
 */
package app.easy.calculator;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class Preferences extends PreferenceActivity {
    static CheckBoxPreference chkBaseColor;
    static Preference colorPicker1;
    static Preference colorPicker2;

    public static class PreferencesFragment extends PreferenceFragment {

        /**
         * A single listener instance serves all seven lists.
         */
        private final Preference.OnPreferenceChangeListener changeListener = new SummaryUpdateListener(this);

        private void bindPreferenceSummary(Preference preference) {
            preference.setOnPreferenceChangeListener(changeListener);
            // Sends the saved value, or an empty string when none is stored, through the same
            // listener so the starting state matches what a change would produce.
            changeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            bindPreferenceSummary(findPreference("list_touch_vibrate_strength"));
            bindPreferenceSummary(findPreference("list_history_write_size"));
            bindPreferenceSummary(findPreference("list_decimal_place"));
            bindPreferenceSummary(findPreference("list_operater_auto_add"));
            bindPreferenceSummary(findPreference("list_slide_button_auto_close"));
            bindPreferenceSummary(findPreference("list_result_animation_effect"));
            bindPreferenceSummary(findPreference("list_calculation_window_font"));

            chkBaseColor = (CheckBoxPreference) findPreference("chk_base_color");
            colorPicker1 = findPreference("dialog_color_piker1");
            colorPicker2 = findPreference("dialog_color_piker2");

            // Only a Korean UI language keeps the lotto download item. Otherwise it is removed
            // from the etc category.
            if (!getResources().getConfiguration().locale.getLanguage().equals("ko")) {
                Preference lottoAppDownPref = getPreferenceScreen().findPreference("lotto_app_down_key");
                PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("etc_category");
                preferenceCategory.removePreference(lottoAppDownPref);
            }

            // Runs only while the box is checked and leaves enabled false, so both pickers are
            // disabled. When unchecked, they keep their state as inflated.
            if (chkBaseColor.isChecked()) {
                boolean enabled = false;

                if (chkBaseColor.isChecked()) {
                    colorPicker1.setEnabled(enabled);
                } else {
                    enabled = true;
                    colorPicker1.setEnabled(enabled);
                }

                colorPicker2.setEnabled(enabled);
            }

            // Later taps on the checkbox are handled by SwitchDependentClickListener.
            chkBaseColor.setOnPreferenceClickListener(new SwitchDependentClickListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity content with a new fragment each time the activity is created.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PreferencesFragment()).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
