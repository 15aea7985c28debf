package app.easy.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//코멘트 편집 액티비티의 버튼 처리
class CommentActionListener implements View.OnClickListener {
    final TabStroageComment owner;

    CommentActionListener(TabStroageComment activity) {
        owner = activity;
    }

    /**
     * The keyboard is hidden on every click, even for buttons that are then ignored.
     */
    public void onClick(View view) {
        //입력모드 매니저를 구한다
        InputMethodManager inputMethodManager = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        //키보드를 숨긴다
        inputMethodManager.hideSoftInputFromWindow(owner.commentEditText.getWindowToken(), 0);

        //저장버튼
        if (view.getId() == R.id.savebtn) {
            //인텐트 선언
            Intent intent = new Intent();
            //인텐트에 데이타를 추가한다
            intent.putExtra("TRAN_STR_OUT", owner.commentEditText.getText().toString());
            //액티비티를 닫고 부모 액티비티에 결과값을 반환한다
            owner.setResult(Activity.RESULT_OK, intent);
        }
        //취소버튼
        else if (view.getId() != R.id.cancelbtn)
            //다른 버튼이면 무시한다
            return;

        //액티비티를 종료한다
        owner.finish();
    }
}
