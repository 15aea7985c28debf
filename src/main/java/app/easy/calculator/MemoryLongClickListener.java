/*
 * Opens CalcMemory's copy menu on a long press and returns true so the press is consumed.
 */
package app.easy.calculator;

import android.view.View;

@SuppressWarnings("Convert2Lambda")
class MemoryLongClickListener implements View.OnLongClickListener {
    final CalcMemory memory;

    MemoryLongClickListener(CalcMemory memory) {
        this.memory = memory;
    }

    @Override
    public boolean onLongClick(View view) {
        this.memory.showCopyMenu();
        return true;
    }
}
