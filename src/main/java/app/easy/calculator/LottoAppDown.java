/*
 * Activity that shows a layout with two buttons: one handled by BuyClickListener, and an exit
 * button whose FinishOnClickListener is given this activity.
 */
package app.easy.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class LottoAppDown extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottoappdown);
		final View buyBtn = findViewById(R.id.buybtn);
		buyBtn.setOnClickListener(new BuyClickListener(this));
		final View exitBtn = findViewById(R.id.exitbtn);
		exitBtn.setOnClickListener(new FinishOnClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
