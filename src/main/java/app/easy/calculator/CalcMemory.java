package app.easy.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Locale;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Memory screen: entries are rows of kind "1" in the memory table, MR joins them into one
 * expression and evaluates it, and back can offer to transfer the result.
 */
public class CalcMemory extends Activity {

    private MemoryListAdapter listAdapter;
    private final View.OnClickListener clickListener = new MemoryClickListener(this);
    /**
     * 16 significant digits, used only when formatting the recalled result.
     */
    private final MathContext mathContext = new MathContext(16);
    MemoryDbAdapter database;
    Cursor cursor = null;
    CalcDisplay settings;
    EditText inputText;
    Button recallButton;
    private Typeface typeface;
    private Integer textSize;
    private String currentText = "";
    private Evaluator evaluator;
    /**
     * Set only after MR evaluates, and makes the back key ask before leaving.
     */
    private boolean pendingTransfer = false;

    /**
     * A failed delete is only logged; the list is still requeried so it shows what the table
     * holds.
     */
    private void clearMemory() {
        try {
            database.deleteByKind("1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pendingTransfer = false;
        refreshList();
    }

    void handleMemoryButton(View v) {

        //버튼 진동 설정되어 있으면
        if (settings.vibrateStrength > 0) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(settings.vibrateStrength);
        }

        if (v.getId() == R.id.mcbtn) {
            //MC버튼
            clearMemory();
        } else if (v.getId() == R.id.msbtn) {
            //MS버튼
            //데이타 변경
            if (TextUtils.isEmpty(inputText.getText().toString())) return;
            // MS replaces memory: all kind "1" rows are removed before the single insert, so a
            // later MR yields just this value.
            try {
                database.deleteByKind("1");
            } catch (Exception e) {
                e.printStackTrace();
            }

            saveMemory(inputText.getText().toString());
        } else if (v.getId() == R.id.mrbtn) {
            //MR버튼
            String str;
            // With nothing stored, MR clears the input and pendingTransfer, and returns.
            if (listAdapter.isEmpty()) {
                inputText.setText("");
                pendingTransfer = false;
                return;
            }

            currentText = "";

            //커서의 내용 연결
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Column 2 holds the stored value, and M+/M- store signed values, so rows
                    // "+5", "-3", "+2" join into "+5-3+2".
                    for (int i = 0; i < cursor.getCount(); i++) {
                        currentText = String.format("%s%s", currentText, cursor.getString(2));
                        if (!cursor.moveToNext()) break;
                    }
                }
            }

            //first is + then delete
            if (!currentText.isEmpty()) {
                // A leading '+' is dropped, so "+5-3+2" is evaluated as "5-3+2".
                if (currentText.charAt(0) == '+') {
                    str = currentText.substring(1);
                } else {
                    str = currentText;
                }
            } else {
                str = currentText;
            }

            //결과표시
            inputText.setText(str);
            //인풋값 nomalize
            currentText = settings.normalizeExpression(inputText.getText().toString());
            //인풋값 평가
            evaluateInput();

            // Set even when evaluation failed, because evaluateInput catches its own errors.
            pendingTransfer = true;
        } else if (v.getId() == R.id.mplusbtn) {
            //M+버튼
            if (TextUtils.isEmpty(inputText.getText().toString())) return;

            String str;
            // M+ stores "7" as "+7" and "-4" unchanged, so every row carries its sign for MR's
            // join.
            if (inputText.getText().toString().charAt(0) != '-') {
                str = "+" + inputText.getText().toString();
            } else {
                str = inputText.getText().toString();
            }

            saveMemory(str);
        } else if (v.getId() == R.id.mminusbtn) {
            //M-버튼
            if (TextUtils.isEmpty(inputText.getText().toString())) return;

            String str;
            // M- flips the sign: "7" becomes "-7" and "-4" becomes "+4".
            if (inputText.getText().toString().charAt(0) == '-') {
                str = "+" + inputText.getText().toString().substring(1);
            } else {
                str = "-" + inputText.getText().toString();
            }

            saveMemory(str);
        }
    }

    private void saveMemory(String inputNum) {
        //데이타베이스 갱신
        database.insertMemory("1", inputNum);
        //메모리 리스트 갱신
        refreshList();
    }

    /**
     * Evaluates currentText into inputText, which is cleared first so it stays empty if evaluation
     * throws.
     */
    private void evaluateInput() {

        // Grouping separators are stripped before evaluation, so with "," as separator "1,234+1"
        // is evaluated as "1234+1".
        try {
            inputText.setText("");
            //수식을 평가한다
            String EvalStr = evaluator.evaluate(currentText.replace(settings.groupingSeparatorStr, ""), MathContext.DECIMAL64);

            //평가된 문자열이 유효하면
            if (!EvalStr.isEmpty()) {
                inputText.setText(EvalStr);
                //평가된 문자열을 설정된 값만큼 반올림한 결과를 표시한다
                inputText.setText(settings.formatResult(inputText.getText().toString(), "10", mathContext));
            } else {
                inputText.setText("");
            }
        } catch (Exception e) {
            //오류발생
            Log.e("calcfunc", "연산식 오류", e);
            // Errors are shown as a toast and never rethrown; the finally block restyles the input
            // either way.
            Toast.makeText(this, getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            //결과표시값에서 소수점이 있으면 다른색으로 표시한다
            settings.colorDecimalPoint(inputText, Color.YELLOW, getResources().getColor(R.color.dotcolor));
            //글씨크기를 자동으로 한다
            settings.autoSizeText(inputText, 24f);
        }
    }

    /**
     * On SQLException the cursor stays as it was (null on first load), and the adapter is then
     * built with it.
     */
    private void loadMemory() {
        try {
            //메모리 데이타를 읽어온다
            cursor = database.queryByKind("1");
        } catch (SQLException e) {
            //예외가 발생하면 로그에 예외정보를 기록한다
            Log.e("memory data read fail", e.toString());
            e.printStackTrace();
        }
    }

    //메모리 데이타 복사를 위한 다이얼로그 보여준다
    final void showCopyMenu() {

        new AlertDialog.Builder(this).setTitle(getString(R.string.text_copy)).setItems(R.array.clipboard_stats, new CopyItemListener(this)).show();
    }

    /**
     * The old cursor is closed before the requery so each refresh does not leave an open cursor
     * behind.
     */
    final void refreshList() {

        try {
            //메모리 커서가 닫혀있지 않으면
            if (cursor != null && !cursor.isClosed()) {
                //커서 닫는다
                cursor.close();
            }

            //메모이테이블의 메모리 데이타를 읽어온다
            cursor = database.queryByKind("1");
            //리스트 어댑터의 데이타를 갱신한다
            listAdapter.changeCursor(cursor);
        } catch (Exception e) {
            //예외가 발생하면 예외정보 출력한다
            e.printStackTrace();
        }
    }

    /**
     * Landscape allows more fraction digits than portrait; any other orientation keeps the current
     * format.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //방향을 구분한다
        switch (newConfig.orientation) {
            // Called from onCreate with the system configuration as well, so a format is set
            // before any runtime change.
            case Configuration.ORIENTATION_LANDSCAPE://가로방향
                //소숫점 자리수 변경
                settings.decimalFormat = new DecimalFormat("#,##0.#########################");
                break;
            case Configuration.ORIENTATION_PORTRAIT://세로방향
                //소숫점 자리수 변경
                settings.decimalFormat = new DecimalFormat("#,##0.################");
                break;
        }
    }

    //액티비티가 생성되거나 프로세스가 죽었다가 다시 생성될때
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calc_memory);

        //사용자 메타정보 읽어오기 위한 객체 생성
        settings = new CalcDisplay(this);
        //수식
        evaluator = new Evaluator();
        //수식이 표시되는 컨트롤
        inputText = (EditText) findViewById(R.id.calcInputEdit);
        //설정값 읽기
        settings.loadPreferences(this);

        //메모이테이블에 연결
        database = new MemoryDbAdapter(this);
        //메모이 테이블을 열어본다
        database.open();

        loadMemory();

        //화면 dpi 값을 구하기 위한 객체
        DisplayMetrics metrics = new DisplayMetrics();
        //화면 정보 구하기
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //사용자가 설정한 글자 폰트 종류
        switch (settings.calculationWindowFont) {
            // getDimension returns pixels; dividing by density gives dp, e.g. 48 px at density 2.0
            // is 24 dp.
            case 0:
                //기본값
                typeface = null;
                //글씨크기
                textSize = (int) (getResources().getDimension(R.dimen.memory_result_view_font1_size) / metrics.density);
                break;
            case 1:
                //디지탈폰트1
                //폰트 설정
                typeface = Typeface.createFromAsset(getAssets(), "digital_font1.ttf");
                //글씨크기
                textSize = (int) (getResources().getDimension(R.dimen.memory_result_view_font2_size) / metrics.density);
                break;
            case 2:
                //디지탈폰트2
                //폰트 설정
                typeface = Typeface.createFromAsset(getAssets(), "digital_font1_ital.ttf");
                //글씨크기
                textSize = (int) (getResources().getDimension(R.dimen.memory_result_view_font2_size) / metrics.density);
                break;
        }

        //폰트 설정
        inputText.setTypeface(typeface);
        //글씨크기 설정
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 2);

        // Applies the orientation-dependent decimal format once at start.
        onConfigurationChanged(Resources.getSystem().getConfiguration());

        //계산 결과를 인텐트에서 받아온다
        String calc_result = getIntent().getStringExtra("CALC_RESULT");

        recallButton = (Button) findViewById(R.id.mrbtn);

        //계산 결과로 설정
        inputText.setText(calc_result);

        findViewById(R.id.mrbtn).setOnClickListener(clickListener);
        findViewById(R.id.msbtn).setOnClickListener(clickListener);
        findViewById(R.id.mcbtn).setOnClickListener(clickListener);
        findViewById(R.id.mplusbtn).setOnClickListener(clickListener);
        findViewById(R.id.mminusbtn).setOnClickListener(clickListener);

        //메모이 리스트에 표시할 칼럼이름
        String[] from = {"memory"};
        //리스트에 표시할 컨트롤에 대응되는 레이아웃의 아이디
        int[] to = {R.id.memory_list_txt};

        //리스트 어댑터 생성
        listAdapter = new MemoryListAdapter(this, R.layout.calc_memory_list, cursor, from, to, 0);
        ListView listView = (ListView) findViewById(R.id.InputList);
        listView.setAdapter(listAdapter);
        listView.setDivider(new ColorDrawable(0xFF696969));
        listView.setDividerHeight(2);

        listView.setOnItemLongClickListener(new MemoryItemLongClickListener(this));

        inputText.setOnLongClickListener(new MemoryLongClickListener(this));

        // 데이터 변경 알리기
        listAdapter.notifyDataSetChanged();
    }

    //액티비티 종료
    public void onDestroy() {

        //메모리 커서 닫기
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        if (database != null) {
            //메모이 테이블 닫기
            database.close();
        }

        //상위 클래스 호출
        super.onDestroy();
    }

    //백버튼이 눌러졌을때
    public boolean onKeyUp(int keycode, KeyEvent e) {
        // Back is consumed only while a recalled value is pending; the dialog cannot be cancelled,
        // so Yes or No must be chosen.
        boolean handled = false;

        switch (keycode) {
            //백버튼
            case KeyEvent.KEYCODE_BACK:

                //보류중인 전송
                if (pendingTransfer) {
                    handled = true;
                    //전송을 물어보는 다이얼로그
                    new AlertDialog.Builder(this).setTitle(getString(R.string.transport)).setMessage(getString(R.string.transfer_memory_value)).setCancelable(false).setPositiveButton(getString(R.string.yes), new TransferYesListener(this)).setNegativeButton(getString(R.string.no), new TransferNoListener(this)).show();
                }
                break;
        }

        //백버튼이 눌러지지 않았을 경우엔 기존 처리대로 지정
        if (!handled) return super.onKeyUp(keycode, e);

        //백버튼이 눌러진 경우는 이곳에서 이벤트 처리
        return true;
    }

    //액티비티가 중지될때
    public void onPause() {
        super.onPause();
    }

    //액티비티가 실행될때
    public void onResume() {

        //설정값 읽기
        settings.loadPreferences(this);

        // The flag is only added here, never cleared, so turning the setting off takes effect only
        // in a new window.
        if (settings.keepScreenOn) {
            //화면을 어둡게하거나 잠금화면으로 전환하지않고 앱이 떠있는 상태를 유지한다
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onResume();
    }

    //메모리 리스트 어댑터
    class MemoryListAdapter extends SimpleCursorAdapter {
        private final LayoutInflater inflater;
        final CalcMemory memory = CalcMemory.this;

        //생성자
        private MemoryListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {

            super(context, layout, c, from, to, flags);
            //뷰를 얻기 위한 인플레이터 인스턴스를 얻는다
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        //어댑터가 설정된 리스트스트의 모든 행에 뷰를 지정할 경우 호출
        public void bindView(View view, Context context, Cursor cursor) {

            //현재 커서 행 아이디
            long pos = cursor.getInt(cursor.getColumnIndex("_id"));

            //메모리 값 표시 텍스트
            TextView tv = view.findViewById(R.id.memory_list_txt);
            //폰트 설정
            tv.setTypeface(typeface);
            //글씨크기 설정
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            //리스트에 메모 아이템 표시
            tv.setText(cursor.getString(cursor.getColumnIndex("memory")));

            //행 번호
            tv = view.findViewById(R.id.memory_rownum_txt);
            // Row numbers are 1-based display positions, not row ids.
            tv.setText(String.format(Locale.getDefault(), "%d", cursor.getPosition() + 1));

            //리스트의 각 행에 있는 삭제버튼
            ImageButton delBtn = view.findViewById(R.id.memory_del_btn);
            delBtn.setImageResource(R.drawable.ic_delete_blk);
            // A focusable button inside a list row would stop the row itself from receiving clicks
            // and long clicks.
            delBtn.setFocusable(false);
            delBtn.setOnClickListener(new DeleteClickListener(this, pos, context));
        }

        //새로운 뷰를 만들기 위해 어댑터를 호출
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            //뷰를 반환한다        
            //동적으로 xml에 정의된 레이아웃을 메모리에 적재해서 사용한다
            return inflater.inflate(R.layout.calc_memory_list, viewGroup, false);
        }
    }
}
