/*
 * Opens the store listing for the app whose package id is in the extra_lotto_app_id string, using
 * a market: view intent started from the LottoAppDown activity.
 */
package app.easy.calculator;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler that opens the store page of the app LottoAppDown offers.
 */
class BuyClickListener implements View.OnClickListener {
    final LottoAppDown activity;

    BuyClickListener(LottoAppDown context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        // A failure to start the intent, such as no app handling market: links, is only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + activity.getString(R.string.extra_lotto_app_id)));
            activity.startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
