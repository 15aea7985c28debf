/*
 * Deletes one CalcMemory entry when its button is clicked. The row id is fixed when the listener
 * is built, and the list is reloaded only if the delete matched a row.
 */
package app.easy.calculator;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class DeleteClickListener implements View.OnClickListener {
    final CalcMemory.MemoryListAdapter helper;
    final long id;
    final Context context;
    
    DeleteClickListener(CalcMemory.MemoryListAdapter helper, long id, Context context) {
        this.helper = helper;
        this.id = id;
        this.context = context;
    }
    
    @Override
    public void onClick(View view) {
        // deleteById returns true when a row matched the id.
        if (!helper.memory.database.deleteById(id)) {
            // On failure the list is left as it is and a short toast shows the faile_delete
            // string.
            Toast.makeText(context, helper.memory.getString(R.string.faile_delete), 
                Toast.LENGTH_SHORT).show();
        } else {
            // The refresh makes the removed row vanish from the list.
            helper.memory.refreshList();
        }
    }
}
