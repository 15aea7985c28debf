/*
 * Handles taps on the calculator's buttons. It first gives vibration and sound feedback. Then it
 * either toggles the slide panel (calcScroll), toggles the info text panel, or passes the view and
 * its tag to onCalcButtonClick. Opening the slide panel resets hideCounter and queues the first
 * one-second tick, which AutoHideHandler keeps going. Closing the panel by hand removes that tick,
 * so the loop stops.
 */
package app.easy.calculator;

import android.view.View;

@SuppressWarnings("Convert2Lambda")
class CalculatorButtonClickListener implements View.OnClickListener {
    final Simple_Calculator calculator;

    CalculatorButtonClickListener(Simple_Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        // 버튼 클릭시 진동 작동
        if (this.calculator.display.vibrateStrength > 0)
            this.calculator.vibrator.vibrate(this.calculator.display.vibrateStrength);

        // 버튼 클릭시 Sound 작동
        if (this.calculator.display.buttonSound) {
            // When customBtnSoundKey is 0, this listener plays no sound. Both play calls use
            // priority 1, loop 0 (play once) and normal rate 1.0.
            if (this.calculator.display.customBtnSoundKey != 0) {
                // Panel toggles use clickSoundId and other buttons use buttonSoundId. Volume is
                // soundVolume/20, so 20 gives full volume.
                if (v.getId() == R.id.slidebtn || v.getId() == R.id.calcSpreadBtn) {
                    this.calculator.soundPool.play(this.calculator.clickSoundId,
                            this.calculator.display.soundVolume / 20.0f, this.calculator.display.soundVolume / 20.0f,
                            1, 0, 1.0f);
                } else {
                    if (this.calculator.display.customBtnSoundKey != 0) {
                        this.calculator.soundPool.play(this.calculator.buttonSoundId,
                                this.calculator.display.soundVolume / 20.0f, this.calculator.display.soundVolume / 20.0f,
                                1, 0, 1.0f);
                    }
                }
            }
        }

        // 확장 패널 버튼
        if (v.getId() == R.id.slidebtn) {
            if (this.calculator.calcScroll.getVisibility() == View.INVISIBLE) {
                this.calculator.calcScroll.setVisibility(View.VISIBLE);
                this.calculator.expandPanelWithAnim(this.calculator.calcScroll);
                // The counter restarts at 0, so the auto-close delay is measured from this
                // opening.
                this.calculator.hideCounter = 0;
                if (this.calculator.display.slideButtonAutoClose > 0) {
                    this.calculator.delayHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                this.calculator.closeSlideWithAnim(this.calculator.calcScroll);
                this.calculator.calcScroll.setVisibility(View.INVISIBLE);
                // Removing the queued tick ends AutoHideHandler's loop. The tag check that follows
                // mirrors the one AutoHideHandler runs when it closes the panel.
                if (this.calculator.delayHandler.hasMessages(0)) {
                    this.calculator.delayHandler.removeMessages(0);
                }
                if (this.calculator.ansButton.getTag().equals("20")) {
                    this.calculator.setAnsButtonMode("20");
                }
            }

        // 숫자 펼침 버튼
        } else if (v.getId() == R.id.calcSpreadBtn) {
            if (this.calculator.textPanel.getVisibility() == View.INVISIBLE) {
                // Opening the info panel first closes an open slide panel and cancels its tick, so
                // the info panel does not open over the slide panel.
                if (this.calculator.calcScroll.getVisibility() == View.VISIBLE) {
                    this.calculator.closeSlideWithAnim(this.calculator.calcScroll);
                    this.calculator.calcScroll.setVisibility(View.INVISIBLE);
                    if (this.calculator.delayHandler.hasMessages(0)) {
                        this.calculator.delayHandler.removeMessages(0);
                    }
                }
                // The content is refreshed before the panel becomes visible and scales up.
                this.calculator.updateInfoPanel();
                this.calculator.textPanel.setVisibility(View.VISIBLE);
                this.calculator.animPanelScaleUp(this.calculator.textPanel);
            } else {
                this.calculator.animPanelScaleDown(this.calculator.textPanel);
                this.calculator.textPanel.setVisibility(View.INVISIBLE);
            }

            // 숫자 버튼
        } else {
            // Any other view is treated as a calculator key, and its tag is passed on as the key
            // value.
            this.calculator.onCalcButtonClick(v, v.getTag());
        }
    }
}
