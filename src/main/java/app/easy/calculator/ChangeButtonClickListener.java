/*
 * Asks the user to confirm a button change before applying it. The positive button gets
 * ConfirmDialogListener, which reads this listener's holder and index to save the choice. The
 * negative button gets NoOpDialogListener, so declining changes nothing.
 */
package app.easy.calculator;

import android.app.AlertDialog;
import android.view.View;

@SuppressWarnings("Convert2Lambda")
class ChangeButtonClickListener implements View.OnClickListener {
    /**
     * The adapter whose activity supplies the dialog strings and the saveChoice target.
     */
    final CalcBtnChangeAct.ButtonListAdapter holder;
    final int index;

    ChangeButtonClickListener(CalcBtnChangeAct.ButtonListAdapter holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // 새 AlertDialog 생성
        new AlertDialog.Builder(view.getContext())
                .setTitle(this.holder.activity.getString(R.string.information))
                .setMessage(this.holder.activity.getString(R.string.btn_change_msg))
                .setPositiveButton(this.holder.activity.getString(R.string.yes),
                        new ConfirmDialogListener(this))
                .setNegativeButton(this.holder.activity.getString(R.string.no),
                        new NoOpDialogListener(this))
                .show();
    }
}
