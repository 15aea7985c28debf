/*
 * Selects one sound entry: it sets checked on the entry at index, clears it on every other entry,
 * then dismisses the preference's dialog.
 */
package app.easy.calculator;

import android.view.View;

@SuppressWarnings("Convert2Lambda")
class SoundOptionClickListener implements View.OnClickListener {
    final BtnSoundListPref.SoundListPrefScreen holder;
    final int index;

    SoundOptionClickListener(BtnSoundListPref.SoundListPrefScreen holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // With three entries and index 1, the flags become false, true, false.
        for (int i = 0; i < this.holder.entries.size(); i++) {
            this.holder.entries.get(i).checked = (i == this.index);
        }
        this.holder.pref.getDialog().dismiss();
    }
}
