package app.easy.calculator;

import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Shared click handler for the main calculator: vibration and sound first, then keypad and
 * input-area toggles, otherwise the button's tag goes to handleButton.
 */
class CalcClickListener implements View.OnClickListener {
    final Gen_Calculator owner;

    CalcClickListener(Gen_Calculator calculator)
    {
        owner = calculator;
    }

    public void onClick(View view)
    {
        //버튼 진동 설정되어 있으면
        if (owner.engine.vibrateStrength > 0)
        {
            // The vibration strength setting is used as the duration in milliseconds.
            owner.vibrator.vibrate(owner.engine.vibrateStrength);
        }

        //버튼클릭 사운드 플레이
        if (owner.engine.buttonSound&&owner.engine.customBtnSoundKey!=0)
        {
            //버튼 사운드 재생
            if (view.getId() == R.id.nextbtn || view.getId() == R.id.previousbtn || view.getId() == R.id.slidebtn || view.getId() == R.id.calcSpreadBtn)
                owner.soundPool.play(owner.clickSoundId, owner.engine.soundVolume / 20.0f, owner.engine.soundVolume / 20.0f, 1, 0, 1.0F);
            else if (owner.engine.customBtnSoundKey!=0)
                owner.soundPool.play(owner.buttonSoundId, owner.engine.soundVolume / 20.0f, owner.engine.soundVolume / 20.0f, 1, 0, 1.0F);
        }
        // CE and DEL come here from their touch listeners and have no click listener, so
        // performClick plays no system click for them.
        else if (owner.engine.buttonSound && (view.getId() == R.id.cebtn || view.getId() == R.id.delbtn))
            view.playSoundEffect(SoundEffectConstants.CLICK);

        if (view.getId() == R.id.slidebtn)
        {
            //키패드보기/숨김 버튼

            if (owner.calcScrollView.getVisibility() == View.INVISIBLE) {
                // Showing the keypad resets autoCloseTicks and, with auto close on, queues hide
                // message 0 for one second later.
                owner.calcScrollView.setVisibility(View.VISIBLE);
                //키패드 보임 애니메이션 효과
                owner.animateGroupIn(owner.calcScrollView);
                //히스토리 단계 초기화
                owner.autoCloseTicks =0;
                //키패드가 보여지는 상태에서 자동 숨김기능이 설정되면
                if (owner.engine.slideButtonAutoClose>0) owner.hideHandler.sendEmptyMessageDelayed(0, 1000);
            }
            else
            {
                //키패드 숨김 애니메이션 효과
                owner.animateGroupOut(owner.calcScrollView);
                //보이지 않도록 해준다
                owner.calcScrollView.setVisibility(View.INVISIBLE);
                //대기중인 자동 숨김 메시지 제거
                if (owner.hideHandler.hasMessages(0)) owner.hideHandler.removeMessages(0);

                // The action button's tag must be non-null here.
                if (owner.actionButton.getTag().equals("20"))
                    owner.updateAnsButton("20");
            }
        }
        else if (view.getId() == R.id.calcSpreadBtn)
        {
            //인풋영역보기 버튼
            if (owner.calcTextLayout.getVisibility() == View.INVISIBLE)
            {
                //키패드가 보여지면
                if (owner.calcScrollView.getVisibility()==View.VISIBLE)
                {
                    //키패드 숨김 애니메이션 효과
                    owner.animateGroupOut(owner.calcScrollView);
                    //보이지 않도록 해준다
                    owner.calcScrollView.setVisibility(View.INVISIBLE);
                    //대기중인 자동 숨김 메시지 제거
                    if (owner.hideHandler.hasMessages(0)) owner.hideHandler.removeMessages(0);
                }

                // The secondary input is refreshed before the area becomes visible.
                owner.updateSecondaryInput();
                //보이도록 해준다
                owner.calcTextLayout.setVisibility(View.VISIBLE);
                //인풋영역 보임 애니메이션 효과
                owner.animateGroupFromTop(owner.calcTextLayout);
            }
            else {
                //인풋영역 숨김 애니메이션 효과
                owner.startFadeSlide(owner.calcTextLayout);
                //보이지 않도록 해준다
                owner.calcTextLayout.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            //각 버튼명령처리
            owner.handleButton(view, view.getTag());
        }
    }
}
