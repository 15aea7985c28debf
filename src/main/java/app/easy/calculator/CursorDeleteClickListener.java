/*
 * Handles a click on the delete-at-cursor key. It records the cursor position in selectionStart
 * and returns without feedback when the cursor is at the start or there is no selection (-1).
 * Otherwise it vibrates and plays either the system click (when customBtnSoundKey is 0) or the
 * custom sound. It then passes the view's tag to onCalcButtonClick.
 */
package app.easy.calculator;

import android.view.SoundEffectConstants;
import android.view.View;

@SuppressWarnings("Convert2Lambda")
class CursorDeleteClickListener implements View.OnClickListener {
    final Simple_Calculator calculator;

    CursorDeleteClickListener(Simple_Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        calculator.selectionStart = calculator.calcEdit.getSelectionStart();
        if (calculator.selectionStart <= 0) return;

        calculator.vibrator.vibrate(calculator.display.vibrateStrength);
        if (calculator.display.buttonSound) {
            if (calculator.display.customBtnSoundKey == 0) {
                view.playSoundEffect(SoundEffectConstants.CLICK);
            } else {
                calculator.soundPool.play(calculator.buttonSoundId,
                        calculator.display.soundVolume/20.0f, calculator.display.soundVolume/20.0f,
                        1, 0, 1.0f);
            }
        }

        calculator.onCalcButtonClick(view, view.getTag());
    }
}
