/*
 * Shows the history screen as two tabbed pages, a history list and a storage list, in a ViewPager.
 * onCreate builds the pager adapter and links the TabLayout to the pager. Only then does it give
 * each tab a custom view with its title and an icon above it. HistoryPagerAdapter keeps fragments
 * and titles in parallel lists, so one index picks both a page and its title.
 */
package app.easy.calculator;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryAct extends AppCompatActivity {

	public boolean storageChanged = false;

	private TabLayout tabLayout;

	private void setupViewPager(ViewPager viewPager) {
		HistoryPagerAdapter adapter = new HistoryPagerAdapter(getSupportFragmentManager());
		// The order of these calls sets the page order: history is page 0 and storage is page 1,
		// which setupTabs relies on.
		adapter.addFragment(new HistoryTab(), getString(R.string.history_tab1_title));
		adapter.addFragment(new StorageHistoryFragment(), getString(R.string.history_tab2_title));
		viewPager.setAdapter(adapter);
	}

	private void setupTabs() {
		 TextView customTab1 = (TextView) TextView.inflate(this, R.layout.custom_tab, null);
		customTab1.setText(getString(R.string.history_tab1_title));
		// Only the top drawable is set, which places the icon above the title text.
		customTab1.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.tab_history, 0, 0);
		tabLayout.getTabAt(0).setCustomView(customTab1);
		 TextView customTab2 = (TextView) TextView.inflate(this, R.layout.custom_tab, null);
		customTab2.setText(getString(R.string.history_tab2_title));
		customTab2.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.tab_storage, 0, 0);
		tabLayout.getTabAt(1).setCustomView(customTab2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_history);

		// Set a Toolbar to replace the ActionBar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Create the adapter that returns a fragment for each of the two tabs.
		ViewPager viewPager = (ViewPager) findViewById(R.id.hviewpager);
		setupViewPager(viewPager);
		tabLayout = (TabLayout) findViewById(R.id.htabs);
		tabLayout.setupWithViewPager(viewPager);
		// setupTabs needs the tabs that setupWithViewPager has just created from the adapter's
		// pages; called any earlier, getTabAt would find no tabs to customise.
		setupTabs();
	}

	class HistoryPagerAdapter extends FragmentPagerAdapter {
		/**
		 * addFragment is the only place that adds to either list, so both stay the same length and
		 * getPageTitle(i) names the page that getItem(i) returns.
		 */
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		HistoryPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}
}
