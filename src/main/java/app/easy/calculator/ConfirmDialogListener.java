/*
 * Applies a confirmed button change: it saves the owner's index through the activity and then
 * finishes it. Saving comes first, so the choice is stored before the screen closes.
 */
package app.easy.calculator;

import android.content.DialogInterface;

@SuppressWarnings("Convert2Lambda")
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ChangeButtonClickListener owner;

    ConfirmDialogListener(ChangeButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.holder.activity.saveChoice(this.owner.index);
        this.owner.holder.activity.finish();
    }
}
