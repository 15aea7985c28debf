package app.easy.calculator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.math.MathContext;
import java.text.DecimalFormat;

public class Gen_Calculator extends Activity {
    float resultTextSize;
    private float calcTextSize;
    float digitTextSize;
    int cursorStart;
    private ExpressionEvaluator angleMode;
    int buttonWidth;
    Vibrator vibrator;
    Button currentButton;
    Button clearEntryButton, fmeBtn, plusButton, minusButton, extraButton, invBtn, coshBtn, cosBtn, clearButton, ansButton,
            intBtn, clearAllButton, historyList, actionButton;
    HorizontalScrollView calcScrollView;
    LinearLayout digitLayout1, digitLayout2, addButtonRow, calcTextLayout;
    private ImageButton calcMemoryButton, imageButtonBack, imageButtonMemory, expandButton, collapseButton, historyButton;
    int buttonHeight; private Boolean animateOn; private EditText calcTextEdit;
    private Button digit1Btn, auxButton, backspaceButton, buttonDigit7, buttonDigit8, buttonDigit0, buttonDigit1,
            buttonDigit2, buttonDigit3, angleButton, bracketCloseButton;
    private ImageButton imageButtonAux;
    private TextView etcInfoText, angleModeView, historyInfoText, expressionView, infoText2;
    private LayoutAnimationController layoutAnim;
    private Boolean enabledFlag, hasHistory;
    private int altButtonColor, selectedIndex;
    private int buttonMargin;
    private Animation animationIn, animationOut, animationSlideIn, animationSlideOut;
    private HistoryDbAdapter historyDb; private MemoryDbAdapter settingsStore; private ViewFlipper flipper;
    private Cursor historyCursor; EditText calcEdit, resultField;
    private LinearLayout editPanel, bottomPanel, displayPanel; private RelativeLayout displayLayout;
    MyApp app; CalculatorEngine engine; int clickSoundId; SoundPool soundPool;
    /**
     * The precision shared with the engine: 16 significant digits.
     */
    Boolean isError; private final MathContext mathContext = new MathContext(16);
    private DisplayMetrics displayMetrics; private String callCalcAction;
    boolean errorState = false; boolean isRestored = false;
    private final View.OnLongClickListener keyLongClickListener;
    private final View.OnClickListener clickListener;

    /**
     * Saves the angle mode every time. The expression is kept only when it is non-empty,
     * errorState is false, and it ends in '%', gives a non-empty getOperatorEndingAt result, or
     * has unbalanced parentheses. Any other expression, including an empty one, is stored as ""
     * under GEN_CALC_EDIT_INDEX.
     */
    private void saveCalculatorState() {
        SharedPreferences.Editor editor = getSharedPreferences("DEG_RAD_GRAD_MODE", MODE_PRIVATE).edit();
        editor.putInt("MODE_INDEX", angleMode.angleMode);
        if (!calcEdit.getText().toString().isEmpty() && !errorState) {
            // Index of the last character. The emptiness check above guarantees it is at least 0,
            // so charAt cannot go out of range.
            int x = calcEdit.length() - 1;
            if (calcEdit.getText().toString().charAt(x) == '%'
                    || !engine.getOperatorEndingAt(calcEdit.getText().toString(), 0).isEmpty()
                    || engine.hasUnbalancedParens(calcEdit.getText().toString()))
                editor.putString("GEN_CALC_EDIT_INDEX", calcEdit.getText().toString());
            else editor.putString("GEN_CALC_EDIT_INDEX", "");
        } else {
            editor.putString("GEN_CALC_EDIT_INDEX", "");
        }
        // apply() writes the preferences asynchronously and reports no failure, unlike commit().
        editor.apply();
    }

