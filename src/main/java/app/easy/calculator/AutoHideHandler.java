/*
 * Closes the calculator's slide panel on its own after a run of one-second ticks. Each message
 * raises the shared hideCounter. Once the counter reaches display.slideButtonAutoClose while
 * calcScroll is visible, the panel closes and the queued tick is dropped. Otherwise another tick
 * is queued 1000 ms later.
 */
package app.easy.calculator;

import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressWarnings("Convert2Lambda")
class AutoHideHandler extends Handler {
    final Simple_Calculator calculator;

    AutoHideHandler(Simple_Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void handleMessage(Message msg) {
        // A limit of zero or less ends the loop, because no further message is queued. With a
        // limit of 5, and the counter reset to 0 when the panel opens, the fifth tick closes the
        // panel about five seconds after opening.
        if (this.calculator.display.slideButtonAutoClose > 0) {
            this.calculator.hideCounter++;
            if ((this.calculator.hideCounter >= this.calculator.display.slideButtonAutoClose)
                    && (this.calculator.calcScroll.getVisibility() == View.VISIBLE))
            {
                this.calculator.closeSlideWithAnim(this.calculator.calcScroll);
                this.calculator.calcScroll.setVisibility(View.INVISIBLE);
                if (this.calculator.delayHandler.hasMessages(0)) {
                    this.calculator.delayHandler.removeMessages(0);
                }
                if (this.calculator.ansButton.getTag().equals("20")) {
                    this.calculator.setAnsButtonMode("20");
                }
            } else {
                this.calculator.delayHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

    }
}
