package app.easy.calculator;

import android.content.DialogInterface;

/**
 * onClick takes no action; owner is stored but never read.
 */
class ThirdDialogClickListener implements DialogInterface.OnClickListener {
    final MenuHandler owner;

    ThirdDialogClickListener(MenuHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int idx) {
    }
}
