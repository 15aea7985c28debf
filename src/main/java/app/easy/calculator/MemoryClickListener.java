/*
 * Passes every click on a CalcMemory button to handleMemoryButton, which decides the action from
 * the view.
 */
package app.easy.calculator;

import android.view.View;

class MemoryClickListener implements View.OnClickListener {
    final CalcMemory memory;
    
    MemoryClickListener(CalcMemory memory) {
        this.memory = memory;
    }
    
    @Override
    public void onClick(View view) {
        memory.handleMemoryButton(view);
    }
}
