package app.easy.calculator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Shows one help page, chosen by the "item_id" argument, in a WebView.
 */
public class HelpItemDetailFragment extends Fragment {

	private HelpContent.HelpItem item;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Look up the help item named by the fragment arguments. onCreate runs before
		// onCreateView, which loads the item's page.
		if (getArguments().containsKey("item_id")) {
			item = HelpContent.sectionsById.get(getArguments().getString("item_id"));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The toolbar title is set once the activity's views exist.
		if (getArguments().containsKey("item_id")) {
			 Activity activity = getActivity();
			 CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout)
			 activity.findViewById(R.id.toolbar_layout);
			if (appBarLayout != null)
			 appBarLayout.setTitle(item.title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.helpitem_detail, container, false);
		// Show the help page for the item in the WebView.
		if (item != null) {
			WebView helpItemDetail = (WebView) rootView.findViewById(R.id.helpitem_detail2);
			helpItemDetail.getSettings().setJavaScriptEnabled(true);
			// Fully transparent ARGB, so the container behind the page shows through.
			helpItemDetail.setBackgroundColor(Color.TRANSPARENT);
			String langPref;
			// Only Korean gets the _ko pages; every other language loads the English pages.
			String langPack = getResources().getConfiguration().locale.getLanguage();
			if (langPack.equals("ko"))
				langPref = "kor";
			else
				langPref = "eng";
			if (langPref.equals("kor")) {
				// The body values "1" to "3" pick the page. Any other value loads nothing and
				// leaves the view blank.
				switch (item.body){
					case "1":
						helpItemDetail.loadUrl("file:///android_asset/persent_help_ko.html");
						break;
					case "2":
						helpItemDetail.loadUrl("file:///android_asset/memory_help_ko.html");
						break;
					case "3":
						helpItemDetail.loadUrl("file:///android_asset/bracket_help_ko.html");
						break;
				}
			} else {
				switch (item.body){
					case "1":
						helpItemDetail.loadUrl("file:///android_asset/persent_help.html");
						break;
					case "2":
						helpItemDetail.loadUrl("file:///android_asset/memory_help.html");
						break;
					case "3":
						helpItemDetail.loadUrl("file:///android_asset/bracket_help.html");
						break;
				}
			}
		}

		return rootView;
	}
}
