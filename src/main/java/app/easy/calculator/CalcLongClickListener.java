package app.easy.calculator;

import android.content.Intent;
import android.view.View;

/**
 * Long-press handler for the main calculator; it always returns true, so no normal click follows a
 * long press.
 */
class CalcLongClickListener implements View.OnLongClickListener {
    final Gen_Calculator owner;

    CalcLongClickListener(Gen_Calculator calculator) {
        owner = calculator;
    }

    public boolean onLongClick(View view) {
        //칼큘레이션 화면에 표시된 결과 글씨를 길게 눌렀을 때 : 계산기록을 액티비티로 표시
        if (view.getId() == R.id.calcEdit)
            owner.openHistory();
        else if (view.getId() == R.id.calcInputEdit)
            //복사 대화상자 표시
            owner.showCopyDialog();
        else if (view.getId() == R.id.msbtn || view.getId() == R.id.mplusbtn || view.getId() == R.id.mminusbtn || view.getId() == R.id.pmbtn || view.getId() == R.id.rootbtn || view.getId() == R.id.onexbtn) {
            //길게 누른 버튼 저장
            owner.currentButton = owner.findViewById(view.getId());
            //버튼 변경 인텐트
            Intent intent = new Intent(owner, CalcBtnChangeAct.class);
            //인텐트에 데이타 삽입
            intent.putExtra("ACT_IN", String.valueOf(view.getId()));
            //버튼변경 액티비티를 호출
            owner.startActivityForResult(intent, 0);
        } else if (view.getId() == R.id.sinbtn || view.getId() == R.id.sinhbtn || view.getId() == R.id.cosbtn || view.getId() == R.id.coshbtn || view.getId() == R.id.tanbtn || view.getId() == R.id.tanhbtn || view.getId() == R.id.lnbtn || view.getId() == R.id.intbtn || view.getId() == R.id.dmsbtn)
            owner.handleButton(view, "20");
        else if (view.getId() == R.id.sbrackbtn || view.getId() == R.id.ebrackbtn || view.getId() == R.id.persentbtn)
            owner.handleButton(view, "99");
        //없는 버튼 길게 눌렀을때 백그라운드뷰에서도 이동안되도록한다.

        return true;
    }
}
