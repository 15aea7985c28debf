/*
 * Screen for writing a comment on a stored calculation. It shows the TRAN_INFO_STR extra with
 * bold, colored operators and fills the editor with any TRAN_COMMENT_STR comment. Save and cancel
 * both go to one CommentActionListener.
 */
package app.easy.calculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class TabStroageComment extends Activity {
    /**
     * Created along with the activity on the main thread, so the tasks it posts run there.
     */
    private final Handler handler = new Handler();
    private final View.OnClickListener clickListener = new CommentActionListener(this);
    EditText commentEditText;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.tab_storage_comment);

        CalcDisplay calcDisplayObj = new CalcDisplay(this);
        // Fills baseColor and the two dialog colors read below.
        calcDisplayObj.loadPreferences(this);

        TextView displayTextView = findViewById(R.id.s_text1);

        findViewById(R.id.savebtn).setOnClickListener(clickListener);
        findViewById(R.id.cancelbtn).setOnClickListener(clickListener);

        commentEditText = findViewById(R.id.commentEdit);

        Intent intent = getIntent();
        displayTextView.setText(intent.getStringExtra("TRAN_INFO_STR"));

        String comment = intent.getStringExtra("TRAN_COMMENT_STR");

        if (!TextUtils.isEmpty(comment)) {
            commentEditText.setText(comment);
            // Puts the cursor after the existing comment so that typing adds to it.
            commentEditText.setSelection(commentEditText.length());
        }

        int color1;
        int color2;

        // With the base color setting on, operators use fixed green and magenta. Otherwise they
        // use dialogColor1 and dialogColor2 as loaded by loadPreferences.
        if (calcDisplayObj.baseColor) {
            color1 = Color.GREEN;
            color2 = Color.MAGENTA;
        } else {
            color1 = calcDisplayObj.dialogColor1;
            color2 = calcDisplayObj.dialogColor2;
        }

        calcDisplayObj.colorizeOperatorsBold(displayTextView, color1, color2);
        // ShowKeyboardTask runs half a second after setup, on the main thread.
        handler.postDelayed(new ShowKeyboardTask(this), 500);
    }
}