    /**
     * Records "G" under FIRST_RUN_ACTIVITY each time this screen is created.
     */
    private void markFirstRunActivity() {
        SharedPreferences.Editor editor = getSharedPreferences("FIRST_RUN_OPTION", MODE_PRIVATE).edit();
        editor.putString("FIRST_RUN_ACTIVITY", "G");
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes used here: 0 for button label, 1 for history, 3 for unit converter, 4 for
        // memory. A null data Intent on RESULT_OK would fail at getStringExtra.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("ACT_OUT");
                // ACT_OUT must hold a decimal integer string, because Integer.valueOf throws
                // NumberFormatException on anything else.
                setButtonLabel(Integer.valueOf(result));
            }
        } else if (requestCode == 1) // 1-> transaction history
        {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("TRAN_OUT");
                showResult(result);
            }
            // Closes the previous cursor before replacing it so the old one is not left open. The
            // isClosed check avoids closing it twice.
            if (historyCursor!=null&& !historyCursor.isClosed()) historyCursor.close();
            historyCursor = historyDb.getAllHistory();
            // The cursor is moved to the last row only when rows exist. hasHistory is set to true
            // here but is never set to false when the table is empty.
            if (historyCursor.getCount() > 0) {
                historyCursor.moveToLast();
                hasHistory = true;
            }
        } else if (requestCode == 4) { // 4-> Memory calculation Activity
            if (resultCode == RESULT_OK) {

                String result = data.getStringExtra("MEMORY_OUT");
                // Strips a leading '+' only when something follows it. For example "+12.5" becomes
                // "12.5", while a lone "+" is kept as it is.
                if (result.length() > 1 && result.charAt(0) == '+')
                    result = result.substring(1);
                // An error message is still on screen, so it is cleared and the font is reset
                // first. Otherwise the recalled value would be appended to the error text.
                if (errorState) {
                    calcEdit.setText("");
                    engine.displayLines.clear();
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                }
                inputDigit(result); isRestored = true;
            }
            // Runs whatever the result code is, so the memory display is reloaded even when the
            // memory screen was cancelled.
            loadMemory();
        } else if (requestCode == 3) { // 3-> Unit Converter
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
                // A null or empty converter result leaves both fields untouched.
                if (!TextUtils.isEmpty(result)) {
                    if (errorState) {
                        calcEdit.setText("");
                        engine.displayLines.clear();
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                    }
                    // The result field is emptied and its font reset before fitTextWithAnimation
                    // sizes the new text, so that text starts from the full resultTextSize.
                    resultField.setText("");
                    resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    engine.fitTextWithAnimation(this, resultField, result, resultTextSize, false);
                    engine.colorizeDecimal(resultField, cursorStart, buttonHeight, buttonWidth);
                    isRestored = true;
                }

            }

        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.gen_calculator);

        app = (MyApp) getApplication(); enabledFlag = true;

        engine = new CalculatorEngine(this);

        // The engine works to 16 significant digits, and maxDigits is set to the same 16.
        engine.mathContext = mathContext;
        engine.maxDigits = 16;

        selectedIndex = -1;

        calcEdit = this.findViewById(R.id.calcEdit);
        resultField = this.findViewById(R.id.calcInputEdit);

        // From API 21, setShowSoftInputOnFocus(false) stops the on-screen keyboard from opening
        // while the field still takes focus. Older versions fall back to making the text
        // selectable.
        if (Build.VERSION.SDK_INT >= 21)
            calcEdit.setShowSoftInputOnFocus(false);
        else
            calcEdit.setTextIsSelectable(true);

        callCalcAction = getIntent().getStringExtra("CALL_CALC_IN");
        calcScrollView = this.findViewById(R.id.gen_calc_layout);
        editPanel = this.findViewById(R.id.gen_edt_linear);
        bottomPanel = this.findViewById(R.id.gen_info_linear);
        digitLayout1 = this.findViewById(R.id.gen_dgt_linear1);
        digitLayout2 = this.findViewById(R.id.gen_dgt_linear2);
        addButtonRow = this.findViewById(R.id.gen_addbtn_linear);
        displayPanel = this.findViewById(R.id.gen_dsp_linear1);
        displayLayout = this.findViewById(R.id.gen_dsp_linear2);
        flipper = this.findViewById(R.id.viewflipper);
        calcTextLayout = this.findViewById(R.id.calc_text_inear);
        calcTextEdit = this.findViewById(R.id.calcText);
        calcTextEdit.setFocusable(false);
        SpannableString spanStr = new SpannableString("LongClick : History");
        // The span covers characters 0 to 19, which is the whole 19-character hint "LongClick :
        // History", and shows it at half size. Changing the hint text requires changing the end
        // index too.
        spanStr.setSpan(new RelativeSizeSpan(0.5f), 0, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        calcEdit.setHint(spanStr);

        layoutAnim = AnimationUtils.loadLayoutAnimation(this, R.anim.anim_controller_center_slow);

        // get the display metrics
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Dividing by density converts pixels to dp-scale values. For example, 24px at density 2.0
        // gives 12. The cast to int drops any fraction.
        buttonMargin = (int) (getResources().getDimension(R.dimen.button_margine1) / displayMetrics.density);
        altButtonColor = (int) (getResources().getDimension(R.dimen.button_margine2) / displayMetrics.density);

        // The font sizes are truncated to whole pixels. They are later applied with
        // COMPLEX_UNIT_PX, so they must stay in pixels, not sp.
        digitTextSize = (int) getResources().getDimension(R.dimen.gen_edit1_font_size);
        resultTextSize = (int) getResources().getDimension(R.dimen.gen_edit2_font_size);
        calcTextSize = (int) getResources().getDimension(R.dimen.gen_calc_text_font_size);
        engine.minFontSize = (int) getResources().getDimension(R.dimen.edit1_font_min_size);

        angleMode = new ExpressionEvaluator();
        // decimalPlace is copied from the engine at this point in onCreate.
        angleMode.decimalPlaces = engine.decimalPlace;

        calcScrollView.setHorizontalScrollBarEnabled(false);
        // Uses comma grouping, at least one integer digit and up to 16 optional fraction digits,
        // so trailing zeros are dropped. In a locale with ',' grouping, 1234.50 formats as
        // "1,234.5".
        engine.decimalFormat = new DecimalFormat("#,##0.################");

        // SoundPool.Builder exists only from Lollipop (API 21). Older devices use the constructor
        // on STREAM_MUSIC. Both branches allow at most 2 simultaneous streams.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        // SoundPool loads the sound asynchronously, so playing clickSoundId right after startup
        // may produce no sound until loading finishes.
        clickSoundId = soundPool.load(this, R.raw.btn_chg_sound, 1);

        digit1Btn         = this.findViewById(R.id.num1btn);
        expandButton      = this.findViewById(R.id.slidebtn);
        collapseButton    = this.findViewById(R.id.undobtn);
        historyButton     = this.findViewById(R.id.redobtn);
        etcInfoText       = this.findViewById(R.id.etcinfo_txt);
        infoText2         = this.findViewById(R.id.meminfo_txt);
        angleModeView     = this.findViewById(R.id.degreesinfo_txt);
        historyInfoText   = this.findViewById(R.id.hstinfo_txt);
        expressionView    = this.findViewById(R.id.hstcnt_txt);
        invBtn            = this.findViewById(R.id.invbtn);
        extraButton       = this.findViewById(R.id.lnbtn);
        intBtn            = this.findViewById(R.id.intbtn);
        clearAllButton    = this.findViewById(R.id.dmsbtn);
        minusButton       = this.findViewById(R.id.sinhbtn);
        plusButton        = this.findViewById(R.id.sinbtn);
        coshBtn           = this.findViewById(R.id.coshbtn);
        cosBtn            = this.findViewById(R.id.cosbtn);
        ansButton         = this.findViewById(R.id.tanhbtn);
        clearButton       = this.findViewById(R.id.tanbtn);
        fmeBtn            = this.findViewById(R.id.fmebtn);
        backspaceButton   = this.findViewById(R.id.trootxbtn);
        buttonDigit7           = this.findViewById(R.id.yrootxbtn);
        buttonDigit8           = this.findViewById(R.id.xsquarebtn);
        buttonDigit0           = this.findViewById(R.id.x3squarebtn);
        buttonDigit1           = this.findViewById(R.id.xysquarebtn);
        buttonDigit2           = this.findViewById(R.id.tennsquarebtn);
        buttonDigit3    = this.findViewById(R.id.degreesbtn);
        clearEntryButton       = this.findViewById(R.id.persentbtn);
        imageButtonAux    = this.findViewById(R.id.calcSpreadBtn);
        imageButtonBack   = this.findViewById(R.id.nextbtn);
        imageButtonMemory = this.findViewById(R.id.previousbtn);
        calcMemoryButton  = this.findViewById(R.id.delbtn);
        angleButton       = this.findViewById(R.id.sbrackbtn);
        bracketCloseButton = this.findViewById(R.id.ebrackbtn);


        historyList     = this.findViewById(R.id.popmenubtn);
        historyList.setOnClickListener(new MenuButtonListener(this));

        invBtn.setTag("20");
        fmeBtn.setTag("10");
        clearEntryButton.setTag("10");

        // Icons are applied first, then the inverse state, then the labels. applyButtonLabels runs
        // again below, after angleMode has been set.
        applyButtonIcons();
        toggleInverseButtons();
        applyButtonLabels();

        actionButton = this.findViewById(R.id.ansbtn);
        actionButton.setTag("10");


        // These two keys get touch listeners built with 1000 and 200, instead of the shared
        // clickListener, so holding them is handled through RepeatTouchListener.
        findViewById(R.id.cebtn).setOnTouchListener(new RepeatTouchListener(1000, 200, new ButtonClickListener(this)));
        findViewById(R.id.delbtn).setOnTouchListener(new RepeatTouchListener(1000, 200, new KeypadClickListener(this)));

        findViewById(R.id.num1btn).setOnClickListener(clickListener);
        findViewById(R.id.num2btn).setOnClickListener(clickListener);
        findViewById(R.id.num3btn).setOnClickListener(clickListener);
        findViewById(R.id.num4btn).setOnClickListener(clickListener);
        findViewById(R.id.num5btn).setOnClickListener(clickListener);
        findViewById(R.id.num6btn).setOnClickListener(clickListener);
        findViewById(R.id.num7btn).setOnClickListener(clickListener);
        findViewById(R.id.num8btn).setOnClickListener(clickListener);
        findViewById(R.id.num9btn).setOnClickListener(clickListener);
        findViewById(R.id.num0btn).setOnClickListener(clickListener);
        findViewById(R.id.num00btn).setOnClickListener(clickListener);
        findViewById(R.id.minusbtn).setOnClickListener(clickListener);
        findViewById(R.id.plusbtn).setOnClickListener(clickListener);
        findViewById(R.id.divbtn).setOnClickListener(clickListener);
        findViewById(R.id.mlpbtn).setOnClickListener(clickListener);
        findViewById(R.id.clearbtn).setOnClickListener(clickListener);
        findViewById(R.id.equalbtn).setOnClickListener(clickListener);
        findViewById(R.id.dotbtn).setOnClickListener(clickListener);
        findViewById(R.id.onexbtn).setOnClickListener(clickListener);
        findViewById(R.id.sbrackbtn).setOnClickListener(clickListener);
        findViewById(R.id.ebrackbtn).setOnClickListener(clickListener);
        findViewById(R.id.msbtn).setOnClickListener(clickListener);
        findViewById(R.id.mplusbtn).setOnClickListener(clickListener);
        findViewById(R.id.mminusbtn).setOnClickListener(clickListener);
        findViewById(R.id.pmbtn).setOnClickListener(clickListener);
        findViewById(R.id.rootbtn).setOnClickListener(clickListener);
        findViewById(R.id.persentbtn).setOnClickListener(clickListener);
        findViewById(R.id.lnbtn).setOnClickListener(clickListener);
        findViewById(R.id.sinhbtn).setOnClickListener(clickListener);
        findViewById(R.id.sinbtn).setOnClickListener(clickListener);
        findViewById(R.id.intbtn).setOnClickListener(clickListener);
        findViewById(R.id.coshbtn).setOnClickListener(clickListener);
        findViewById(R.id.cosbtn).setOnClickListener(clickListener);
        findViewById(R.id.dmsbtn).setOnClickListener(clickListener);
        findViewById(R.id.tanhbtn).setOnClickListener(clickListener);
        findViewById(R.id.tanbtn).setOnClickListener(clickListener);
        findViewById(R.id.pibtn).setOnClickListener(clickListener);
        findViewById(R.id.pi2btn).setOnClickListener(clickListener);
        findViewById(R.id.ebtn).setOnClickListener(clickListener);
        findViewById(R.id.ppmbtn).setOnClickListener(clickListener);
        findViewById(R.id.nprbtn).setOnClickListener(clickListener);
        findViewById(R.id.ncrbtn).setOnClickListener(clickListener);
        findViewById(R.id.fmebtn).setOnClickListener(clickListener);
        findViewById(R.id.invbtn).setOnClickListener(clickListener);
        findViewById(R.id.degreesbtn).setOnClickListener(clickListener);
        findViewById(R.id.root2btn).setOnClickListener(clickListener);
        findViewById(R.id.trootxbtn).setOnClickListener(clickListener);
        findViewById(R.id.yrootxbtn).setOnClickListener(clickListener);
        findViewById(R.id.logbtn).setOnClickListener(clickListener);
        findViewById(R.id.modbtn).setOnClickListener(clickListener);
        findViewById(R.id.xsquarebtn).setOnClickListener(clickListener);
        findViewById(R.id.x3squarebtn).setOnClickListener(clickListener);
        findViewById(R.id.xysquarebtn).setOnClickListener(clickListener);
        findViewById(R.id.tennsquarebtn).setOnClickListener(clickListener);
        findViewById(R.id.factbtn).setOnClickListener(clickListener);
        findViewById(R.id.ncrbtn).setOnClickListener(clickListener);
        findViewById(R.id.nprbtn).setOnClickListener(clickListener);
        findViewById(R.id.absbtn).setOnClickListener(clickListener);
        findViewById(R.id.nextbtn).setOnClickListener(clickListener);
        findViewById(R.id.previousbtn).setOnClickListener(clickListener);
        findViewById(R.id.slidebtn).setOnClickListener(clickListener);
        findViewById(R.id.undobtn).setOnClickListener(clickListener);
        findViewById(R.id.redobtn).setOnClickListener(clickListener);
        findViewById(R.id.hleftbtn).setOnClickListener(clickListener);
        findViewById(R.id.hrightbtn).setOnClickListener(clickListener);
        findViewById(R.id.ansbtn).setOnClickListener(clickListener);
        findViewById(R.id.historybtn).setOnClickListener(clickListener);
        imageButtonAux.setOnClickListener(clickListener);

        // Register the view for OnLongClickListener
        findViewById(R.id.calcInputEdit).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.calcEdit).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.msbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.mplusbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.mminusbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.pmbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.rootbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.onexbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.sinbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.sinhbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.cosbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.coshbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.tanbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.tanhbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.lnbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.intbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.dmsbtn).setOnLongClickListener(keyLongClickListener);
        findViewById(R.id.persentbtn).setOnLongClickListener(keyLongClickListener);
        // angleButton is the same view as sbrackbtn and bracketCloseButton is ebrackbtn, so both
        // brackets also take long clicks.
        angleButton.setOnLongClickListener(keyLongClickListener);
        bracketCloseButton.setOnLongClickListener(keyLongClickListener);

        if (engine.commaIsDecimal) {
            Button defaultDecimal = findViewById(R.id.dotbtn);
            defaultDecimal.setText(engine.decimalSeparatorStr);
        }

        animationIn = AnimationUtils.loadAnimation(this, R.anim.flipinnext);
        animationOut = AnimationUtils.loadAnimation(this, R.anim.flipoutnext);
        animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.flipinprevious);
        animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.flipoutprevious);

        // The angle mode always starts as 1 with a "DEG" label. The value saved by
        // saveCalculatorState is not read back here.
        angleMode.angleMode = 1;
        angleModeView.setText(String.format("%s", "DEG"));
        applyButtonLabels();

        // The scrolling function row and the calc text row start hidden.
        calcScrollView.setVisibility(View.INVISIBLE);
        calcTextLayout.setVisibility(View.INVISIBLE);

        historyDb = new HistoryDbAdapter(this);
        historyDb.open();
        // The cursor stays open in historyCursor for the activity's lifetime and is replaced
        // whenever history returns (request code 1).
        historyCursor = historyDb.getAllHistory();
        historyCursor.moveToLast();

        // The memory store must be opened before loadMemory reads from it.
        settingsStore = new MemoryDbAdapter(this);
        settingsStore.open();

        loadMemory();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        isError = false;
        animateOn = true;
        // hasHistory is set to true here whether or not the cursor above has any rows.
        hasHistory = true;
        markFirstRunActivity();

        //Google Admob
        AdView mAdView = this.findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice(engine.getKeyCode());
        AdRequest adRequest = adRequestBuilder.build();
        mAdView.loadAd(adRequest);

        // Runs last, after all views, listeners and stores are ready.
        showRateDialog();
    }

}
