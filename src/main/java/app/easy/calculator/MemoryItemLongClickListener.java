/*
 * Returns a stored memory value to the calling screen on a long press. It reads the "memory"
 * column from the row the CalcMemory cursor is currently on. A non-empty value goes back as
 * RESULT_OK in extra MEMORY_OUT and the screen finishes. A null or empty value shows a long toast,
 * and the screen stays open.
 */
package app.easy.calculator;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

@SuppressWarnings("Convert2Lambda")
class MemoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CalcMemory memory;

    MemoryItemLongClickListener(CalcMemory memory) {
        this.memory = memory;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String strContent = this.memory.cursor.getString(
                this.memory.cursor.getColumnIndex("memory"));
        if (!TextUtils.isEmpty(strContent)) {
            Intent intent = new Intent();
            intent.putExtra("MEMORY_OUT", strContent);
            this.memory.setResult(Activity.RESULT_OK, intent);
            this.memory.finish();
        } else {
            Toast.makeText(this.memory, this.memory.getString(
                    R.string.transfer_value_empty), Toast.LENGTH_LONG).show();
        }

        // Returning true consumes the long press so no item click follows.
        return true;
    }
}
