/*
 * Opens the help item whose HelpItem is stored as the clicked row's tag. In two-pane mode a new
 * HelpItemDetailFragment replaces whatever is in the owning list activity's detail container.
 * Otherwise HelpItemDetailActivity is started. Both paths pass the item's id under "item_id", the
 * key the detail screens read back.
 */
package app.easy.calculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

class HelpItemClickListener implements View.OnClickListener {
    final HelpItemListActivity.HelpItemAdapter adapter;
    HelpItemClickListener(HelpItemListActivity.HelpItemAdapter helpAdapter) {
        adapter = helpAdapter;
    }
    @Override
    public void onClick(View view) {
        HelpContent.HelpItem item = (HelpContent.HelpItem) view.getTag();
        // twoPane is the value the adapter was built with, fixed when the list was set up.
        if (adapter.twoPane) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", item.id);
            HelpItemDetailFragment fragment = new HelpItemDetailFragment();
            fragment.setArguments(arguments);
            FragmentTransaction transaction = adapter.owner.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.helpitem_detail_container, fragment);
            transaction.commit();
        } else {
            Context context = view.getContext();
            Intent intent = new Intent(context, HelpItemDetailActivity.class);
            intent.putExtra("item_id", item.id);
            context.startActivity(intent);
        }
    }
}
