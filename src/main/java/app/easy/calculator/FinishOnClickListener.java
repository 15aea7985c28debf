/*
 * Closes the LottoAppDown activity it was built with whenever the view it is attached to is
 * clicked.
 */
package app.easy.calculator;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final LottoAppDown exitHandler;

    FinishOnClickListener(LottoAppDown context) {
        this.exitHandler = context;
    }

    @Override
    public void onClick(View view) {
        exitHandler.finish();
    }
}
