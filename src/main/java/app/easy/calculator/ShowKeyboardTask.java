package app.easy.calculator;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

//코멘트 편집상자를 표시하는 함수
//입력모드시 키보드GUI를 표시한다.
class ShowKeyboardTask implements Runnable {
    final TabStroageComment owner;

    ShowKeyboardTask(TabStroageComment activity) {
        owner = activity;
    }

    public void run() {
        //인풋모드 매니저를 구한다
        InputMethodManager inputMethodManager = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        //showSoftInput : 키보드를 표시한다
        //파라미터 1 : 값을 가져오는 editText객체
        //파라미터 2 : 플래그값
        inputMethodManager.showSoftInput(owner.commentEditText, InputMethodManager.SHOW_FORCED);
    }
}
