/*
 * Shows the help sections in a list and opens the chosen one either beside the list or on its own
 * screen. onCreate turns on two-pane mode if the layout holds a detail container, then builds the
 * adapter, which copies that flag. Each bound row carries its HelpItem as a tag and shares one
 * HelpItemClickListener, which reads both the tag and the flag. The toolbar button starts a
 * support email through MailClickListener.
 */
package app.easy.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class HelpItemListActivity extends AppCompatActivity {
	private boolean twoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpitem_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(getTitle());
		 FloatingActionButton fab = (FloatingActionButton)
		 findViewById(R.id.fab);
		 fab.setOnClickListener(new MailClickListener(this));
		// Only layouts that include the detail container give two-pane mode; without it twoPane
		// keeps its default of false.
		if (findViewById(R.id.helpitem_detail_container) != null) {
			twoPane = true;
		}
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.helpitem_list);
		// This must follow the two-pane check, since the adapter copies twoPane when it is created
		// and does not see later changes.
		setupList(recyclerView);
	}

	private void setupList(RecyclerView recyclerView) {
		recyclerView.setAdapter(new HelpItemAdapter(this, HelpContent.sections, twoPane));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class HelpItemAdapter extends RecyclerView.Adapter<HelpItemListActivity.HelpItemAdapter.ItemViewHolder> {

		private final List<HelpContent.HelpItem> items;
		final HelpItemListActivity owner;
		final boolean twoPane;

		HelpItemAdapter(HelpItemListActivity activity, List<HelpContent.HelpItem> itemList, boolean isTwoPane) {
			items = itemList;
			owner = activity;
			twoPane = isTwoPane;
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.helpitem_list_content, viewGroup, false);
			return new ItemViewHolder(listItemView);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
			viewHolder.idText.setText(items.get(i).id);
			viewHolder.contentText.setText(items.get(i).title);
			// HelpItemClickListener reads this tag to learn which item was tapped.
			viewHolder.itemView.setTag(items.get(i));
			viewHolder.itemView.setOnClickListener(clickListener);
		}

        @Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * One listener serves every row, because the item comes from the clicked view's tag.
		 */
		private final View.OnClickListener clickListener = new HelpItemClickListener(this);

		class ItemViewHolder extends RecyclerView.ViewHolder {
			final TextView idText;
			final TextView contentText;

			ItemViewHolder(View itemView) {
				super(itemView);
				idText = itemView.findViewById(R.id.id_text);
				contentText = itemView.findViewById(R.id.content);
			}
		}
	}
}
