/*
 * On confirming a transfer, recalls the stored memory into CalcMemory's inputText, returns that
 * text to the calling activity under MEMORY_OUT with RESULT_OK, and finishes.
 */
package app.easy.calculator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class TransferYesListener implements DialogInterface.OnClickListener {
    final CalcMemory memory;
    
    TransferYesListener(CalcMemory memory) {
        this.memory = memory;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The recall must happen first, so that the text read below holds the recalled value.
        memory.handleMemoryButton(memory.recallButton);
        
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MEMORY_OUT", memory.inputText.getText().toString());
        memory.setResult(Activity.RESULT_OK, returnIntent);
        memory.finish();
    }
}
