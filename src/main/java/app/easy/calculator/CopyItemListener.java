/*
 * Handles the two items of a CalcMemory copy/paste dialog: it copies inputText to the clipboard or
 * pastes the clipboard into it.
 */
package app.easy.calculator;

import android.content.DialogInterface;

class CopyItemListener implements DialogInterface.OnClickListener {
    final CalcMemory memory;
    
    CopyItemListener(CalcMemory memory) {
        this.memory = memory;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                String copyText = memory.inputText.getText().toString();
                // An empty field is skipped, so the clipboard is left as it was.
                if (!copyText.isEmpty()) {
                    memory.settings.copyToClipboard(
                        memory.getApplicationContext(),
                        copyText);
                }
                break;
            case 1:
                // Paste replaces the whole field with whatever readClipboard returns; any index
                // other than 0 or 1 does nothing.
                memory.inputText.setText(
                    memory.settings.readClipboard(memory.getApplicationContext()));
                break;
        }
    }
}
