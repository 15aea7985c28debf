/*
 * Keeps a preference's summary in step with its new value. It always returns true, so every change
 * is accepted. Text and checkbox preferences show the raw string, such as "true" for a checked
 * box. List preferences show the chosen entry's label, and other types keep their summary.
 */
package app.easy.calculator;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

@SuppressWarnings("Convert2Lambda")
class SummaryUpdateListener implements Preference.OnPreferenceChangeListener {
    final Preferences.PreferencesFragment holder;

    SummaryUpdateListener(Preferences.PreferencesFragment holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String stringValue = newValue.toString();
        int index;
        CharSequence sequence = stringValue;

        if (preference instanceof EditTextPreference || preference instanceof CheckBoxPreference) {
            preference.setSummary(stringValue);
            return true;
        }
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            index = listPreference.findIndexOfValue(stringValue);

            // For list_operater_auto_add, the label is followed by a blank line and the help text.
            // The first entry (index 0) and unknown values show only a newline and the help text.
            if (preference.getKey().equals("list_operater_auto_add")) {
                if (index > 0) {
                    sequence = listPreference.getEntries()[index]
                            + "\n\n" + holder.getString(R.string.summary_operater_auto_add);
                } else {
                    sequence = "\n" + holder.getString(R.string.summary_operater_auto_add);
                }
            } else {
                // Any other list whose value is not among its entries gets a null summary.
                if (index >= 0) {
                    sequence = listPreference.getEntries()[index];
                } else {
                    sequence = null;
                }
            }
        } else {
            return true;
        }

        preference.setSummary(sequence);

        return true;
    }
}
