package app.easy.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Single-pane host for one help item, opened with an "item_id" extra by HelpItemClickListener.
 */
public class HelpItemDetailActivity extends AppCompatActivity {
	String itemId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpitem_detail);

		// Show the Up button in the action bar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
		setSupportActionBar(toolbar);
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// The listener reads itemId when tapped. itemId is assigned later in this method, but
		// before any tap can reach it.
		fab.setOnClickListener(new VideoLinkClickListener(this));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		itemId = getIntent().getStringExtra("item_id");
		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			// Passed on under the same "item_id" key, which HelpItemDetailFragment reads from its
			// arguments.
			arguments.putString("item_id", getIntent().getStringExtra("item_id"));
			HelpItemDetailFragment fragment = new HelpItemDetailFragment();
			fragment.setArguments(arguments);
			FragmentTransaction _transaction = getSupportFragmentManager().beginTransaction();
			_transaction.add(R.id.helpitem_detail_container, fragment);
			_transaction.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up goes back to the help list screen instead of finishing to whatever screen opened this
		// one.
		if (id == android.R.id.home) {
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown.
			NavUtils.navigateUpTo(this, new Intent(this, HelpItemListActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
