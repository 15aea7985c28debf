package app.easy.calculator;

import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressWarnings("Convert2Lambda")
class CalcHandler extends Handler {
    final Gen_Calculator calculator;

    CalcHandler(Gen_Calculator calculator) {
        this.calculator = calculator;
    }

    /**
     * Ticks once a second while the slide panel is open. Each tick raises autoCloseTicks; once it
     * reaches slideButtonAutoClose, the panel closes and no further tick is posted. A setting of 0
     * or less stops the ticking.
     */
    @Override
    public void handleMessage(Message msg) {
        if (this.calculator.engine.slideButtonAutoClose > 0) {
            this.calculator.autoCloseTicks++;
            if ((this.calculator.autoCloseTicks >= this.calculator.engine.slideButtonAutoClose)
                    && (this.calculator.calcScrollView.getVisibility() == View.VISIBLE))
            {
                this.calculator.animateGroupOut(this.calculator.calcScrollView);
                this.calculator.calcScrollView.setVisibility(View.INVISIBLE);
                if (this.calculator.hideHandler.hasMessages(0)) {
                    this.calculator.hideHandler.removeMessages(0);
                }
                if (this.calculator.actionButton.getTag().equals("20")) {
                    this.calculator.updateAnsButton("20");
                }
            } else {
                this.calculator.hideHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

    }
}
