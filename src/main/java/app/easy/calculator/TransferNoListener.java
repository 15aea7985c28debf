/*
 * Cancels the transfer dialog and closes CalcMemory, with no result set here.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class TransferNoListener implements DialogInterface.OnClickListener {
    final CalcMemory memory;
    
    TransferNoListener(CalcMemory memory) {
        this.memory = memory;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        memory.finish();
    }
}
