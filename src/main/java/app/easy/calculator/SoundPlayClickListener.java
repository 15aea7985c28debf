/*
 * Previews a button sound from the sound list. Index 1 plays sound1Id and index 2 plays sound2Id,
 * each once at full volume on both channels with priority 1 and normal rate. Any other index plays
 * nothing, so entry 0 stays silent.
 */
package app.easy.calculator;

import android.view.View;

@SuppressWarnings("Convert2Lambda")
class SoundPlayClickListener implements View.OnClickListener {
    final BtnSoundListPref.SoundListPrefScreen holder;
    final int index;

    SoundPlayClickListener(BtnSoundListPref.SoundListPrefScreen holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        switch (this.index) {
            case 1:
                this.holder.pref.soundPool.play(this.holder.pref.sound1Id, 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case 2:
                this.holder.pref.soundPool.play(this.holder.pref.sound2Id, 1.0f, 1.0f, 1, 0, 1.0f);
                break;
        }
    }
}
