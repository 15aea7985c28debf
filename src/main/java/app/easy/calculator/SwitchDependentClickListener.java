/*
 * Enables the two color pickers only while chkBaseColor is unchecked, and disables them when it is
 * checked. It reads the static fields on Preferences rather than the clicked preference. It
 * returns true to mark the click handled.
 */
package app.easy.calculator;

import android.preference.Preference;

@SuppressWarnings("Convert2Lambda")
class SwitchDependentClickListener implements Preference.OnPreferenceClickListener {
    final Preferences.PreferencesFragment holder;

    SwitchDependentClickListener(Preferences.PreferencesFragment holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (Preferences.chkBaseColor.isChecked()) {
            Preferences.colorPicker1.setEnabled(false);
            Preferences.colorPicker2.setEnabled(false);
        } else {
            Preferences.colorPicker1.setEnabled(true);
            Preferences.colorPicker2.setEnabled(true);
        }

        return true;
    }
}
