package app.easy.calculator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 색상 피커 설정 항목 대화상자
 * The implementation of ColorPickerPreference, using ColorWheelView.
 */
class ColorPickerPreference extends DialogPreference {

    //샘플 텍스트 색상
    //The sample text
    private TextView summaryView;
    //색상 선택 원형 컨트롤
    //The color wheel, on which to select a color.
    private ColorWheelView wheelView;
    //선택된 색상
    //The color picked.
    int pickedColor;
    //최후 저장된 색상
    //The color saved last.
    private int savedColor;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view built by the superclass is discarded in favour of the color_picker layout.
        super.onCreateView(parent);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.color_picker, parent, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getTitle());

        summaryView = (TextView) view.findViewById(R.id.summary);
        summaryView.setText(getSummary());

        //기본값
        savedColor = getKey().equals("dialog_color_piker1") ? Color.GREEN : Color.MAGENTA;
        //설정값 읽기
        SharedPreferences pref = getPreferenceManager().getSharedPreferences();
        // CalcDisplay's defaults (green, magenta) are used when nothing is stored under the key yet.
        savedColor = pref.getInt(getKey(), savedColor);
        summaryView.setTextColor(savedColor);

        return view;
    }

    //저장버튼 눌렀을때
    @SuppressLint("UseValueOf")
    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // Saved only on a positive close; commit writes synchronously, then listeners are told,
        // and their return value is ignored.
        if (positiveResult) {
            //선택된 색상 가져오기
            pickedColor = wheelView.getSelectedColor();
            //선택된 색상 적용
            summaryView.setTextColor(pickedColor);
            //설정값 쓰기
            SharedPreferences.Editor ed = getEditor();
            ed.putInt(getKey(), pickedColor);
            ed.commit();
            callChangeListener(pickedColor);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        //색상선택 이벤트 리스너
        OnColorPickedListener listener = new ColorPickerCallback(this);

        //색상 선택 대화상자 레이아웃
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        //색상 선택 컨트롤 생성
        wheelView = new ColorWheelView(getContext(), listener, savedColor);
        layout.addView(wheelView);
        layout.setId(android.R.id.widget_frame);
        layout.setGravity(Gravity.CENTER);

        builder.setView(layout);
    }

    //색상 선택 인터페이스 리스너
    interface OnColorPickedListener {

        //메소드
        void onColorPicked(int color);
    }

    //색상 선택 원형 컨트롤 정의
    private class ColorWheelView extends View {
        //원주율
        private final float pi = 3.1415925f;
        //대화상자 폭
        private final int width = 300;
        //대화상자 높이
        private final int height = 300;
        //선택된 색상 원형 컨트롤 반지름
        private final int radius = 100;
        //색상 선택 리스너
        private final OnColorPickedListener colorListener;
        //색상 그라데이션 정의
        private final int[] gradientColors;
        //배경색상 선택 컨트롤의 색상 그라데이션 페인트
        private final Paint ringPaint;
        //중앙 색상 페인트
        private final Paint centerPaint;
        //눌림상태 플래그
        private boolean pressedInside;
        //드래깅 상태 플래그
        private boolean dragging;

        ColorWheelView(Context context, OnColorPickedListener listener, int initialColor) {
            super(context);

            colorListener = listener;
            //빨강, 자홍, 파랑, 청록, 초록, 노랑, 빨강 순서대로 그라데이션 효과
            gradientColors = new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
            //그라데이션 구성
            Shader shader = new SweepGradient(0, 0, gradientColors, null);

            //색상 웰 페인터
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            //그라데이션 적용
            ringPaint.setShader(shader);
            //그리기 스타일 설정을 스트로크 형식으로 지정
            ringPaint.setStyle(Paint.Style.STROKE);
            //윤곽선 굵기
            ringPaint.setStrokeWidth(60 * 2);//피커 넓이 결정

            //선택된 색상 원형 컨트롤 페인터
            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            //중앙에 표시할 팔레트의 초기 색상 설정
            centerPaint.setColor(initialColor);
            //윤곽선 굵기
            centerPaint.setStrokeWidth(5);
        }

        //선택된 색상 반환
        private int getSelectedColor() {
            //색상 피커에서 선택된 색을 반환
            return centerPaint.getColor();
        }

        //선형보간
        private int interpolate(int color0, int color1, float fraction) {
            // Rounds toward the nearer value, e.g. from 255 to 0 at 0.25: 255 + round(-63.75) =
            // 191.
            return color0 + Math.round(fraction * (color1 - color0));
        }

        //위치에 따른 선형보간된 색상
        private int colorAt(int[] stops, float position) {

            // Both ends are clamped, which also keeps stopIndex + 1 inside the array when position
            // is 1.
            if (position <= 0) {
                return stops[0];
            }

            if (position >= 1) {
                return stops[stops.length - 1];
            }

            // With 7 stops, position 0.5 scales to 3.0: index 3, fraction 0, giving stops[3]
            // exactly.
            float scaledPosition = position * (stops.length - 1);
            int stopIndex = (int) scaledPosition;
            float fraction = scaledPosition - stopIndex;
            int stopColor0 = stops[stopIndex];
            int stopColor1 = stops[(stopIndex + 1)];
            int a = interpolate(Color.alpha(stopColor0), Color.alpha(stopColor1), fraction);
            int r = interpolate(Color.red(stopColor0), Color.red(stopColor1), fraction);
            int g = interpolate(Color.green(stopColor0), Color.green(stopColor1), fraction);
            int b = interpolate(Color.blue(stopColor0), Color.blue(stopColor1), fraction);

            return Color.argb(a, r, g, b);
        }

        @SuppressLint("DrawAllocation")
        protected void onDraw(Canvas canvas) {
            //원을 그릴 반지름
            float r = width - ringPaint.getStrokeWidth() * 0.5f;

            //점을 (x+dx, y+dy)으로 이동
            canvas.translate(width, width);
            //외곽 원
            canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
            //팔레트 중앙에 현재 선택된 색상 표시
            canvas.drawCircle(0, 0, radius, centerPaint);

            // setAlpha changes the paint's color, so the color is saved first and restored
            // afterwards to keep the selected color opaque.
            if (dragging) {
                //현재 색상 저장
                int color = centerPaint.getColor();
                //기존 중앙 색상의 외각선만 표시
                centerPaint.setStyle(Paint.Style.STROKE);

                if (pressedInside)
                    //선택된 색상
                    centerPaint.setAlpha(0xFF);
                else
                    //선택 안된 색상 50% 투명
                    centerPaint.setAlpha(0x80);

                //선택된 색상 주변에 테두리 그려주기
                canvas.drawCircle(0, 0, radius + centerPaint.getStrokeWidth(), centerPaint);
                //기존의 채우기 스타일로 복구
                centerPaint.setStyle(Paint.Style.FILL);
                //현재 색상으로 복구
                centerPaint.setColor(color);
            }
        }

        //컨트롤 TouchEvent 클릭을 위한 프로세서
        public boolean performClick() {
            super.performClick();
            return true;
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = width * 2;
            //사이즈 결정
            setMeasuredDimension(size, size);
        }

        public boolean onTouchEvent(MotionEvent event) {

            // Touch coordinates are shifted to be relative to the wheel center.
            float x = event.getX() - width;
            float y = event.getY() - width;
            boolean inCenter = Math.sqrt(x * x + y * y) <= radius;

            // A press outside the center falls through to ACTION_MOVE, so touching the ring picks
            // a color at once.
            switch (event.getAction()) {
                //화면을 누르는 동작
                case MotionEvent.ACTION_DOWN:
                    //드래깅중 상태 설정
                    dragging = inCenter;

                    if (inCenter) {
                        //누름 상태 설정
                        pressedInside = true;
                        //다시 그려주기
                        invalidate();
                        return true;
                    }
                //화면을 이동하는 동작
                case MotionEvent.ACTION_MOVE:

                    // While dragging from the center, redraws happen only when the touch crosses
                    // the disc edge; break still ends in return true.
                    if (dragging) {

                        if (pressedInside != inCenter) {
                            pressedInside = inCenter;
                        } else {
                            break;
                        }
                    } else {
                        //x값과 y값을 이용해서 각도를 구한다.
                        float angle = (float) Math.atan2(y, x);
                        //-PI~PI 값을 2PI로 나누고 음수면 1을 더해 0~1 사이의 값으로 바꿔준다.
                        float unit = angle / (2 * pi);

                        if (unit < 0) {
                            unit += 1;
                        }

                        //구해온 위치의 색상을 구한다.
                        centerPaint.setColor(colorAt(gradientColors, unit));
                    }

                    invalidate();
                    return true;
                //화면에서 손을 떼는 동작
                case MotionEvent.ACTION_UP:

                    // A color is reported only when the press began and ended inside the center
                    // disc.
                    if (dragging) {
                        //중앙 부분을 눌렀을 경우
                        if (inCenter) {
                            //선택된 색상을 리스너에서 사용할 수 있게 전달해준다.
                            colorListener.onColorPicked(centerPaint.getColor());
                        }

                        dragging = false;
                        invalidate();
                        //컨트롤 TouchEvent 클릭을 위한 프로세서
                        performClick();
                    }

                    return true;
            }

            // Other actions are consumed without changing state.
            return true;
        }
    }
}
