/*
 * Drives the scientific calculator screen: every key reaches handleButton, which edits the
 * expression in calcEdit through the CalcDisplay engine and then calls calculate, where a trailing
 * operator is cut, the text is normalised and Evaluator computes it at 16 significant digits for
 * resultField. Flags such as resultShown, isRestored, editingHistory and pendingMemory carry state
 * from one press to the next, and the history list with selectedIndex backs undo and redo. Memory
 * values go to MemoryDbAdapter, finished "expression=result" strings queue in historyEntries for
 * HistoryDbAdapter, and onResume re-skins the keypad when the theme or ripple setting changes.
 */
package app.easy.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Gen_Calculator extends Activity {

    /**
     * Request code for the CalcMemory screen. onActivityResult matches it, inserts the returned
     * MEMORY_OUT value through inputDigit and then reloads the memory list, whatever the result
     * code.
     */
    private static final int DIALOG_MEMORY_ID = 4;
    /**
     * These keys name the preference file and the entries for the draft expression and the angle
     * mode. restoreAngleModeAndInput reads them through the constants, but saveCalculatorState
     * writes the same strings as literals, so renaming a constant alone would stop the draft and
     * the mode from coming back on the next start.
     */
    private static final String CALC_EDIT_INDEX_KEY = "GEN_CALC_EDIT_INDEX";
    private static final String DEG_RAD_GRAD_PREF = "DEG_RAD_GRAD_MODE";
    private static final String MODE_INDEX_KEY = "MODE_INDEX";
    /**
     * Launch counter kept in the default preferences; showRateDialog adds one to it each time it
     * runs, and its only caller here is onCreate.
     */
    private static final String RATE_LAUNCH_KEY = "tc_lunch_count";

    private Button addButton;
    private Button subtractButton;
    private Button multiplyButton;
    private Button divideButton;
    private Button percentButton;
    private Button equalsButton;
    Button tanBtn;
    private Button allClearButton;
    private String callCalcAction;
    private Button tennsquareBtn;
    private ViewFlipper viewFlipper;
    Button memoryButton;
    private Animation slideInLeft;
    private ImageButton mainMemoryButton;
    private Animation slideOutLeft;
    private ImageButton historyButton;
    private Animation slideInRight;
    private ImageButton settingsButton;
    private Animation slideOutRight;
    private Boolean enabledFlag;
    private int layoutMode;
    Boolean soundEnabled;
    private Boolean vibrateEnabled;
    private DisplayMetrics metrics;
    private float density;
    private int screenWidth;
    private int screenHeight;
    LinearLayout keypadLayout;
    LinearLayout functionLayout;
    Vibrator vibrator;
    private LinearLayout memoryRow;
    private LinearLayout operatorRow;
    private int fontIndex;
    private LinearLayout digitRow;
    private boolean softKeysPresent;
    private RelativeLayout rootLayout;
    private Button openBracketButton;
    HorizontalScrollView calcScrollView;
    private Button closeBracketButton;
    LinearLayout scrollContent;
    Button signButton;
    private ImageButton scrollLeftButton;
    private EditText hiddenEdit;
    private ImageButton scrollRightButton;
    private ImageButton menuButton;
    private ImageButton deleteButton;
    private String lastExpression;
    private Boolean keepScreenOn;
    Button memoryPlusButton;
    Button memoryMinusButton;
    private TextView infoText2;
    SoundPool soundPool;
    private TextView infoText1;
    private TextView infoText3;
    private MemoryDbAdapter memoryDb;
    private TextView infoText4;
    private TextView infoText5;
    Button digitButton0;
    private LayoutAnimationController layoutAnimation;
    Button digitButton1;
    Button digitButton2;
    Button digitButton3;
    Button digitButton4;
    Button digitButton5;
    Button digitButton6;
    Button digitButton7;
    Button digitButton8;
    Button digitButton9;
    Button dotButton;

    /**
     * Sixteen significant digits, shared with the engine in onCreate and passed to every evaluate
     * and formatResult call, so live results, '=' results and the fme re-parse all round at the
     * same digit. A 41-digit integer parsed with it keeps 16 digits and moves the rest into a
     * negative scale.
     */
    private final MathContext mathContext = new MathContext(16);

    private final int opCodeNone = 0;
    /**
     * Signed strings produced by M+, M- and MS, for example "+12" or "-5". MR concatenates them
     * into one expression, and loadMemory rebuilds the list from the database rows of kind "1" at
     * start-up and after the memory screen closes.
     */
    private final ArrayList<String> memoryEntries = new ArrayList<>();
    /**
     * Finished calculations queued as "expression=result" strings. They reach the database through
     * historyDb.saveHistory when a history arrow is pressed, when the history screen opens, and in
     * onDestroy.
     */
    private final ArrayList<String> historyEntries = new ArrayList<>();

    /**
     * Codes carried as text tags by the six configurable keys (msbtn, mplusbtn, mminusbtn, pmbtn,
     * rootbtn, onexbtn). handleButton parses the tag into btnpad: 14 to 19 go to
     * handleMemoryAction, 3, 6, 7 and 8 act as Mod, power and the two roots, 4, 5, 9 and 11 insert
     * square, cube, 10^ and 1÷, 10 inserts √( and 13 toggles the sign. setButtonLabel draws the
     * labels for the same numbers.
     */
    private final int opCodeAdd = 3;
    private final int opCodeSubtract = 4;
    private final int opCodePercent = 5;
    private final int opCodeSign = 6;
    private final int opCodeDecimal = 7;
    private final int opCodeClear = 8;
    private final int opCodeBackspace = 9;
    private final int opCodeEquals = 10;
    private final int opCodeDivide = 11;
    private final int opCodeMultiply = 13;
    private final int opCodeMemoryAdd = 14;
    private final int opCodeMemorySubtract = 15;
    private final int opCodeMemoryClear = 16;
    private final int opCodeMemoryRecall = 17;
    private final int opCodeMemoryStore = 18;
    private final int opCodeMemoryShow = 19;

    int pageIndex = 0;
    private boolean timerRunning = false;
    /**
     * Index into history of the entry currently on screen; -1 means none. addHistory points it at
     * the newest entry, delete and clear-entry set it to history.size() when they empty the field
     * so the next undo lands on the last entry, and undo and redo move it by one.
     */
    int selectedIndex = -1;
    private int editPosition = -1;
    /**
     * Text that the next calculate call inserts. The constant, root and function keys set it; the
     * '=' branch empties it and may fill it with the reusable result before the open brackets are
     * closed.
     */
    private String lastValue = "";
    int cursorEnd = 0;
    /**
     * Recomputed on every key press: true only when the caret sits at the end of calcEdit. The
     * steps that wipe the old expression after a shown result run only then, so editing in the
     * middle of an expression keeps its text.
     */
    private Boolean autoClear = true;
    int buttonSoundId = 0;
    int clickSoundId = 0;
    private int keyboardType = 0;
    /**
     * Stays true until the first onWindowFocusChanged. onResume applies the font choice and the
     * size increase only while it is set, and skips the layout animation on the first re-skin.
     */
    boolean firstStart = true;
    /**
     * Back and onPause remove this handler's pending message 0 whenever they hide the scroll
     * panel.
     */
    @SuppressLint("HandlerLeak")
    final Handler hideHandler = new CalcHandler(this);
    /**
     * One long-click listener and one click listener are shared by every key registered in
     * onCreate; both are built with this activity.
     */
    private final View.OnLongClickListener keyLongClickListener = new CalcLongClickListener(this);
    private final View.OnClickListener clickListener = new CalcClickListener(this);

    // 輸入顯示區控制項
    EditText calcEdit;
    // 公式顯示區控制項
    // Shows the history position as "count/position"
    private TextView expressionView;
    // 結果顯示區控制項
    EditText resultField;

    // 輸入框結尾的字元
    char decimalSeparator;

    // 處理歷史紀錄的資料庫助手
    private HistoryDbAdapter historyDb;
    /**
     * Target of setButtonLabel, which writes to whichever button is held here. applyButtonIcons,
     * applyButtonIconStyle and resetButtonDefaults assign it before each call, and the result of
     * request code 0 relabels whatever button it still holds at that moment.
     */
    Button currentButton;
    /**
     * Application object holding the chosen theme index and the ripple setting last applied;
     * onResume compares both before deciding to re-skin.
     */
    MyApp app;
    // 鍵盤頁切換動畫
    private ViewFlipper flipper;
    private Animation animationIn;
    private Animation animationOut;
    Button actionButton;
    private Button digit1Btn;
    // 目前按下的按鈕
    private Button pressedButton;
    Button sinBtn;
    Button sinhBtn;
    Button dmsBtn;
    Button lnBtn;
    Button otherButton;
    // 顯示字型大小設定（中間輸入欄與最終結果欄）
    float digitTextSize;
    float resultTextSize;

    /**
     * Caret start captured at the beginning of handleButton and inputDigit, before anything edits
     * the text.
     */
    int cursorPos;
    // 負責解析與排版算式、呼叫運算函式的核心引擎
    CalcDisplay engine;
    /**
     * Format toggle key. Its tag, "10" or "20", is passed to every engine.formatResult call, so
     * switching it changes how calculate, showResult, the bracket keys and '=' format a result.
     */
    Button fmeBtn;
    // 從資料庫讀取的歷史紀錄
    private Cursor historyCursor;
    /**
     * Undo list of HistoryEntry objects, each holding the display text and the caret position when
     * it was recorded. Entries are only appended and cleared; undo and redo move selectedIndex
     * over them.
     */
    private final ArrayList<HistoryEntry> history = new ArrayList<>();
    /**
     * Reset to 0 by the Ans, history arrow, history, undo and redo keys.
     */
    int autoCloseTicks;
    /**
     * Set by showResult after it writes the "count/position" text; handleButton then empties
     * expressionView on the next key other than Ans or the two arrows.
     */
    private boolean historyCountShown;
    /**
     * True after undo or redo restored an older entry. The next input through calculate or
     * applyInput first stores the current lines as a new entry when the shown entry is not the
     * newest, then clears this flag.
     */
    private boolean editingHistory;
    /**
     * Set true by showResult and false by '=' and by the operator keys. The auto-save in the clear
     * key and in onDestroy skips while it is true, so a restored history entry is not queued a
     * second time.
     */
    Boolean isError;
    /**
     * Set whenever the history cursor is freshly positioned on its last row. The next arrow press
     * then shows that row without moving and clears the flag.
     */
    private Boolean hasHistory;
    // 是否記錄歷史紀錄
    private Boolean animateOn;
    // 是否啟用清除功能
    boolean clearEnabled = true;
    /**
     * True while resultField holds the answer of a completed '='. With the caret at the end, the
     * next digit or operator starts a fresh expression, and a second '=' repeats the last basic
     * operation.
     */
    boolean resultShown = false;
    /**
     * True when the value in resultField should be taken as the left operand of the next operator,
     * close bracket or '=': after '=', in Ans mode, after a history row shown in Ans mode, and
     * after a memory or unit-converter result.
     */
    boolean isRestored = false;
    /**
     * Left true by MR and by codes handleMemoryAction does not handle; cleared at the end of every
     * other memory action. handleButton refreshes the expression colours after a memory key only
     * while it is still true.
     */
    private boolean memoryBusy = true;
    /**
     * Last operator key pressed: +, -, ×, ÷, a percent label, ^, yroot, yroot3, Mod, nCr or nPr.
     * Only the four basic ones make a second '=' repeat the step; closing brackets, bracket wraps
     * and MC empty it.
     */
    private String pendingMemory = "";
    /**
     * Digits at the end of the last evaluated expression, read by '=' after the brackets are
     * completed, and appended behind the result and pendingMemory when '=' is pressed again.
     */
    private String pendingFormula = "";

    Button historyList;
    private ImageButton imageButtonBack;
    private ImageButton imageButtonMemory;
    private ImageButton calcMemoryButton;
    /**
     * bracketColor, operatorColor, resultColor, dotDigitColor and dotColor all receive
     * resolved colour ints from ContextCompat.getColor in the mode-1 skin pass, not sizes or
     * resource ids. They keep the previous values when mode is not 1 or themeIndex has no case.
     */
    private int bracketColor;
    /**
     * refreshInputDisplay colours the expression with operatorColor and bracketColor when
     * engine.baseColor is set; calculate, showResult, the fme key and onResume pass resultColor,
     * dotColor and dotDigitColor to colorizeDecimal.
     */
    private int operatorColor;
    int resultColor;
    /**
     * The two keypad panels. onResume passes the first with mode 1, so the full skin pass runs
     * once, and the second with mode 2, so only its tagged text buttons are restyled.
     */
    LinearLayout digitLayout1;
    int dotDigitColor;
    LinearLayout digitLayout2;
    int dotColor;
    LinearLayout addButtonRow;
    private LinearLayout bottomPanel;
    private LinearLayout editPanel;
    /**
     * Passed to setViewMargins for every re-skinned view except in theme 11, which passes
     * altButtonMargin instead. Neither value is assigned in the skin pass.
     */
    private int buttonMargin;
    private int altButtonMargin;
    private LinearLayout displayPanel;
    // true when the _v21 drawables are used
    private boolean busy;
    private RelativeLayout displayLayout;
    LinearLayout calcTextLayout;
    private ImageButton expandButton;
    private EditText calcTextEdit;
    private ImageButton collapseButton;
    private ImageButton imageButtonAux;
    private TextView etcInfoText;
    private TextView historyInfoText;
    private TextView angleModeView;
    /**
     * Theme last applied. It starts at 0, and onResume compares it with the application's value to
     * decide whether to re-skin; the skin code, the fme and inverse colours, the Ans colour and
     * dialogStyleRes all switch on it.
     */
    int themeIndex;

    /**
     * Dialog theme used for the expression, operator, copy and information dialogs, refreshed
     * through updateDialogStyle as soon as themeIndex changes.
     */
    private int dialogStyleRes;
    private Animation animationSlideIn;
    private Animation animationSlideOut;
    private Button functionButton;
    Button invBtn;
    private ImageButton fontChangeButton;
    private ImageButton closeButton;

    /**
     * Computes expression strings. angleMode 1, 2 and 3 are labelled DEG, RAD and GRAD on screen,
     * and decimalPlaces is copied from the engine in onCreate and again on every onResume.
     */
    private Evaluator evaluator;
    Button percentBtn;
    Button coshBtn;
    Button cosBtn;
    Button tanhBtn;
    Button intBtn;
    private Button trootxBtn;
    private Button yrootxBtn;
    private Button xsquareBtn;
    private Button x3squareBtn;
    private Button xysquareBtn;
    private Button sbrackBtn;
    private Button ebrackBtn;
    private Button angleButton;
    private LayoutAnimationController layoutAnim;

    private float calcTextSize;
    private Button auxButton, bracketCloseButton;
    private DisplayMetrics displayMetrics;

    /**
     * customBtnSoundKey whose sample was last loaded; onResume loads a new sample only when the
     * engine's key differs from it.
     */
    private int currentSoundType;
    int newThemeIndex;

    /**
     * Runs before a constant, function, bracket or ppm value is inserted while a result is shown.
     * With the caret at the end it empties calcEdit and its line list and restores the base font
     * size; otherwise the text stays. In both cases resultShown drops, so the code after the call
     * treats the expression as being edited.
     */
    private void clearInput() {
        if (autoClear) {
            engine.displayLines.clear();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
            // decimalSeparator mirrors the last expression character here; a blank means the
            // expression has none.
            decimalSeparator = ' ';
        }
        resultShown = false;
    }

    /**
     * Applies one memory code to the value in resultField. M+ and M- store the result with an
     * explicit sign, flipping it for M-: result "-12" is stored as "-12" by M+ and as "+12" by M-,
     * and "12" becomes "+12" or "-12". Every stored entry is also written to the database and the
     * indicator shows M(count). An empty result or a bare "-" stores nothing.
     */
    private void handleMemoryAction(int action) {
        memoryBusy = true;
        String newValue;
        // Check for a memory action.
        if (action == opCodeMemoryShow) {
            // CalcMemory receives the current result text; its reply arrives in onActivityResult
            // under DIALOG_MEMORY_ID.
            Intent i = new Intent(this, CalcMemory.class);
            i.putExtra("CALC_RESULT", resultField.getText().toString());
            startActivityForResult(i, DIALOG_MEMORY_ID);
        } else if (action == opCodeMemorySubtract) {
            if (resultField.getText().toString().equals("")
                    || resultField.getText().toString().equals("-")) {
                // Do nothing
            } else if (resultField.getText().toString().charAt(0) == '-') {
                newValue = "+" + resultField.getText().toString().substring(1);
                memoryEntries.add(newValue);
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                sendKeypadInput(newValue);
            } else {
                newValue = "-" + resultField.getText().toString();
                memoryEntries.add(newValue);
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                sendKeypadInput(newValue);
            }
        } else if (action == opCodeMemoryAdd) {
            if (resultField.getText().toString().equals("")
                    || resultField.getText().toString().equals("-")) {
                // Do nothing
            } else if (resultField.getText().toString().charAt(0) == '-') {
                newValue = "-" + resultField.getText().toString().substring(1);
                memoryEntries.add(newValue);
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                sendKeypadInput(newValue);
            } else {
                newValue = "+" + resultField.getText().toString();
                memoryEntries.add(newValue);
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                sendKeypadInput(newValue);
            }
        } else if (action == opCodeMemoryClear) {
            // MC forgets the repeat-'=' operator and operand as well as every entry, blanks the
            // indicator and deletes the stored rows.
            pendingMemory = "";
            pendingFormula = "";
            memoryEntries.clear();
            infoText2.setText("");
            clearKeypadInput();
        } else if (action == opCodeMemoryRecall) {
            // A recall returns early and leaves memoryBusy set.
            if (memoryEntries.size() <= 0) {
                return;
            }
            // Joining the signed entries gives one expression: ["+12", "-5"] becomes "+12-5", the
            // leading '+' is dropped to give "12-5", and the evaluated 7 is inserted through
            // inputDigit.
            StringBuilder currentValue = new StringBuilder();
            for (int i = 0; i < memoryEntries.size(); ++i) {
                currentValue.append(memoryEntries.get(i));
            }
            if (currentValue.length() > 0
                    && currentValue.charAt(0) == '+') {
                currentValue = new StringBuilder(currentValue.substring(1));
            }
            String strValue = currentValue.toString();
            inputDigit(evaluateExpression(strValue));
            return;
        } else if (action == opCodeMemoryStore) {
            // MS replaces every entry with the plain result text: the list then holds that one
            // value, and the stored rows are deleted and rewritten with it.
            if (!TextUtils.isEmpty(resultField.getText().toString())) {
                memoryEntries.clear();
                memoryEntries.add(resultField.getText().toString());
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                clearKeypadInput();
                newValue = resultField.getText().toString();
                sendKeypadInput(newValue);
            }
        } else {
            // Other codes leave memoryBusy set.
            return;
        }
        memoryBusy = false;
    }

    /**
     * Applies one margin to all four sides. The view's parameters are cast to
     * LinearLayout.LayoutParams, so the view must sit directly in a LinearLayout or a
     * ClassCastException is thrown. The margins handed in are computed in onCreate by dividing a
     * pixel dimension by the density.
     */
    private void setViewMargins(View view, int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
    }

    /**
     * Routes one key press. The parameter actionButton is the pressed view and shadows the field
     * of the same name, which holds the Ans key; code below writes this.actionButton whenever it
     * means Ans. customTag carries the tag the caller passes, compared with "99", "10" and "20" by
     * the bracket, percent and trigonometric branches.
     */
    void handleButton(View actionButton, Object customTag) {
        int btnpad = 0;
        cursorPos = calcEdit.getSelectionStart();
        autoClear = (cursorPos == calcEdit.length());

        // 帶有 tag 的按鈕，將 tag 轉成數值
        if (actionButton.getId()==R.id.pmbtn || actionButton.getId()==R.id.msbtn || 
            actionButton.getId() ==R.id.msbtn || actionButton.getId()==R.id.mplusbtn ||
            actionButton.getId()==R.id.mminusbtn || actionButton.getId()==R.id.rootbtn ||
            actionButton.getId()==R.id.onexbtn ){
            // Only the six configurable keys are parsed; their tags are numeric codes set by
            // setButtonLabel. For every other key btnpad stays 0, which later branches read as a
            // dedicated key, for example to decide whether the keypad flips back a page.
            btnpad=Integer.valueOf(actionButton.getTag().toString());
      }

        // 非 Ans 或歷史左右鍵時，重置標示並清空公式顯示
        if (actionButton.getId() != R.id.ansbtn && actionButton.getId() != R.id.hleftbtn
                && actionButton.getId() != R.id.hrightbtn
                && historyCountShown) {
            // Ans and the history arrows keep the formula view. Every other key empties it once
            // historyCountShown is set.
            historyCountShown = false;
            expressionView.setText("");
        }

        // The next-page key only flips the keypad forward and returns before pressed-key tracking
        // and the expression checks below.
        if (actionButton.getId() == R.id.nextbtn) {

            flipper.setInAnimation(animationIn);
            flipper.setOutAnimation(animationOut);
            flipper.showNext();
            return;
        }
        if (actionButton.getId() == R.id.previousbtn) {
            showPreviousPage();
            return;
        }

        Editable editableExpression = calcEdit.getText();
        // 將目前按下的按鈕暫存
        if (actionButton.getId() != R.id.slidebtn
                && actionButton.getId() != R.id.delbtn
                && actionButton.getId() != R.id.undobtn
                && actionButton.getId() != R.id.redobtn
                && actionButton.getId() != R.id.plusbtn
                && actionButton.getId() != R.id.minusbtn
                && actionButton.getId() != R.id.mlpbtn
                && actionButton.getId() != R.id.divbtn
                && actionButton.getId() != R.id.equalbtn
                ) {

            // Each excluded id is looked up as an ImageButton elsewhere in this file, and
            // ImageButton is not a Button subclass, so storing such a view in pressedButton would
            // throw ClassCastException. For every other key pressedButton ends up as the pressed
            // view itself; the digit and percent branches read its label.
            pressedButton = findViewById(actionButton.getId());
        }

        // Both lengths are taken before any branch edits the fields; the '=' branch uses
        // resultLength to ignore an expression ending in '(' while no result is shown.
        int resultLength = resultField.length();
        int expressionLength = calcEdit.length();

        if (expressionLength > 0) {
            // Despite its name, decimalSeparator receives the last character of the expression. A
            // trailing 'r' is skipped, so "5nCr" or "5nPr" yields 'C' or 'P', which the '=' branch
            // lists among the endings that get special handling.
            decimalSeparator = calcEdit.getText().toString()
                    .charAt(expressionLength - 1);
            // 結尾為 'r' 時改取前一個字元
            if (decimalSeparator == 'r' && expressionLength > 1) {
                decimalSeparator = calcEdit.getText().toString()
                        .charAt(expressionLength - 2);
            }
        } else {
            decimalSeparator = ' ';
        }
        // 針對「退格」按鈕進行刪除與狀態更新
        if (actionButton.getId() == R.id.delbtn) {
            // Backspace on an empty field does nothing. Otherwise DEL goes through calculate, so
            // the engine removes one element and the rest is re-evaluated under the rules in
            // calculate.
            if (calcEdit.getText().toString().isEmpty()) {
                return;
            } else {
                //刪除最後一個字元
                calculate("", "", "DEL", false, true, true);
                if (calcEdit.getText().toString().isEmpty()) {
                    // Once the field is empty, selectedIndex moves one past the last entry, so the
                    // next undo shows the newest recorded entry, and the stale result is blanked
                    // at its base size.
                    selectedIndex = history.size();
                    resultField.setText("");
                    resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                }
                resultShown = false;
                isRestored = false;
            }
        } else if (actionButton.getId() == R.id.clearbtn) {
            // The clear key is ignored while clearEnabled is off, and also when both fields are
            // already empty.
            if (!clearEnabled) {
                return;
            } else {
                if (calcEdit.getText().toString().isEmpty()
                        && resultField.getText().toString().isEmpty()) {
                    return;
                }

                int expressionLen = calcEdit.getText().toString().length();
                //自動儲存
                if (engine.historyWriteSize > 0 && !editingHistory && !resultShown
                        && (!isError) && (!TextUtils.isEmpty(calcEdit.getText().toString()))) {

                    // Before clearing, with history on, no older entry being edited, no shown
                    // result and no error, an expression is queued only if it ends in a digit, or
                    // in ')' with parenBalance 0: "2+3" and "(2+3)" qualify, "2+" does not.
                    // calculate recomputes it without editing the text, and animateOn stays true
                    // only if that evaluation succeeded, which keeps failed results out of the
                    // queue.
                    if ((calcEdit.getText().toString().charAt(expressionLen - 1) >= '0' && calcEdit.getText().toString()
                            .charAt(expressionLen - 1) <= '9')
                            || (calcEdit.getText().toString().charAt(expressionLen - 1) == ')' && (engine.parenBalance(calcEdit.getText()) == 0))) {

                        calculate("", "", "", false, true, false);
                        if (animateOn) {
                            historyEntries.add(calcEdit.getText().toString() + "=" + resultField.getText().toString());
                        }
                    }
                }
                // Nothing in this branch empties the fields; both get a 200 ms fade-out built with
                // a CalcAnimationListener, and one Animation instance runs on calcEdit and
                // resultField together.
                Animation anim;
                anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(200);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setInterpolator(AnimationUtils.loadInterpolator(this,
                        android.R.anim.decelerate_interpolator));
                anim.setAnimationListener(new CalcAnimationListener(this));
                calcEdit.startAnimation(anim);
                resultField.startAnimation(anim);
            }
        }

        else if (actionButton.getId() == R.id.invbtn) {
            // Switches the function keys between normal and inverse labels and tags.
            toggleInverseButtons();
        }

        else if (actionButton.getId() == R.id.degreesbtn) {
            toggleAngleMode();
        } else if (actionButton.getId() == R.id.cebtn) {
            if (calcEdit.getText().toString().isEmpty()) {
                return;
            } else {

                // Clear-entry takes the same steps as backspace, with its own input type CEDEL
                // handed to the engine.
                calculate("", "", "CEDEL", false, true, true);
                if (calcEdit.getText().toString().isEmpty()) {
                    selectedIndex = history.size();
                    resultField.setText("");
                    resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                }
                resultShown = false;
                isRestored = false;
            }
        } else if (actionButton.getId() == R.id.ppmbtn) {
            if (resultShown) {
                clearInput();
            }

            // clearInput above resets resultShown, so by this check only isRestored still tells
            // whether the previous result should be scaled. Example: with result 250 reusable the
            // engine receives "250×0.000001"; otherwise "×0.000001" is appended to the expression.
            if ((resultShown || (isRestored)) && (!resultField.getText().toString().isEmpty()) ) {

                if (calculate(resultField.getText().toString() + "×0.000001", "", "PPM", false, true, true) == false) {
                    return;
                };
            } else {
                if (calculate("×0.000001", "", "PPM", false, true, true) == false) {
                    return;
                };
            }
            // On success the keypad flips back to the previous page; a false from calculate, when
            // the engine refused the input or the evaluation failed, leaves the page as it is.
            showPreviousPage();
        } else if (actionButton.getId() == R.id.ebtn) {
            if (resultShown) {
                clearInput();
            }
            // Constants are inserted with widget true, which calculate passes on to
            // fitTextWithAnimation; lastValue keeps the inserted text afterwards.
            lastValue = "e";
            if (calculate(lastValue, "", "NE", true, true, true) == false)
            {
                return;
            };
            showPreviousPage();

        } else if (actionButton.getId() == R.id.pibtn) {
            if (resultShown) {
                clearInput();
            }
            lastValue = "\u03C0";
            if (calculate(lastValue, "", "PI", true, true, true) == false)
            {
                return;
            };
            showPreviousPage();
        } else if (actionButton.getId() == R.id.pi2btn) {
            if (resultShown) {
                clearInput();
            }
            lastValue = "2\u03C0";
            if (calculate(lastValue, "", "PI2", true, true, true) == false)
            {
                return;
            };
            showPreviousPage();
        } else if (actionButton.getId() == R.id.sbrackbtn) {
            // With customTag "99" the whole expression is wrapped by engine.wrapExpression in mode
            // 1 instead of inserting '('. The engine answers "false" when it refuses, and an empty
            // expression is ignored.
            if (customTag == "99") {
                if (TextUtils.isEmpty(calcEdit.getText().toString())) {
                    return;
                }
                String sConverted = engine.wrapExpression(calcEdit.getText(), 1);

                if (sConverted.equals("false")) {
                    return;
                }

                // If an older undo entry is on screen, its lines are first stored as a new entry,
                // so the wrap does not overwrite that state.
                if (editingHistory) {
                    if ((history.size()) > 0 && (selectedIndex != -1 && selectedIndex != (history.size() - 1))) {
                        if ((engine.displayLines.size() > 0)) {
                            addHistory(engine.displayLines.toString()
                                    .replace("[", "").replace("]", "")
                                    .replace(", ", "\n"));
                        }
                    }
                }

                // After the wrapped text replaces the field, calculate runs with the keyboard step
                // off and the activity step on: it only records and re-evaluates. The repeat-'='
                // operator and operand are dropped afterwards.
                engine.setWrappedDisplay(calcEdit, sConverted, digitTextSize);
                refreshInputDisplay();
                calcEdit.setSelection(calcEdit.length());
                editingHistory = false;
                if (calculate("", "", "SBRACK", false, true, false) == false) {
                    return;
                }
                resultShown = false;
                pendingMemory = "";
                pendingFormula = "";
                calcEdit.setSelection(calcEdit.length());
            } else {
                if (resultShown) {
                    clearInput();
                }
                // A plain '(' goes through this activity's applyInput, which records the new text
                // as an undo entry and never evaluates.
                applyInput(calcEdit, "(", "" , "SBRACK", digitTextSize);
            }

        } else if (actionButton.getId() == R.id.ebrackbtn) {
            if (customTag == "99") {
                if (TextUtils.isEmpty(calcEdit.getText().toString())) {
                    return;
                }
                // Mode 2 of wrapExpression is the close-bracket counterpart of the wrap above; the
                // history save, display update and re-evaluation steps are the same.
                String sConverted = engine.wrapExpression(calcEdit.getText(), 2);

                if (sConverted.equals("false")) {
                    return;
                }

                if (editingHistory) {
                    if ((history.size()) > 0 && (selectedIndex != -1 && selectedIndex != (history.size() - 1))) {
                        if ((engine.displayLines.size() > 0)) {
                            addHistory(engine.displayLines.toString()
                                    .replace("[", "").replace("]", "")
                                    .replace(", ", "\n"));
                        }
                    }
                }

                engine.setWrappedDisplay(calcEdit, sConverted, digitTextSize);
                refreshInputDisplay();
                calcEdit.setSelection(calcEdit.length());
                editingHistory = false;
                if (calculate("", "", "EBRACK", false, true, false) == false) {
                    return;
                }
                resultShown = false;
                calcEdit.setSelection(calcEdit.length());
            } else {
                // parenDifference 0 means no bracket is open, so ')' would have nothing to close.
                int parenDiff = engine.parenDifference(calcEdit.getText());

                if (parenDiff == 0) {
                    return;
                }
                if (resultField.getText().toString().equals("-")) {
                    return;
                }

                // A reusable result becomes the operand before ')': for example with "(2+" open
                // and result 5 reusable, "5)" is handed to the engine. Values already in E
                // notation are passed as shown, since formatResult is bypassed for them.
                if ((!resultField.getText().toString().isEmpty()) && (resultShown || isRestored) ) {
                    String sTemp = (resultField.getText().toString().contains("E+") ||resultField.getText().toString().contains("E-")) ? resultField.getText().toString() :engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mathContext);
                    if (calculate(sTemp + ")", "", "", true, true, true) == false) {
                        return;
                    };
                }
                else {
                    if (calculate(")", "", "EBRACK", false, true, true) == false)
                    {
                        return;
                    }
                }
            }
            // Closing a bracket drops the repeat-'=' operator and operand, so a later second '='
            // repeats nothing.
            pendingMemory = "";
            pendingFormula = "";

        } else if (actionButton.getId() == R.id.fmebtn) {
            // Tag "10" to "20": the shown result is reformatted with the new tag and the key is
            // tinted with the theme's result colour. For a theme with no case the digits are only
            // recoloured and the method returns.
            if (fmeBtn.getTag() == "10") {
                fmeBtn.setTag("20");
                engine.fitTextWithAnimation(this, resultField, engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(),mathContext), resultTextSize, false);
                if (themeIndex == 1) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                } else if (themeIndex == 2) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                } else if (themeIndex == 3) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                } else if (themeIndex == 4) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                } else if (themeIndex == 5) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                } else if (themeIndex == 6) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                } else if (themeIndex == 10 || themeIndex == 11) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                } else if (themeIndex == 8) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                } else if (themeIndex == 7) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                } else if (themeIndex == 9) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                } else {
                    engine.colorizeDecimal(resultField, resultColor, dotColor, dotDigitColor);
                    return;
                }
            } else {
                // Back to "10": the key takes the normal digit colour and the shown value is
                // re-parsed and printed with the engine's plain or scientific format.
                fmeBtn.setTag("10");

                if (themeIndex == 10 || themeIndex == 11) {
                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                } else {

                    fmeBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                }
                if (!TextUtils.isEmpty(resultField.getText().toString())) {
                    // Grouping separators must be removed, and the decimal separator made '.',
                    // before parsing; otherwise the BigDecimal constructor rejects the string. Parsing rounds to the 16 significant digits
                    // of mathContext.
                    BigDecimal bigDecimal = new BigDecimal(resultField.getText().toString()
                            .replace(engine.groupingSeparatorStr, "").replace(engine.decimalSeparatorStr, "."), mathContext);


                    int iTrailingZeros = engine.trailingZeroCount(bigDecimal.toPlainString());

                    // The test reads (A and B) or (C and D), because && binds tighter than ||.
                    // Example, taking iTrailingZeros as 0: 1E-40 has scale 40 and precision 1, so
                    // 40 > 34 and 39 > 2 pick scientificFormat. A 41-digit integer parsed at 16
                    // digits gets scale -25, and its 41-character plain string exceeds 34, so it
                    // is scientific too. Other values use decimalFormat.
                    String formatted =
                            ((bigDecimal.scale() - iTrailingZeros > 34) && (bigDecimal.scale() - iTrailingZeros - bigDecimal.precision() > 2)
                                    || (bigDecimal.scale() - iTrailingZeros <= 0) && ((bigDecimal).toPlainString().replace(engine.decimalSeparatorStr, "").length() > 34) ?
                                    engine.scientificFormat :
                                    engine.decimalFormat).format(bigDecimal);
                    engine.fitTextWithAnimation(this, resultField, formatted, resultTextSize, false);
                }
            }
            engine.colorizeDecimal(resultField, resultColor, dotColor, dotDigitColor);
        } else if (actionButton.getId() == R.id.root2btn || btnpad == 10) {
            if (resultShown) {
                clearInput();
            }
            lastValue = "\u221A" + "(";
            if (calculate(lastValue, "", "ROOT", false, true, true) == false)
            {
                return;
            };
            if (btnpad == 0) {
                showPreviousPage();
            }

            refreshInputDisplay();
            return;

        }

        else if (actionButton.getId() == R.id.sinhbtn||
                actionButton.getId() == R.id.sinbtn ||
                actionButton.getId() == R.id.coshbtn||
                actionButton.getId() == R.id.cosbtn ||
                actionButton.getId() == R.id.tanhbtn||
                actionButton.getId() == R.id.tanbtn ||
                actionButton.getId() == R.id.factbtn ||
                actionButton.getId() == R.id.xsquarebtn||
                actionButton.getId() == R.id.x3squarebtn ||
                actionButton.getId() == R.id.tennsquarebtn ||
                actionButton.getId() == R.id.logbtn ||
                actionButton.getId() == R.id.lnbtn ||
                actionButton.getId() == R.id.intbtn || 
                actionButton.getId() == R.id.dmsbtn ||
                actionButton.getId() == R.id.absbtn ||
                (btnpad == 4) ||
                (btnpad == 5) ||
                (btnpad == 9) ||
                (btnpad == 11) ) {
            // Maps the key to the name inserted before '('. sin, cos and tan use their tag: "20"
            // gives asin, acos, atan and "10" the plain name. sinh, cosh, tanh, ln, dms and Int
            // change only with tag "20", to asinh, acosh, atanh, powe, deg and frac; otherwise the
            // key's own label is used, for example "sinh(". Codes 4, 5, 9 and 11 come from
            // configurable keys.
            Button button = findViewById(actionButton.getId());
            String expressionTemplate;
            if (actionButton.getId() == R.id.xsquarebtn || btnpad == 4) {
                expressionTemplate = "sqr";
            } else if (actionButton.getId() == R.id.x3squarebtn || btnpad == 5) {
                expressionTemplate = "cube";
            } else if (actionButton.getId() == R.id.tennsquarebtn || btnpad == 9) {
                expressionTemplate = "10^";
            } else if (actionButton.getId() == R.id.onexbtn || btnpad == 11) {
                expressionTemplate = "1" + "\u00F7";
            } else if (actionButton.getId() == R.id.factbtn) {
                expressionTemplate = "fact";
            } else if (actionButton.getId() == R.id.absbtn) {
                expressionTemplate = "abs";
            } else if (actionButton.getId() == R.id.sinbtn) {
                if (customTag == "20") {
                    expressionTemplate = "asin";
                } else if (customTag == "10") {
                    expressionTemplate = "sin";
                } else {
                    expressionTemplate = null;
                }

            } else if (actionButton.getId() == R.id.cosbtn) {
                if (customTag == "20") {
                    expressionTemplate = "acos";
                } else if (customTag == "10") {
                    expressionTemplate = "cos";
                } else {
                    expressionTemplate = null;
                }
            } else if (actionButton.getId() == R.id.tanbtn) {
                if (customTag == "20") {
                    expressionTemplate = "atan";
                } else if (customTag == "10") {
                    expressionTemplate = "tan";
                } else {
                    expressionTemplate = null;
                }
                //Hyperbolic angles 雙曲線角函數
            } else if (actionButton.getId() == R.id.sinhbtn && customTag == "20") {
                expressionTemplate = "asinh";
            } else if (actionButton.getId() == R.id.coshbtn && customTag == "20") {
                expressionTemplate = "acosh";
            } else if (actionButton.getId() == R.id.tanhbtn && customTag == "20") {
                expressionTemplate = "atanh";
            } else if (actionButton.getId() == R.id.lnbtn && customTag == "20") {
                expressionTemplate = "powe";
            } else if (actionButton.getId() == R.id.dmsbtn && customTag == "20") {
                expressionTemplate = "deg";
            } else if (actionButton.getId() == R.id.intbtn && customTag == "20") {
                expressionTemplate = "frac";
            } else {
                expressionTemplate = button.getText().toString();
            }

            // With the caret at the end a shown result is cleared first, so pressing a function
            // after '=' starts a new expression rather than extending the old one.
            if (resultShown) {
                clearInput();
            }
            lastValue = expressionTemplate + "(";
            calculate(lastValue, "", "FUNC", false, true, true);
            // Configurable keys stay on their page; dedicated function keys flip the keypad back.
            if (btnpad != 0) {
                return;
            }
            showPreviousPage();

        } else if ((actionButton.getId() == R.id.msbtn || actionButton.getId() == R.id.mplusbtn ||
                actionButton.getId() == R.id.mminusbtn || actionButton.getId() == R.id.rootbtn ||
                actionButton.getId() == R.id.onexbtn) && (btnpad == opCodeMemoryShow || btnpad == opCodeMemorySubtract || btnpad == opCodeMemoryAdd || btnpad == opCodeMemoryClear || btnpad == opCodeMemoryRecall || btnpad == opCodeMemoryStore)) {

            // Memory codes on these five keys are handled here; only MR and unhandled codes leave
            // memoryBusy set, so only they get the operator colours refreshed before returning.
            handleMemoryAction(btnpad);

            if (memoryBusy == false) {
                return;
            }
            refreshInputDisplay();
            return;
        } else if (actionButton.getId() == R.id.ansbtn) {
            autoCloseTicks = 0;
            // Passing the Ans key's current tag flips it: "10" turns Ans mode on and makes the
            // result reusable, "20" turns it off.
            updateAnsButton(this.actionButton.getTag().toString());
            return;

        } else if (actionButton.getId() == R.id.hleftbtn) {
            autoCloseTicks = 0;
            // Queued entries are written first and the cursor reopened on its last row, so newly
            // finished calculations are reachable; hasHistory then makes this press show that row
            // instead of stepping. With nothing queued, the cursor from onCreate or the last
            // reload is used as it stands.
            if (historyEntries.size() > 0) {
                try {

                    historyDb.saveHistory(historyEntries, engine.historyWriteSize);
                    // 關閉舊的歷史游標，避免資源洩漏
                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }

                    historyCursor = historyDb.getAllHistory();
                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        hasHistory = true;

                    }

                } catch (SQLException sqle) {
                    Log.e("history fail", sqle.toString());
                }
            }
            // An empty table shows a toast and leaves both fields untouched.
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(Gen_Calculator.this
                        , getString(R.string.no_history)
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // 依據游標位置切換顯示
            if (!historyCursor.isFirst() && !hasHistory) {
                // Example with three rows after a reload: the first press shows row 3 and clears
                // hasHistory, the next shows row 2, then row 1, and further presses keep
                // re-showing row 1. In Ans mode each shown row also becomes the operand for the
                // next key.
                if (historyCursor.moveToPrevious()) {
                    showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                }
                if (this.actionButton.getTag().equals("20")) {
                    isRestored = true;
                }
            } else {

                showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                hasHistory = false;
                if (this.actionButton.getTag().equals("20")) {
                    isRestored = true;
                }
            }

        } else if (actionButton.getId() == R.id.historybtn) {
            autoCloseTicks = 0;
            openHistory();
            return;
        } else if ((actionButton.getId() == R.id.hrightbtn)) {
            autoCloseTicks = 0;
            if (historyEntries.size() > 0) {
                try {

                    historyDb.saveHistory(historyEntries, engine.historyWriteSize);
                    // 關閉舊的歷史游標，避免資源洩漏
                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }

                    historyCursor = historyDb.getAllHistory();
                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        hasHistory = true;

                    }

                } catch (SQLException sqle) {
                    Log.e("history fail", sqle.toString());
                }
            }
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(Gen_Calculator.this
                        , getString(R.string.no_history)
                        , Toast.LENGTH_SHORT).show();
                return;
            }

            // 依據游標位置切換顯示
            if (!historyCursor.isLast() && !hasHistory) {
                // Mirror of the left arrow: from a reload the first press re-shows the last row;
                // from an earlier row each press moves forward until the last row, which is then
                // shown again.
                if (historyCursor.moveToNext()) {
                    showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                }
                if (this.actionButton.getTag().equals("20")) {
                    isRestored = true;
                }
            } else {

                showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                hasHistory = false;
                if (this.actionButton.getTag().equals("20")) {
                    isRestored = true;
                }
            }

        } else if ((actionButton.getId() == R.id.undobtn)) {
            autoCloseTicks = 0;
            if (history.size() <= 0) {
                return;
            }
            // Undo needs an entry before the current one; at index 0 or with an empty list nothing
            // changes.
            if ((selectedIndex <= 0)) {

                return;
            }
            selectedIndex -= 1;

            // The entry restores both the text and the caret position that addHistory saved with
            // it.
            String restoredDisplay = history.get(selectedIndex).getText();
            int recordedSelection = history.get(selectedIndex).getId();

            // The field and its line list are emptied before the engine re-wraps the stored text
            // at the base size and the operators are recoloured.
            calcEdit.setText("");
            engine.displayLines.clear();
            engine.autoSizeAndWrap(calcEdit, restoredDisplay, digitTextSize);
            refreshInputDisplay();

            // Mirrors the evaluation rule in calculate: with autoCalculation off, the restored
            // text is evaluated only when it ends in an operator, '%' or ')'. Passing activity
            // false keeps this restore from adding another undo entry.
            if (engine.autoCalculation || !engine.getOperatorBefore(restoredDisplay,0).isEmpty() || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)=='%')) || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)==')'))) {

                calculate("", "", "" , false, false, false);
            }

            // A recorded caret beyond the restored text falls back to the end of the field.
            if ((recordedSelection >= 0) && (recordedSelection <= calcEdit.length())) {
                calcEdit.setSelection(recordedSelection);
            } else {
                calcEdit.setSelection(calcEdit.length());
            }
            resultShown = false;
            isRestored = false;
            // editingHistory makes the next edit save this restored state as a new entry before
            // changing it.
            editingHistory = true;
            return;
        } else if ((actionButton.getId() == R.id.redobtn)) {
            autoCloseTicks = 0;
            if (history.size() <= 0) {
                return;
            }
            // Redo needs an entry after the current one, so selectedIndex never passes
            // history.size() - 1 here.
            if ((selectedIndex + 1) > (history.size() - 1)) {

                return;
            }
            selectedIndex += 1;

            String restoredDisplay = history.get(selectedIndex).getText();
            int recordedSelection = history.get(selectedIndex).getId();

            calcEdit.setText("");
            engine.displayLines.clear();
            engine.autoSizeAndWrap(calcEdit, restoredDisplay, digitTextSize);
            refreshInputDisplay();

            if (engine.autoCalculation || !engine.getOperatorBefore(restoredDisplay,0).isEmpty() || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)=='%')) || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)==')'))) {

                calculate("", "", "" , false, false, false);
            }

            if ((recordedSelection >= 0) && (recordedSelection <= calcEdit.length())) {
                calcEdit.setSelection(recordedSelection);
            } else {
                calcEdit.setSelection(calcEdit.length());
            }
            resultShown = false;
            isRestored = false;
            editingHistory = true;
            return;
        } else if (actionButton.getId() == R.id.equalbtn) {
            // '=' always works at the end of the expression, whatever the caret position was.
            engine.moveCursorToEnd(calcEdit);
            lastValue = "";
            isError = false;
            if (resultShown) {
                // resultShown here marks that a result is already shown. Pressing '=' again repeats
                // the last basic operator and operand. Example: "2+3" gives 5. A second '='
                // rebuilds "5+" and appends pendingFormula "3", which gives 8.
                if (pendingMemory.equals("+") || pendingMemory.equals("-") || pendingMemory.equals("×")
                        || pendingMemory.equals("÷")) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                    engine.displayLines.clear();
                    calcEdit.setText(
                            String.format("%s%s", engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(),mathContext), pendingMemory));
                    engine.displayLines.add(calcEdit.getText().toString());
                    engine.moveCursorToEnd(calcEdit);
                    calculate(pendingFormula, "", "" , true, true, true);
                }
                // Each repeated '=' is queued as its own "expression=result" entry when history is
                // on, the result is not empty and the last evaluation succeeded.
                if (animateOn) {
                    if (engine.historyWriteSize > 0) {
                        if (!TextUtils.isEmpty(resultField.getText().toString()))
                        {
                            historyEntries.add(calcEdit.getText().toString() + "=" + resultField.getText().toString());
                        }
                    }
                }
                return;

            } else {
                if (TextUtils.isEmpty(calcEdit.getText().toString())) {
                    return;

                } else {
                    // For these endings, an operator, '^', the t of yroot, the C or P of nCr and
                    // nPr, the d of Mod, '(', '%', π or e, the reusable result may be appended or
                    // a trailing operator removed before evaluating.
                    if ((this.decimalSeparator == '+') ||
                            (this.decimalSeparator == '-') ||
                            (this.decimalSeparator == '÷') ||
                            (this.decimalSeparator == '×') ||
                            (this.decimalSeparator == '^') ||
                            (this.decimalSeparator == 't') ||
                            (this.decimalSeparator == 'C') ||
                            (this.decimalSeparator == 'P') ||
                            (this.decimalSeparator == 'd') ||
                            (this.decimalSeparator == '(') ||
                            (this.decimalSeparator == '%') ||
                            (this.decimalSeparator == 'π') ||
                            (this.decimalSeparator == 'e') ) {
                        // An open '(' with no result to fill it cannot be completed, so '=' does
                        // nothing.
                        if ((this.decimalSeparator == '(') && (resultLength == 0)) {
                            return;
                        }else {
                            String sTemp = (resultField.getText().toString().contains("E+") ||resultField.getText().toString().contains("E-")) ? resultField.getText().toString() :engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mathContext);
                            // With a reusable result the formatted result becomes lastValue and is
                            // appended before the brackets are closed; otherwise a trailing
                            // operator is deleted, e.g. "2+3×" becomes "2+3", when
                            // getOperatorEndingAt finds one at the end and none at offset 1, and
                            // the shortened text is written back.
                            if (isRestored){
                                lastValue =sTemp;
                            }else {
                                String sOperatorAtCursor = engine.getOperatorEndingAt(calcEdit.getText().toString(), 0);
                                String sOperatorAfterCursor = engine.getOperatorEndingAt(calcEdit.getText().toString(), 1);
                                if (!sOperatorAtCursor.isEmpty() && sOperatorAfterCursor.isEmpty()){
                                    editableExpression.delete(expressionLength - sOperatorAtCursor.length(),expressionLength);
                                    engine.setWrappedText(calcEdit, editableExpression.toString());
                                }
                            }
                        }
                    }
                    // If '(' is still last and nothing was put into lastValue, there is no operand
                    // and the key is ignored.
                    if (lastValue.isEmpty() && (this.decimalSeparator == '(')) {
                        return;
                    }
                    // Both flags are set before calculate, so a division by zero shows the error
                    // text instead of a blank (calculate shows it only when resultShown is already
                    // true), and any failure inside calculate clears them again.
                    isRestored = true;

                    resultShown = true;
                    // getMissingCloseParens supplies the brackets still open, so "(2+3" is
                    // evaluated as "(2+3)" and the completed text stays in the field.
                    if (calculate(lastValue + engine.getMissingCloseParens(calcEdit.getText()),"","", true, true, true) == false) {
                        return;
                    };

                    pendingFormula = engine.getTrailingDigits(calcEdit.getText());

                    if (animateOn) {
                        if (engine.historyWriteSize > 0 && !TextUtils.isEmpty(resultField.getText().toString()))
                        {
                            historyEntries.add(calcEdit.getText().toString() + "=" + resultField.getText().toString());

                        }
                    }


                }
            }
            return;

        } else if ((actionButton.getId() == R.id.persentbtn) && (customTag.equals("99"))) {
            // The percent key with tag "99" hands the whole expression to the engine as PERSENT;
            // it needs a non-empty field and ends result mode.
            if (calcEdit.getText().toString().isEmpty()) {
                return;
            }
            if (calculate("", "", "PERSENT", false, true, true) == false) {
                return;
            }
            isRestored = false;
            resultShown = false;
            return;
        } else if (actionButton.getId() == R.id.plusbtn||
                actionButton.getId() == R.id.minusbtn ||
                actionButton.getId() == R.id.mlpbtn||
                actionButton.getId() == R.id.divbtn  ||
                actionButton.getId() == R.id.xysquarebtn ||
                actionButton.getId() == R.id.yrootxbtn||
                actionButton.getId() == R.id.trootxbtn ||
                actionButton.getId() == R.id.modbtn ||
                actionButton.getId() == R.id.ncrbtn ||
                actionButton.getId() == R.id.nprbtn ||
                (actionButton.getId() == R.id.persentbtn) && (!customTag.equals("99")) ||
                (btnpad == 3) ||
                (btnpad == 6) ||
                (btnpad == 7) ||
                (btnpad == 8) ) {
            // 依照當前運算類型設定 pendingMemory（待計算的運算子）
            isError = false;
            if (actionButton.getId() == R.id.plusbtn) {
                pendingMemory = "+"; // 加法
            } else if (actionButton.getId() == R.id.minusbtn) {
                pendingMemory = "-"; //減法
            } else if (actionButton.getId() == R.id.mlpbtn) {
                pendingMemory = "×"; //乘法
            } else if (actionButton.getId() == R.id.divbtn) {
                pendingMemory = "÷"; //除法
            } else if (actionButton.getId() == R.id.persentbtn) {
                // pressedButton was set above to this percent key, so its own label becomes the
                // operator.
                pendingMemory = pressedButton.getText().toString(); //百分比
            } else if (actionButton.getId() == R.id.xysquarebtn || btnpad == 6) {
                pendingMemory = "^"; //次方
            } else if (actionButton.getId() == R.id.yrootxbtn || btnpad == 7) {
                pendingMemory = "yroot"; //幾次方根號正反運算
            } else if (actionButton.getId() == R.id.trootxbtn || btnpad == 8) {
                pendingMemory = "yroot3"; //幾次方根號正反運算
            } else if (actionButton.getId() == R.id.modbtn || btnpad == 3) {
                pendingMemory = "Mod"; //餘數
            } else if (actionButton.getId() == R.id.ncrbtn) {
                pendingMemory = "nCr"; //組合
            } else if (actionButton.getId() == R.id.nprbtn) {
                pendingMemory = "nPr"; //排列
            }

            // After a result with the caret at the end the old expression is dropped; resultShown
            // stays set, so the next check reuses the result as the left operand.
            if (resultShown && autoClear) {
                engine.displayLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                this.decimalSeparator = ' ';
            }
            // The result becomes the left operand: result 5 and '+' pass "5" as digits and "+" as
            // operator (DGT_OPER). For trootxbtn or code 8 the operator text is glued to the
            // digits and no separate operator is passed. Results in E notation skip formatResult.
            if (!resultField.getText().toString().isEmpty() && (resultShown || (isRestored))) {
                //小數 or 整數
                if (!(resultField.getText().toString().contains("E+") || resultField.getText().toString().contains("E-"))) {
                    if ((actionButton.getId() == R.id.trootxbtn) || (btnpad == 8)) {
                        String sTemp = engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mathContext) + pendingMemory;
                        if (calculate(sTemp, "", "DGT_OPER", false, true, true) == false) { return; }
                    } else {
                        String sTemp = engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mathContext);
                        if (calculate(sTemp, pendingMemory, "DGT_OPER", false, true, true) == false) {
                            return;
                        };
                    }
                } else {
                    // Result field currently holds scientific notation
                    if ((actionButton.getId() == R.id.trootxbtn) || (btnpad == 8)) {
                        if (calculate(resultField.getText().toString() + pendingMemory, "", "DGT_OPER", false, true, true) == false) {
                            return;
                        };
                    } else {
                        if (calculate(resultField.getText().toString(), pendingMemory, "DGT_OPER", false, true, true) == false) {
                            return;
                        };
                    }
                }

            } else {
                // Without a reusable result the operator is added to the current expression as
                // OPER, and calculate evaluates what precedes it.
                if (calculate("", pendingMemory, "OPER", false, true, true) == false) {
                    return;
                };

            }
            resultShown = false;
            isRestored = false;

            // The power, root, Mod, nCr and nPr keys flip the keypad back after use; the four
            // basic operators do not.
            if (  actionButton.getId() == R.id.xysquarebtn ||
                    actionButton.getId() == R.id.yrootxbtn  ||
                    actionButton.getId() == R.id.trootxbtn ||
                    actionButton.getId() == R.id.modbtn  ||
                    actionButton.getId() == R.id.ncrbtn ||
                    actionButton.getId() == R.id.nprbtn  ) {
                showPreviousPage();

            }

            refreshInputDisplay();
            return;
        } else if (actionButton.getId() == R.id.pmbtn  && (Integer.valueOf(actionButton.getTag().toString()) != 13)) {
            //數字記憶
            btnpad = Integer.valueOf(actionButton.getTag().toString());
            handleMemoryAction(btnpad);

            if (memoryBusy == true) {
                refreshInputDisplay();
            }

            refreshInputDisplay();
            return;
        } else {
            // A shown result is discarded before a new digit when the caret is at the end, so
            // typing starts a new expression; ± (code 13) keeps it so that it can negate the
            // result.
            if (resultShown && btnpad != 13 && autoClear) {
                engine.displayLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                resultField.setText("");
                resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                this.decimalSeparator = ' ';
                resultShown = false;
            }
            if (actionButton.getId() == R.id.dotbtn) {
                // The dot key passes the current lastValue to the engine as a DOT input and
                // returns without touching the result flags.
                calculate(lastValue, "", "DOT", false, true, true);
                return;
            }
            // Code 13 toggles the sign. After '=' the shown result is negated and becomes the new
            // expression: "12" gives "-12" and "-12" gives "12". Otherwise the engine toggles the
            // sign inside the expression (PM).
            if (btnpad == 13) {
                //正負號切換
                lastValue = resultField.getText().toString();
                if (resultShown && (!lastValue.isEmpty()) && autoClear) {
                    engine.displayLines.clear();
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                    lastValue = lastValue.charAt(0) == '-' ? lastValue.substring(1) : "-" + lastValue;
                    if (calculate(lastValue, "", "DIGIT", false, true, true) == false) {
                        return;
                    };
                } else {
                    calculate("", "", "PM", false, true, true);
                }
            } else {
                // Any other key counts as a digit and its label text, for example "7" or "00", is
                // inserted.
                calculate(pressedButton.getText().toString(), "", "DIGIT", false, true, true);
            }
            isRestored = false;
            resultShown = false;
        }
    }

	/**
	 * Inserts through the engine without evaluating, unlike calculate. It first stores the
	 * on-screen lines when an older undo entry is being edited, and after a successful insert
	 * recolours operators and records the full text with its caret as a new undo entry. A true
	 * answer from engine.applyInput ends the call with nothing recorded. dirX receives the text
	 * size from its caller.
	 */
	private void applyInput(EditText st,
			String leftOfCount,
			String middleOfCount,
			String rightOfCount, float dirX){
		
		/* An older history entry is being edited: keep the current lines as a new entry first */
		if (editingHistory
		&&	(history.size()>0)
		&&	(selectedIndex!=-1)
		&&	(selectedIndex!=(history.size()-1))){
			
      if (engine.displayLines.size() > 0) {
      	
				addHistory(
						engine.displayLines.toString()
						.replace("[", "").replace("]", "").replace(", ", "\n")
				
				);
				
			}
			
      editingHistory=false;
			
		}
		
		boolean deletedAndConcatenated=engine.applyInput(st, leftOfCount, middleOfCount, rightOfCount, dirX);
		
		if (deletedAndConcatenated){
			
			return;
			
		}
		
		refreshInputDisplay();
		
		if (!st.getText().toString().isEmpty()){
			
			// The recorded text is read from calcEdit, not from st; the only caller passes
			// calcEdit.
			addHistory(calcEdit.getText().toString());	
		}
		
	}
	
	/**
	 * Fades the group out over 800 ms while moving it up by its own height; onKeyUp runs it before
	 * hiding calcTextLayout.
	 */
	void startFadeSlide(ViewGroup vg){
    AnimationSet animSet=new AnimationSet(true);
    Animation alpha=new AlphaAnimation(2.0f,0.0f);
    alpha.setDuration(800);
    animSet.addAnimation(alpha);
    Animation aniTrans=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f);
    aniTrans.setDuration(800);
    animSet.addAnimation(aniTrans);
    vg.startAnimation(animSet);
	}
	
	/**
	 * Gives every child of ll the add-row selector and text colour of the current theme. Each
	 * child is cast to Button, so the row may hold only Buttons; an ImageButton would throw
	 * ClassCastException. Themes without a branch leave the children unchanged, and themes 10 and
	 * 11 share the black set.
	 */
	void applySkinToButtons(LinearLayout ll){
		
		if (ll==null){
			
			return;
			
		}
		
		Button actionButton;
		
		for(int i=0;i<ll.getChildCount();i++){
			
			actionButton=(Button)ll.getChildAt(i);
			
			if (themeIndex==1/* Orange */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_orange_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));	
				
			}else if (themeIndex==2/* Blue */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_blue_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==3/* Blue2 */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_blue2_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==4/*Navy*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_navy_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==5/*Green*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_green_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==6/*Green2*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_green2_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (
					themeIndex==10/*Black*/
					||
					themeIndex==11
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_blk_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_fnt));				
				
			}else if (themeIndex==8/*Red*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_red_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==7/* Pink */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_pink_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==9/* Purple */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_purple_skin);
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}
			
		}
		
	}

    // Applies the selected skin. With mode 1 the panels, edit fields and operator buttons are
    // re-skinned too; the tagged text buttons in each row of the given layout are recoloured either way.
    void applySelectedTheme(LinearLayout layout, int mode){
        // Apply theme to UI

        if (layout == null){return;}

        // Only mode 1 runs the full skin pass. onResume passes mode 1 for the first keypad panel
        // and 2 for the second, so panels, fields and operator keys are styled once per re-skin
        // while both panels go through the row loop below.
        if (mode == 1) {
            switch (themeIndex){
                // Orange skin. expandButton, collapseButton and historyButton hold slidebtn,
                // undobtn and redobtn, which is why the last two get undo and redo icons;
                // imageButtonAux is calcSpreadBtn.
                case 1: { // orange

                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_ong);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    // calcMemoryButton holds delbtn, imageButtonBack holds nextbtn and
                    // imageButtonMemory holds previousbtn, so they get the clear and page-arrow
                    // icons.
                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_ong);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    // busy picks the _v21 selector variants for the delete and page keys, and the
                    // same flag picks them for each operator key below.
                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    // The operator keys are ImageButtons found by id, so they take an image and a
                    // selector here; the text-button loop at the end skips them.
                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21: R.drawable.selector_calc_orange_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_ong);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21:R.drawable.selector_calc_orange_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_ong);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21:R.drawable.selector_calc_orange_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_ong);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21: R.drawable.selector_calc_orange_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_ong);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    // In skins 1 to 9 the equals key gets the plain skin selector rather than the
                    // operator one; skin 10 gives it the operator selector.
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_orange_skin_v21: R.drawable.selector_orange_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    // Skins 1 to 9 all use the same common colours for both edit fields, their
                    // wrapping layouts and the mirror field.
                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    // These five values are only stored here; nothing in this method reads them
                    // back. Orange takes this first value from clr_calc_ong_skin_prs, while the
                    // other light skins use clr_edt1_<skin>_skin_operator. The dot colour in
                    // dotColor is common to skins 1–9.
                    operatorColor = ContextCompat.getColor(this, R.color.clr_calc_ong_skin_prs);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);


                    // The info, edit and mirror panels take the common panel colours in every
                    // light skin.
                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    // Orange colours the five info texts from its own info2 to info5 colours, as
                    // blue, green, red and purple do; blue2, navy, green2 and pink use one theme
                    // default colour for all five.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_ong_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_ong_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_ong_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    // Orange paints displayLayout with the same colour as displayPanel; skins 2 to
                    // 9 use the second display colour clr_dsp_pnl2_common_skin for it.
                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));


                    break;
                }
                // Blue skin: the orange layout with blue icons and selectors, its own operator,
                // bracket and result colours and the second display colour.
                case 2: { // blue

                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_blue);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blue);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21: R.drawable.selector_calc_blue_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blue);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21:R.drawable.selector_calc_blue_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blue);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21:R.drawable.selector_calc_blue_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blue);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21: R.drawable.selector_calc_blue_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blue);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_blue_skin_v21: R.drawable.selector_blue_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    // Unlike orange, the operator colour comes from the skin's edt1 operator
                    // colour.
                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));



                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blue_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blue_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blue_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }
                // Blue2 skin: the same steps as blue with blue2 resources.
                case 3: { // blue2
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_blue2);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blue2);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21: R.drawable.selector_calc_blue2_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blue2);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21:R.drawable.selector_calc_blue2_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blue2);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21:R.drawable.selector_calc_blue2_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blue2);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21: R.drawable.selector_calc_blue2_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blue2);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_blue2_skin_v21: R.drawable.selector_blue2_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));



                    // Blue2 tints all five info texts with one theme default colour.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));

                    break;
                }
                // Navy skin: the same steps as blue with navy resources.
                case 4: { // navy
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_navy);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_navy);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21: R.drawable.selector_calc_navy_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_navy);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21:R.drawable.selector_calc_navy_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_navy);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21:R.drawable.selector_calc_navy_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_navy);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21: R.drawable.selector_calc_navy_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_navy);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_navy_skin_v21: R.drawable.selector_navy_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    // Navy, like blue2, uses one theme default colour for all five info texts.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }
                // Green skin: the same steps as blue with green resources and per-line info
                // colours.
                case 5: { // green
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_green);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_green);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21: R.drawable.selector_calc_green_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_green);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21:R.drawable.selector_calc_green_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_green);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21:R.drawable.selector_calc_green_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_green);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21: R.drawable.selector_calc_green_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_green);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_green_skin_v21: R.drawable.selector_green_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_green_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_green_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_green_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Green2 skin: the same steps as blue with green2 resources.
                case 6: { // green2
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_green2);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_green2);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21: R.drawable.selector_calc_green2_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_green2);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21:R.drawable.selector_calc_green2_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_green2);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21:R.drawable.selector_calc_green2_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_green2);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21: R.drawable.selector_calc_green2_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_green2);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_green2_skin_v21: R.drawable.selector_green2_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    // Green2 tints all five info texts with its theme default colour.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Red skin: the same steps as blue with red resources and per-line info colours;
                // the switch order of the cases has no effect.
                case 8: { // red
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_red);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_red);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_red_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21: R.drawable.selector_calc_red_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_red);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21:R.drawable.selector_calc_red_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_red);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21:R.drawable.selector_calc_red_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_red);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21: R.drawable.selector_calc_red_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_red);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_red_skin_v21: R.drawable.selector_red_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_red_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_red_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_red_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }
                // Pink skin: the same steps as blue with pink resources.
                case 7: { // pink
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_pink);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_pink);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21: R.drawable.selector_calc_pink_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_pink);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21:R.drawable.selector_calc_pink_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_pink);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21:R.drawable.selector_calc_pink_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_pink);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21: R.drawable.selector_calc_pink_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_pink);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_pink_skin_v21: R.drawable.selector_pink_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    // Pink tints all five info texts with its theme default colour.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Purple skin: the same steps as blue with purple resources and per-line info
                // colours.
                case 9: { // purple
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_purple);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_purple);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21: R.drawable.selector_calc_purple_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_purple);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21:R.drawable.selector_calc_purple_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_purple);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21:R.drawable.selector_calc_purple_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_purple);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21: R.drawable.selector_calc_purple_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_purple);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_purple_skin_v21: R.drawable.selector_purple_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));


                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_purple_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_purple_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_purple_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Black skin: black slide selectors with white undo, redo and spread icons, black
                // fields and panels, and the textview_blk_border frame for the mirror field.
                case 10: { // black
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);

                    expandButton.setImageResource(R.drawable.ic_slide);
                    collapseButton.setImageResource(R.drawable.ic_undo_white);
                    historyButton.setImageResource(R.drawable.ic_redo_white);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread_white);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blk);
                    setViewMargins(calcMemoryButton,buttonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_white);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_white);
                    setViewMargins(imageButtonBack,buttonMargin);
                    setViewMargins(imageButtonMemory,buttonMargin);

                    if(busy){
                        // The delete key takes the black clear selector here, where the light
                        // skins give it their operator selector.
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_clear_blk_skin_v21);
                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_clear_blk_skin);
                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_blk_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_blk_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);
                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21: R.drawable.selector_calc_blk_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blk);
                    setViewMargins(mlpBtn,buttonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);
                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21:R.drawable.selector_calc_blk_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blk);
                    setViewMargins(divBtn,buttonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21:R.drawable.selector_calc_blk_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blk);
                    setViewMargins(plusButton,buttonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21: R.drawable.selector_calc_blk_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blk);
                    setViewMargins(mnsBtn,buttonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    // In this skin the equals key shares the operator selector.
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21: R.drawable.selector_calc_blk_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));

                    calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_blk_skin_fnt));

                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                    // dotColor gets the blk dot colour here, where skins 1–9 all use the
                    // common one.
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));



                    // Unlike the light skins, angleModeView takes the info1 colour; the other four
                    // texts use info2 to info5.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info1_blk_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));

                    // Both display panels share one black colour.
                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));

                    break;
                }

                // The second black variant ignores busy throughout and always uses the single blk2
                // drawables. It passes altButtonMargin to setViewMargins instead of buttonMargin.
                // Its edit-field, panel and info colours match theme 10.
                case 11: { // black, second variant
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);

                    expandButton.setImageResource(R.drawable.ic_slide);
                    collapseButton.setImageResource(R.drawable.ic_undo_white);
                    historyButton.setImageResource(R.drawable.ic_redo_white);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread_white);

                    calcMemoryButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blk);
                    setViewMargins(calcMemoryButton,altButtonMargin);
                    imageButtonBack.setImageResource(R.drawable.ic_next_white);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_white);
                    setViewMargins(imageButtonBack,altButtonMargin);
                    setViewMargins(imageButtonMemory,altButtonMargin);

                    imageButtonBack.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                    imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_blk2_skin);

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);
                    mlpBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blk);
                    setViewMargins(mlpBtn,altButtonMargin);

                    ImageButton divBtn = findViewById(R.id.divbtn);
                    divBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blk);
                    setViewMargins(divBtn,altButtonMargin);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blk);
                    setViewMargins(plusButton,altButtonMargin);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blk);
                    setViewMargins(mnsBtn,altButtonMargin);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,altButtonMargin);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));

                    calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_blk_skin_fnt));


                    operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                    resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                    dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                    dotColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));

                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info1_blk_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    break;
                }

                // Any other theme skips the pass; the loop below still runs, giving DIGIT-tagged
                // buttons the white skin and skipping CLEAR and SPCB ones.
                default:
                    break;
            }
        }

        // Recolour the tagged text buttons in each row of the layout
        for (int row = 0; row < layout.getChildCount(); row++) {
            LinearLayout rowLayout = (LinearLayout) layout.getChildAt(row);
            if (rowLayout == null) return;
            for(int column = 0; column < rowLayout.getChildCount(); column++){
                // ImageButtons are detected through their toString text, which starts with the
                // class name, and untagged views are skipped. Only the tags DIGIT, CLEAR and SPCB
                // restyle a button, which is why onResume switches the function keys' tags to
                // these values before calling here.
                if(rowLayout.getChildAt(column).toString().contains("ImageButton")
                        || rowLayout.getChildAt(column).getTag() == null) continue;
                Button button = (Button) rowLayout.getChildAt(column);
                setViewMargins(button, themeIndex == 11 ? altButtonMargin : buttonMargin);

                int textColor;
                // DIGIT keys get the white selector with dark text in the light skins, and the
                // black or second black selector in 10 and 11.
                if(button.getTag().toString().equals("DIGIT")){
                    if (themeIndex == 10) {
                        button.setBackgroundResource((busy)? R.drawable.selector_digit_blk_skin_v21: R.drawable.selector_digit_blk_skin);
                        textColor = R.color.clr_dgt_blk_skin_fnt;
                    } else if (themeIndex == 11) {
                        button.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                        textColor = R.color.clr_dgt_blk_skin_fnt;
                    } else {
                        button.setBackgroundResource((busy)? R.drawable.selector_digit_white_skin_v21: R.drawable.selector_digit_white_skin);
                        textColor = R.color.clr_dgt_black_skin_fnt;
                    }
                }else if(button.getTag().toString().equals("CLEAR")) {
                    // CLEAR keys take the skin's operator selector in 1 to 9; a theme with no case
                    // skips the button before its text colour is set.
                    switch (themeIndex) {
                        case 1:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21: R.drawable.selector_calc_orange_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 2:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21: R.drawable.selector_calc_blue_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 3:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21: R.drawable.selector_calc_blue2_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 4:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21: R.drawable.selector_calc_navy_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 5:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21: R.drawable.selector_calc_green_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 6:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21: R.drawable.selector_calc_green2_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 8:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21: R.drawable.selector_calc_red_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 7:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21: R.drawable.selector_calc_pink_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 9:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21: R.drawable.selector_calc_purple_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 10:
                            button.setBackgroundResource((busy)? R.drawable.selector_clear_blk_skin_v21: R.drawable.selector_clear_blk_skin);
                            textColor = R.color.clr_clear_skin_fnt;
                            break;
                        case 11:
                            button.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                            textColor = R.color.clr_dgt_blk_skin_fnt;
                            break;
                        default:
                            continue;
                    }
                }else if(rowLayout.getChildAt(column).getTag().toString().equals("SPCB")){
                    // SPCB keys, the inverse key among them, take the equals-key selector with
                    // white text in 1 to 9; theme 10 uses one selector regardless of busy.
                    switch (themeIndex) {
                        case 1:
                            button.setBackgroundResource((busy)? R.drawable.selector_orange_skin_v21: R.drawable.selector_orange_skin);
                            textColor = R.color.white;
                            break;
                        case 2:
                            button.setBackgroundResource((busy)? R.drawable.selector_blue_skin_v21: R.drawable.selector_blue_skin);
                            textColor = R.color.white;
                            break;
                        case 3:
                            button.setBackgroundResource((busy)? R.drawable.selector_blue2_skin_v21: R.drawable.selector_blue2_skin);
                            textColor = R.color.white;
                            break;
                        case 4:
                            button.setBackgroundResource((busy)? R.drawable.selector_navy_skin_v21: R.drawable.selector_navy_skin);
                            textColor = R.color.white;
                            break;
                        case 5:
                            button.setBackgroundResource((busy)? R.drawable.selector_green_skin_v21: R.drawable.selector_green_skin);
                            textColor = R.color.white;
                            break;
                        case 6:
                            button.setBackgroundResource((busy)? R.drawable.selector_green2_skin_v21: R.drawable.selector_green2_skin);
                            textColor = R.color.white;
                            break;
                        case 8:
                            button.setBackgroundResource((busy)? R.drawable.selector_red_skin_v21: R.drawable.selector_red_skin);
                            textColor = R.color.white;
                            break;
                        case 7:
                            button.setBackgroundResource((busy)? R.drawable.selector_pink_skin_v21: R.drawable.selector_pink_skin);
                            textColor = R.color.white;
                            break;
                        case 9:
                            button.setBackgroundResource((busy)? R.drawable.selector_purple_skin_v21: R.drawable.selector_purple_skin);
                            textColor = R.color.white;
                            break;
                        case 10:
                            button.setBackgroundResource(R.drawable.selector_spc_blk_skin);
                            textColor = R.color.clr_spcb_skin_fnt;
                            break;
                        case 11:
                            button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                            textColor = R.color.clr_spcb_skin_fnt;
                            break;
                        default:
                            continue;
                    }
                }else{
                    continue;
                }
                // textColor holds a colour resource id and is resolved only here, once a case has
                // chosen it.
                button.setTextColor(ContextCompat.getColor(this,textColor));
            }
        }

    }

	/**
	 * Records the given display text together with the current cursor position.
	 *
	 * @param value display text
	 */
	private void addHistory(String value) {
		HistoryEntry he = new HistoryEntry();
		he.setText(value);
		// The caret is stored in the entry's id field, and undo and redo read it back to place the
		// caret.
		he.setId(calcEdit.getSelectionStart());
		history.add(he);
		// Adding always selects the newest entry; this method sets no size limit on the list.
		selectedIndex = history.size() - 1;
	}

	/**
	 * Show expression quick-select dialog (onClick to number button).
	 * @param symbol Clicked number
	 * @param fmtItem Result
	 */
	private void showExpressionChoices(String symbol, String fmtItem) {
		// Offers the value alone or combined with the shown answer, e.g. "5", "ANS + 5" through
		// "ANS ÷ 5". AnsDialogListener receives the same options and the result text fmtItem.
		final CharSequence[] options = {
				symbol,
				"ANS + " + symbol,
				"ANS - " + symbol,
				"ANS × " + symbol,
				"ANS ÷ " + symbol
		};
		new android.app.AlertDialog.Builder(Gen_Calculator.this, dialogStyleRes)
				.setTitle(getResources()
						.getString(R.string.select_expression))
				.setItems(options, new AnsDialogListener(this, options, fmtItem)).show();
	}

	/**
	 * Calculating expressions
	 * @param strDigit numeric character selected
	 * @param fmtItem result
	 * @param opType input type (DIGIT, OPER, DEL, ...)
	 * @param widget passed on when the result is displayed
	 * @param activity whether to record the display lines in the history
	 * @param keyboard whether to apply the input to the edit field first
	 * @return continue or not
	 */
	final boolean calculate(String strDigit, String fmtItem,
										   String opType, Boolean widget,
										   Boolean activity, Boolean keyboard) {
		// Spaces are removed from both texts. The digits text goes to the engine as its second
		// argument and fmtItem, the operator, as its third.
		String strItem = fmtItem.replace(" ", "");
		String strOperator = strDigit.replace(" ", "");
		// When an older undo entry is being edited, the lines on screen are first saved as a new
		// entry if activity is on, and editing mode ends either way.
		if (editingHistory&&history.size()>0&&!(selectedIndex==-1||selectedIndex==history.size()-1)){
			if (activity) {
				if (engine.displayLines.size() > 0) {
					addHistory(engine.displayLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
				}
			}
			editingHistory = false;
		}
		if (keyboard) {
			// A true answer from engine.applyInput stops everything and calculate returns false,
			// which makes most callers return; otherwise the operators are recoloured.
			if (engine.applyInput(calcEdit, strOperator, strItem, opType, digitTextSize)){return false;}
			refreshInputDisplay();
		}
		if (activity) {
			// The display lines are joined into one string for the undo entry: the list ["12+",
			// "3"] prints as "[12+, 3]" and becomes 12+ and 3 separated by a newline.
			if (engine.displayLines.size() > 0) {
				addHistory(engine.displayLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
			}
		}

		boolean bAutoCalc=false;
		// With autoCalculation off only some inputs evaluate: DEL and CEDEL when the rest ends in
		// an operator, '%' or ')', and OPER, PERSENT, DGT_OPER, EBRACK or an empty type always.
		// Digits, DOT, PM, functions, constants and '(' only edit and return true. Example: typing
		// 2+3 shows no result until '×' arrives as OPER, and then "2+3×" is evaluated as "2+3".
		if (!engine.autoCalculation) {
			if (opType.equals("DEL") || opType.equals("CEDEL")) {
				String lastSign = engine.getOperatorBefore(calcEdit.getText().toString(), 0);
				final int inputLength = calcEdit.getText().toString().length();
				if (!lastSign.isEmpty()) {
					bAutoCalc = true;
				} else {
					if (inputLength < 1) {
						bAutoCalc = false;
					} else if (calcEdit.getText().toString().charAt(inputLength - 1) == '%'||calcEdit.getText().toString().charAt(inputLength - 1) == ')') {
						bAutoCalc = true;
					}
				}
			} else if (opType.equals("OPER") || opType.equals("PERSENT") || opType.equals("DGT_OPER") || opType.isEmpty()||opType.equals("EBRACK")) {
				bAutoCalc = true;
			}
		}

		if(engine.autoCalculation||bAutoCalc){
			StringBuilder stringBuilder = new StringBuilder(calcEdit.getText().toString());

			if (stringBuilder.toString().isEmpty()) {
				return false;
			}

			// A trailing operator is cut from this copy only, so the field keeps it.
			String lastSign = engine.getOperatorBefore(stringBuilder.toString(), 0);
			if (!lastSign.isEmpty()) {
				stringBuilder.delete(stringBuilder.length()-lastSign.length(),stringBuilder.length());
			}

			// If nothing is left after the cut, the result is blanked and false is returned.
			if (stringBuilder.toString().isEmpty()) {
				resultField.setText("");
				resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				return false;
			}
			int lastPos=stringBuilder.length() - 1;
			// Text ending in '(' is incomplete: the old result stays unless the call was a
			// deletion, and true lets callers go on.
			if (stringBuilder.charAt(lastPos) == '(') {
				if (opType.equals("DEL") || opType.equals("CEDEL")) {
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				}
				return true;
			}else if(lastPos==0&&stringBuilder.charAt(lastPos) == '-'){
				resultField.setText("");
				resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				return true;
			}
			// animateOn starts true for this evaluation and every failure below sets it false; the
			// clear key, '=' and onDestroy queue an "expression=result" entry only while it is
			// true.
			animateOn=true;
			// Line breaks added by wrapping are removed before normalising, and grouping
			// separators after it, so "1,234+1" is evaluated as "1234+1" when the separator is a
			// comma.
			lastExpression = engine.normalizeExpression(stringBuilder.toString().replace("\n", ""));
				try {
				String inputCalcSub=lastExpression.replace(engine.groupingSeparatorStr,"");

					String rs=evaluator.evaluate(inputCalcSub, mathContext);

					// Evaluator reports failures as strings rather than exceptions: empty,
					// ZERO_DIV, Infinity, NaN and FACT_LEN_ERROR each blank or replace the result,
					// clear both result flags and return false.
					if (rs.isEmpty()) {
						resultShown=false;
						isRestored=false;
						animateOn=false;
						resultField.setText("");
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("ZERO_DIV")) {
						// Division by zero shows a message only if resultShown was already set.
						// Otherwise the result is just blanked.
						if(resultShown){
							resultField.setText(getResources().getString(R.string.calc_rst_err_msg1));
						}else{
							resultField.setText("");
						}
						resultShown=false;
						isRestored=false;
						animateOn=false;
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("Infinity")) {
						resultShown=false;
						isRestored=false;
						animateOn=false;
						// Infinity shows the second error message, NaN the first; a factorial
						// length error blanks the field and shows a toast instead.
						resultField.setText(getResources().getString(R.string.calc_rst_err_msg2));
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("NaN")) {
						resultShown=false;
						isRestored=false;
						animateOn=false;
						resultField.setText(getResources().getString(R.string.calc_rst_err_msg1));
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("FACT_LEN_ERROR")) {
						resultShown=false;
						isRestored=false;
						animateOn=false;
						resultField.setText("");
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						Toast.makeText(
								Gen_Calculator.this,
								getString(R.string.fact_input_error),
								Toast.LENGTH_SHORT).show();
						return false;
					}
					// Success: formatResult applies the fme tag, fitTextWithAnimation fits the
					// text into the field using widget, and colorizeDecimal paints the digits and
					// the point.
					String result = engine.formatResult(rs, fmeBtn.getTag().toString(), mathContext);
					engine.fitTextWithAnimation(Gen_Calculator.this,resultField, result, resultTextSize,widget);
					engine.colorizeDecimal(resultField,resultColor,dotColor,dotDigitColor);
				} catch (NumberFormatException e) {
					resultShown=false;
					isRestored=false;
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
					animateOn=false;
					return false;
				} catch (Exception e) {
					resultShown=false;
					isRestored=false;
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
					animateOn=false;
					return false;
				} catch (OutOfMemoryError e) {
					resultShown=false;
					isRestored=false;
					Toast.makeText(Gen_Calculator.this, getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
					animateOn=false;
					return false;
				}
		}
		// true also covers every case where no evaluation was needed.
		return true;
	}

	/**
	 * finish() removes this screen, so back from the simple calculator does not return here; the
	 * fade transition is set right after both calls.
	 */
	final void openSimpleCalculator(){
		Intent intent = new Intent(Gen_Calculator.this,Simple_Calculator.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.loadfadein, R.anim.loadfadeout);
	}

	/**
	 * The choice is saved under IMAGE_EXPRESS, which applyButtonIcons reads on every re-skin.
	 * Style 1 adds the long_click drawable below the six configurable keys, style 2 removes it,
	 * and any other value is saved without changing the keys.
	 */
	private void applyButtonIconStyle(int buttonIconStyle) {
		SharedPreferences btnChgPref = getSharedPreferences("BtnChgPref",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = btnChgPref.edit();
		editor.putInt("IMAGE_EXPRESS", buttonIconStyle);
		editor.apply();

		if (buttonIconStyle == 1) {
				currentButton = findViewById(R.id.msbtn);
				currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

				currentButton = findViewById(R.id.mplusbtn);
				currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

				currentButton = findViewById(R.id.mminusbtn);
				currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

			currentButton = findViewById(R.id.pmbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

			currentButton = findViewById(R.id.rootbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

			currentButton = findViewById(R.id.onexbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

		} else if (buttonIconStyle == 2) {
			currentButton = findViewById(R.id.msbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.mplusbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.mminusbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.pmbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.rootbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.onexbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		}
	}

	/**
	 * Slides the group in from one width to the left while fading it in over 700 ms.
	 */
	void animateGroupIn(ViewGroup group) {
		AnimationSet as = new AnimationSet(true);
		Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		alphaIn.setDuration(700);
		as.addAnimation(alphaIn);
		Animation tranlate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		tranlate.setDuration(700);
		as.addAnimation(tranlate);
		group.startAnimation(as);
	}

	/**
	 * 電卓画面表示数字の送信
	 * @param strDisplay
	 *            電卓画面表示数字
	 */
	private void sendKeypadInput(String strDisplay) {
		// Memory rows use kind "1"; loadMemory reads them back and clearKeypadInput deletes them.
		memoryDb.insertMemory("1", strDisplay);
	}

	/**
	 * Calculating and displaying the results.
	 * @param strDigit strDigit
	 * @return the formatted result
	 */
	private String evaluateExpression(String strDigit) {
		// Used by memory recall. Spaces are removed, an empty string returns "", and otherwise the
		// text is normalised, stripped of grouping separators and evaluated at 16 digits.
		strDigit = strDigit.replace(" ", "");
		if (strDigit.length() == 0) {
			return "";
		}
		lastExpression = engine.normalizeExpression(strDigit.replace("\n", ""));
		String rs="";
		try {
			rs=evaluator.evaluate(lastExpression.replace(engine.groupingSeparatorStr,""), mathContext);

			// An empty evaluator answer shows a toast and yields ""; any other answer is formatted
			// with the current fme tag and returned.
			if (rs.isEmpty()) {
				Toast.makeText(this,getString(R.string.operation_error),Toast.LENGTH_SHORT).show();
				return "";
			} else {
				return engine.formatResult(rs, fmeBtn.getTag().toString(), mathContext);
			}
		} catch (NumberFormatException e) {
			// On an exception a toast shows its message, the result field is blanked, and rs is
			// returned: "" if evaluate itself threw, or the raw evaluator text if formatResult
			// did.
			Toast.makeText(this,getString(R.string.operation_error)+" : "+e.getMessage(), Toast.LENGTH_SHORT).show();
			resultField.setText("");
			resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
		} catch (Exception e) {
			Toast.makeText(this,getString(R.string.operation_error)+" : "+e.getMessage(), Toast.LENGTH_SHORT).show();
			resultField.setText("");
			resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
		}  catch (OutOfMemoryError e) {
			Toast.makeText(Gen_Calculator.this, getString(R.string.amount_exceeding_the_limit)+" : "+e.toString(), Toast.LENGTH_SHORT).show();
			resultField.setText("");
			resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
		}
		return rs;
	}

	/**
	 * Posts CalcRefreshTask 500 ms later on a Handler bound to the calling thread's looper; the
	 * simple-screen menu item uses it.
	 */
	private void scheduleDelayedTask() {
		Handler alarm = new Handler();
		Runnable task = new CalcRefreshTask(this);
		alarm.postDelayed(task, 500);
	}

	@SuppressLint("SetTextI18n")
	private void setButtonLabel(int nextValue) {
		switch (nextValue) {
			case 3:
				currentButton.setText(String.format("%s", "Mod"));
				break;
			case 6:
				currentButton.setText(Html.fromHtml("X<small><sup>y</sup></small>"));
				break;
			case 10:
				currentButton.setText("√");
				break;
			case 7:
				currentButton.setText(Html.fromHtml("<small><sup>y</sup></small>\u221AX"));
				break;
			case 8:
				currentButton.setText(Html.fromHtml("<small><sup>3</sup></small>\u221AX"));
				break;
			case 1:
				currentButton.setText("(");
				break;
			case 2:
				currentButton.setText(")");
				break;
			case 13:
				currentButton.setText("±");
				break;
			case 11:
				currentButton.setText("1/x");
				break;
			case 4:
				currentButton.setText(Html.fromHtml("X<small><sup>2</sup></small>"));
				break;
			case 5:
				currentButton.setText(Html.fromHtml("X<small><sup>3</sup></small>"));
				break;
			case 9:
				currentButton.setText(Html.fromHtml("10<small><sup>x</sup></small>"));
				break;
			case 14:
				currentButton.setText("M+");
				break;
			case 15:
				currentButton.setText("M-");
				break;
			case 18:
				currentButton.setText(String.format("%s", "MS"));
				break;
			case 19:
				currentButton.setText(String.format("%s", "MM"));
				break;
			case 17:
				currentButton.setText(String.format("%s", "MR"));
				break;
			case 16:
				currentButton.setText(String.format("%s", "MC"));
				break;
		}
		currentButton.setTag(String.valueOf(nextValue));
	}

	/**
	 * Slides the group out one width to the left while fading over 700 ms; onKeyUp uses it before
	 * hiding calcScrollView.
	 */
	void animateGroupOut(ViewGroup group) {
		AnimationSet as = new AnimationSet(true);
		Animation alphaOut = new AlphaAnimation(2.0f, 0.0f);
		alphaOut.setDuration(700);
		as.addAnimation(alphaOut);
		Animation tranlate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		tranlate.setDuration(700);
		as.addAnimation(tranlate);
		group.startAnimation(as);
	}

	private void showPreviousPage() {
		// Inverse mode is switched off first, so the function keys show their normal labels
		// whenever the keypad flips back.
		if(invBtn.getTag()=="20"){
			toggleInverseButtons();
		}
		flipper.setInAnimation(animationSlideIn);
		flipper.setOutAnimation(animationSlideOut);
		flipper.showPrevious();
	};

	/**
	 * Drops the group in from one height above while fading it in over 800 ms.
	 */
	void animateGroupFromTop(ViewGroup group) {
		AnimationSet as = new AnimationSet(true);
		Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		alphaIn.setDuration(800);
		as.addAnimation(alphaIn);

		Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translate.setDuration(800);
		as.addAnimation(translate);
		group.startAnimation(as);
	}

	/**
	 * mode is the tag the Ans key currently has. "10" turns Ans mode on: the key takes the theme's
	 * pressed colour, isRestored is set and the tag becomes "20". Any other value turns it off and
	 * restores the common colour, so onKeyUp calls it with "20" to leave Ans mode.
	 */
	void updateAnsButton(String mode) {
		if (mode.equals("10")) {
			if (themeIndex == 1) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_ong_skin_ans_prs));
			} else if (themeIndex == 2) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue_skin_ans_prs));
			} else if (themeIndex == 3) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue2_skin_ans_prs));
			} else if (themeIndex == 4) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_navy_skin_ans_prs));
			} else if (themeIndex == 5) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green_skin_ans_prs));
			} else if (themeIndex == 6) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green2_skin_ans_prs));
			} else if (themeIndex == 10) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_ans_prs));
			} else if (themeIndex == 11) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_ans_prs));
			} else if (themeIndex == 8) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_red_skin_ans_prs));
			} else if (themeIndex == 7) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_pink_skin_ans_prs));
			} else if (themeIndex == 9) {
				actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_purple_skin_ans_prs));
			}
			isRestored = true;
			actionButton.setTag("20");
		} else {
			actionButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));
			isRestored = false;
			actionButton.setTag("10");
		}
	}

	/**
	 * Queued entries are saved first so the history screen can list them; the chosen entry comes
	 * back under request code 1.
	 */
	final void openHistory() {
		if(historyEntries.size() > 0){
			historyDb.saveHistory(historyEntries, engine.historyWriteSize);
		}
		Intent intent = new Intent(Gen_Calculator.this,HistoryAct.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Shows a history entry of the form "expression=result" in the input and result fields.
	 */
	@SuppressLint("SetTextI18n")
	private void showResult(String strDigit) {
		// Splits a stored entry at its first '=': "12+3=15" gives the expression "12+3" and the
		// result "15". Empty text or an entry without '=' changes nothing.
		if(!TextUtils.isEmpty(strDigit)){
			int cutIndex = strDigit.indexOf("=");
			if(cutIndex > -1){
			    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
				resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				String fmtItem;
				// With Ans off (tag "10") the stored expression replaces the current one and
				// result mode ends; with Ans on only the result changes and the current expression
				// stays.
				if (actionButton.getTag().equals("10")) {
					calcEdit.setText("");
					engine.displayLines.clear();
					calcEdit.setText(strDigit.substring(0, cutIndex));
					resultField.setText("");
					fmtItem = strDigit.substring(cutIndex + 1);
					fmtItem = engine.formatResult(fmtItem, fmeBtn.getTag().toString(), mathContext);
					resultShown=false;
				} else {
					resultField.setText("");
					fmtItem = strDigit.substring(cutIndex + 1);
					fmtItem = engine.formatResult(fmtItem, fmeBtn.getTag().toString(), mathContext);
				}
				// isError keeps the clear key and onDestroy from queueing this restored entry
				// again.
				isError = true;
				engine.autoSizeAndWrap(calcEdit, "", digitTextSize);
				refreshInputDisplay();
				// Expressions using sin(, cos( or tan( are re-evaluated so the value follows the
				// current angle mode; all others show the stored result.
				if (calcEdit.getText().toString().contains("sin(")||calcEdit.getText().toString().contains("cos(")||calcEdit.getText().toString().contains("tan(")) {
					if(!calculate("", "", "", false,true,false)){
						return;
					}
				}else{
					engine.fitTextWithAnimation(Gen_Calculator.this,resultField, fmtItem, resultTextSize, false);
					engine.colorizeDecimal(resultField,resultColor,dotColor,dotDigitColor);
				}
				historyCountShown = true;
				// Shows the row count and the 1-based position, e.g. "5/3" for the third of five
				// rows.
				expressionView.setText(String.format(Locale.getDefault(), "%d%s%d", historyCursor.getCount(), "/", historyCursor.getPosition() + 1));
				// The mirror field is refreshed only while its panel is visible.
				if(calcTextLayout.getVisibility() == View.VISIBLE){
					updateSecondaryInput();
				}
				calcEdit.setSelection(calcEdit.length());
			}
		}
	}

	/**
	 * Empties the undo list; -1 marks that no entry is selected.
	 */
	final void clearHistory(){
		history.clear();
		selectedIndex =-1;
	}

	/**
	 * Shows the operator selection dialog for the clicked number.
	 * @param inputText number clicked
	 */
	private void showOperatorChoices(String inputText) {
		// The dialog shows the labels from R.array.operater_list, while OperatorChoiceListener
		// receives these four symbols together with the value text.
		final CharSequence[] items = { "+", "-","\u00D7", "\u00F7"};
		new android.app.AlertDialog.Builder(this, dialogStyleRes)
				.setTitle(getResources().getString(R.string.select_operator))
				.setItems(R.array.operater_list,
						new OperatorChoiceListener(this,items,inputText)).show();
	}

	/**
	 * Delete of expression storage information (memory)
	 */
	private void clearKeypadInput() {
		// Deletes the memory rows of kind "1"; an exception is printed and swallowed so the caller
		// carries on.
		try{
			memoryDb.deleteByKind("1");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles a number key press.
	 * @param v the number pressed
	 */
	private void inputDigit(String v) {
		// Inserts a value; the callers here pass memory values. After '=' with the caret at the
		// end it offers the ANS combinations. Otherwise it looks at the character before the
		// caret: after an operator or '(' the value goes in directly, after anything else it asks
		// which operator to join with. Example: "12+" takes 5 as "12+5", while "12" opens the
		// operator dialog.
		cursorPos = calcEdit.getSelectionStart();
		if(resultShown&&autoClear){
			showExpressionChoices(v,resultField.getText().toString());
		}else {
			// prevIndex is the index before the caret, kept at 0 when the caret is at the start,
			// so the first character is examined then.
			int prevIndex=cursorPos;
			if(prevIndex>0){
				prevIndex-=1;
			}
			String str = engine.getOperatorAt(calcEdit.getText().toString(), prevIndex);
			char lc = ' ';
			if(str.trim().isEmpty()) {
				lc = calcEdit.getText().toString().charAt(prevIndex);
			}
			if(!calcEdit.getText().toString().isEmpty()&&str.trim().isEmpty()&&!(lc=='(')){
				showOperatorChoices(v);
			}else {
				calculate(v, "", "DIGIT", false,true, true);
			}
		}
	}

    /**
     * Rebuilds memoryEntries from the rows of kind "1", taking column 2 of each row, and updates
     * the M(n) indicator. A SQLException is logged and leaves whatever was read so far.
     */
    private void loadMemory() {
        try {
            memoryEntries.clear();
            Cursor cursor = this.memoryDb.queryByKind("1");
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    memoryEntries.add(cursor.getString(2));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();

            if (memoryEntries.size() > 0) {
                infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
            } else {
                infoText2.setText("");
            }
        } catch (SQLException ex) {
            Log.e("memory data read fail", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Counts the launch and builds a three-button dialog whose buttons have no listeners of their
     * own; the builder and the values 7 and 20 are handed to rater, and this method never calls
     * show() itself.
     */
    private void showRateDialog() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int launchCount = defaultSharedPreferences.getInt(RATE_LAUNCH_KEY, 0) + 1;
        defaultSharedPreferences.edit().putInt(RATE_LAUNCH_KEY, launchCount).apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.easy_calculator))
                .setIcon(R.drawable.main_icon_easy_rate)
                .setMessage(this.getString(R.string.rate_msg))
                .setPositiveButton(this.getString(R.string.rating1), null)
                .setNegativeButton(this.getString(R.string.rating2), null)
                .setNeutralButton(this.getString(R.string.rating3), null);

        c.b.a.a_2 rater = new c.b.a.a_2(this);
        rater.a(builder);
        rater.a(false);
        rater.a(7L);
        rater.b(20L);
        rater.a();
    }

    /**
     * Reads the style flag, default 2, and each configurable key's code, stored under the text of
     * its view id, then relabels the key. Defaults: msbtn 14 (M+), mplusbtn 17 (MR), mminusbtn 19
     * (MM), pmbtn 13 (±), rootbtn 10 (√) and onexbtn 11 (1/x), so labels need not match the ids.
     * An exception is logged and leaves the remaining keys as they were.
     */
    final void applyButtonIcons() {
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences("BtnChgPref", MODE_PRIVATE);
            int imageExpress = sharedPreferences.getInt("IMAGE_EXPRESS", 2);

            // 각 버튼에 대해 기능 코드를 가져와서 라벨을 설정합니다.
            int msCode = sharedPreferences.getInt(String.valueOf(R.id.msbtn), 14);
            this.currentButton = this.findViewById(R.id.msbtn);
            if (imageExpress == 1) {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            } else {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            setButtonLabel(msCode);

            int mplusCode = sharedPreferences.getInt(String.valueOf(R.id.mplusbtn), 17);
            this.currentButton = findViewById(R.id.mplusbtn);
            if (imageExpress == 1) {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            } else {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            setButtonLabel(mplusCode);

            int mminusCode = sharedPreferences.getInt(String.valueOf(R.id.mminusbtn), 19);
            this.currentButton = findViewById(R.id.mminusbtn);
            if (imageExpress == 1) {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            } else {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            setButtonLabel(mminusCode);

            int pmCode = sharedPreferences.getInt(String.valueOf(R.id.pmbtn), 13);
            this.currentButton = findViewById(R.id.pmbtn);
            if (imageExpress == 1) {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            } else {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            setButtonLabel(pmCode);

            int rootCode = sharedPreferences.getInt(String.valueOf(R.id.rootbtn), 10);
            this.currentButton = findViewById(R.id.rootbtn);
            if (imageExpress == 1) {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            } else {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            setButtonLabel(rootCode);

            int onexCode = sharedPreferences.getInt(String.valueOf(R.id.onexbtn), 11);
            this.currentButton = findViewById(R.id.onexbtn);
            if (imageExpress == 1) {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            } else {
                currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            setButtonLabel(onexCode);
        } catch (Exception e) {
            Log.e("pre", "pre", e);
        }
    }

    /**
     * Options come from R.array.clipboard_items2 and SaveDialogListener acts on the choice.
     */
    final void showCopyDialog() {
        new AlertDialog.Builder(this, dialogStyleRes)
                .setTitle(this.getString(R.string.text_copy))
                .setItems(R.array.clipboard_items2, new SaveDialogListener(this))
                .show();
    }

    /**
     * Runs once from the first onWindowFocusChanged, after the field widths are known. A saved
     * mode other than 1, 2 or 3 still goes into evaluator.angleMode but leaves both labels as they
     * were.
     */
    private void restoreAngleModeAndInput() {
        SharedPreferences sharedPreferences = getSharedPreferences(DEG_RAD_GRAD_PREF, MODE_PRIVATE);

        evaluator.angleMode = sharedPreferences.getInt(MODE_INDEX_KEY, 1);

        if (evaluator.angleMode == 1) {
            angleButton.setText(String.format("%s", "DEG"));
            angleModeView.setText(String.format("%s", "DEG"));
        } else if (evaluator.angleMode == 2) {
            angleButton.setText(String.format("%s", "RAD"));
            angleModeView.setText(String.format("%s", "RAD"));
        } else if (evaluator.angleMode == 3) {
            angleButton.setText(String.format("%s", "GRAD"));
            angleModeView.setText(String.format("%s", "GRAD"));
        }

        String editIndex = sharedPreferences.getString(CALC_EDIT_INDEX_KEY, "");

        // A saved draft is put back, recoloured and evaluated without recording an undo entry
        // (activity false), with the caret at the end.
        if (!TextUtils.isEmpty(editIndex)) {
            calcEdit.setText(editIndex);
            engine.autoSizeAndWrap(calcEdit, "", digitTextSize);

            refreshInputDisplay();

            calculate("", "", "", false, false, false);

            calcEdit.setSelection(calcEdit.length());
        }
    }

    /**
     * Sets HTML labels with superscripts for the power, bracket, root and 10^x keys; onCreate
     * calls it twice, before and after the angle labels are set.
     */
    private void applyButtonLabels() {
        this.x3squareBtn.setText(Html.fromHtml("X<small><sup>3</sup></small>"));
        this.xsquareBtn.setText(Html.fromHtml("X<small><sup>2</sup></small>"));
        this.xysquareBtn.setText(Html.fromHtml("X<small><<sup>y</sup></small>"));
        this.sbrackBtn.setText(Html.fromHtml("<b>( </b><small><<sup><i><u>(..)<u><i></sup></small>"));
        this.ebrackBtn.setText(Html.fromHtml("<b>) </b><small><<sup><i><u>.(..)<u><i></sup></small>"));
        this.yrootxBtn.setText(Html.fromHtml("<small><sup>y</sup></small>\u221aX"));
        this.trootxBtn.setText(Html.fromHtml("<small><sup>3</sup></small>\u221aX"));
        this.tennsquareBtn.setText(Html.fromHtml("10<small><sup>x</sup></small>"));
    }

    /**
     * When baseColor is set, the operators are coloured with the activity's operatorColor and
     * bracketColor. Otherwise the display's own dialogColor1 and dialogColor2 are used.
     */
    final void refreshInputDisplay() {
        // Called after every edit so operators and brackets keep their colours.
        CalcDisplay display = this.engine;
        int first = display.baseColor
                ? operatorColor : display.dialogColor1;
        int second = display.baseColor
                ? bracketColor : display.dialogColor2;
        display.colorOperators(this.calcEdit, first, second);
    }

    /**
     * Mirrors the expression into calcTextEdit, wrapped by the engine to that field's width, and
     * colours it when anything was written.
     */
    final void updateSecondaryInput() {
        this.calcTextEdit.setText("");
        this.engine.wrapTextToWidth(this.calcTextEdit, this.calcEdit.getText().toString());
        if (!this.calcTextEdit.getText().toString().isEmpty()) {
            refreshSecondaryDisplay();
        }
    }

    private void refreshSecondaryDisplay() {
        CalcDisplay display = this.engine;
        int first = display.baseColor
                ? operatorColor : display.dialogColor1;
        int second = display.baseColor
                ? bracketColor : display.dialogColor2;
        display.colorOperators(this.calcTextEdit, first, second);
    }

    /**
     * Writes the default code of each configurable key and relabels it, applying all writes at the
     * end; IMAGE_EXPRESS is left as it is. The defaults match those applyButtonIcons falls back
     * to.
     */
    private void resetButtonDefaults() {
        SharedPreferences.Editor editor = getSharedPreferences("BtnChgPref", MODE_PRIVATE).edit();

        editor.putInt(String.valueOf(R.id.msbtn), 14);
        this.currentButton = this.findViewById(R.id.msbtn);
        setButtonLabel(14);

        editor.putInt(String.valueOf(R.id.mplusbtn), 17);
        this.currentButton = findViewById(R.id.mplusbtn);
        setButtonLabel(17);

        editor.putInt(String.valueOf(R.id.mminusbtn), 19);
        this.currentButton = findViewById(R.id.mminusbtn);
        setButtonLabel(19);

        editor.putInt(String.valueOf(R.id.pmbtn), 13);
        this.currentButton = findViewById(R.id.pmbtn);
        setButtonLabel(13);

        editor.putInt(String.valueOf(R.id.rootbtn), 10);
        this.currentButton = findViewById(R.id.rootbtn);
        setButtonLabel(10);

        editor.putInt(String.valueOf(R.id.onexbtn), 11);
        this.currentButton = findViewById(R.id.onexbtn);
        setButtonLabel(11);

        editor.apply();
    }

    final void updateDialogStyle() {
        // Called from onResume right after themeIndex changes.
        this.dialogStyleRes = dialogStyleFor(themeIndex);
    }

    /** The dialog style of a theme index; the simple screen uses it too. */
    static int dialogStyleFor(int themeIndex) {
        // Themes 10, 11 and any unlisted value all fall through to the black dialog style.
        int dialogTheme;
        if (themeIndex == 1) {
            dialogTheme = R.style.MyAlertDialogStyleOrange;
        } else if (themeIndex == 2) {
            dialogTheme = R.style.MyAlertDialogStyleBlue1;
        } else if (themeIndex == 3) {
            dialogTheme = R.style.MyAlertDialogStyleBlue2;
        } else if (themeIndex == 4) {
            dialogTheme = R.style.MyAlertDialogStyleNavy;
        } else if (themeIndex == 5) {
            dialogTheme = R.style.MyAlertDialogStyleGreen1;
        } else if (themeIndex == 6) {
            dialogTheme = R.style.MyAlertDialogStyleGreen2;
        } else if (themeIndex == 8) {
            dialogTheme = R.style.MyAlertDialogStyleRed;
        } else if (themeIndex == 7) {
            dialogTheme = R.style.MyAlertDialogStylePink;
        } else if (themeIndex == 9) {
            dialogTheme = R.style.MyAlertDialogStylePurple;
        } else {
            dialogTheme = R.style.MyAlertDialogStyleBlack;
        }

        return dialogTheme;
    }

    /**
     * Replays layoutAnim on the info panel and both keypad panels; onResume calls it after any
     * re-skin but the first.
     */
    final void startLayoutAnimations() {
        this.bottomPanel.clearAnimation();
        this.bottomPanel.setLayoutAnimation(this.layoutAnim);
        this.bottomPanel.startLayoutAnimation();
        this.digitLayout1.clearAnimation();
        this.digitLayout1.setLayoutAnimation(this.layoutAnim);
        this.digitLayout1.startLayoutAnimation();
        this.digitLayout2.clearAnimation();
        this.digitLayout2.setLayoutAnimation(this.layoutAnim);
        this.digitLayout2.startLayoutAnimation();
    }

    /**
     * Cycles by the current button text, DEG to RAD to GRAD to DEG, updating evaluator.angleMode
     * and the info label together. Any other text changes nothing.
     */
    private void toggleAngleMode() {

        switch (this.angleButton.getText().toString()) {
            case "DEG":
                this.angleButton.setText(String.format("%s", "RAD"));
                this.evaluator.angleMode = 2;
                this.angleModeView.setText(String.format("%s", "RAD"));
                break;
            case "RAD":
                this.angleButton.setText(String.format("%s", "GRAD"));
                this.evaluator.angleMode = 3;
                this.angleModeView.setText(String.format("%s", "GRAD"));
                break;
            case "GRAD":
                this.angleButton.setText(String.format("%s", "DEG"));
                this.evaluator.angleMode = 1;
                this.angleModeView.setText(String.format("%s", "DEG"));
                break;
        }


        if (!this.calcEdit.getText().toString().isEmpty()) {
            // Only text containing sin(, cos( or tan( is recomputed, which also matches asin(,
            // acos( and atan( but not sinh(, cosh( or tanh(.
            if (this.calcEdit.getText().toString().contains("sin(") || this.calcEdit.getText().toString().contains("cos(") || this.calcEdit.getText().toString().contains("tan(")) {
                calculate("", "", "", false, true, false);
            }
        }
    }

    /**
     * Flips the function keys between normal (tag "10") and inverse (tag "20") labels, rewriting
     * each text together with the tag the function branch of handleButton reads. onCreate and
     * onResume set invBtn to "20" and then call this, so the keys end in normal mode.
     */
    final void toggleInverseButtons() {
        Button target;
        int colorRes;

        if (this.invBtn.getTag() == "10") {
            // Switch to secondary (inverse) functions
            this.invBtn.setTag("20");
            this.intBtn.setTag("20");
            this.intBtn.setText(String.format("%s", "frac"));
            this.lnBtn.setText(Html.fromHtml("e<small><sup>x</sup></small>"));
            this.lnBtn.setTag("20");
            this.sinhBtn.setText(Html.fromHtml("sinh<small><sup>-1</sup></small>"));
            this.sinhBtn.setTag("20");
            this.sinBtn.setText(Html.fromHtml("sin<small><sup>-1</sup></small>"));
            this.sinBtn.setTag("20");
            this.coshBtn.setText(Html.fromHtml("cosh<small><sup>-1</sup></small>"));
            this.coshBtn.setTag("20");
            this.cosBtn.setText(Html.fromHtml("cos<small><sup>-1</sup></small>"));
            this.cosBtn.setTag("20");
            this.tanhBtn.setText(Html.fromHtml("tanh<small><sup>-1</sup></small>"));
            this.tanhBtn.setTag("20");
            this.tanBtn.setText(Html.fromHtml("tan<small><sup>-1</sup></small>"));
            this.tanBtn.setTag("20");
            this.dmsBtn.setText(String.format("%s", "deg"));
            this.dmsBtn.setTag("20");

            // Inverse labels take the theme's result colour. Pink and purple colour the nine keys
            // inline and return; a theme with no case returns with the labels changed and the
            // colours untouched.
            if (this.themeIndex == 1) {
                target = this.intBtn;
                colorRes = R.color.clr_edt2_ong_skin_result;
            } else if (this.themeIndex == 2) {
                target = this.intBtn;
                colorRes = R.color.clr_edt2_blue_skin_result;
            } else if (this.themeIndex == 3) {
                target = this.intBtn;
                colorRes = R.color.clr_edt2_blue2_skin_result;
            } else if (this.themeIndex == 4) {
                target = this.intBtn;
                colorRes = R.color.clr_edt2_navy_skin_result;
            } else if (this.themeIndex == 5) {
                target = this.intBtn;
                colorRes = R.color.clr_edt2_green_skin_result;
            } else if (this.themeIndex == 6) {
                target = this.intBtn;
                colorRes = R.color.clr_edt2_green2_skin_result;
            } else if (this.themeIndex == 10 || this.themeIndex == 11) {
                target = this.intBtn;
                colorRes = R.color.clr_etc_blk_skin_fnt2;
            } else if (this.themeIndex == 8) {
                target = this.intBtn;
                colorRes = R.color.clr_edt2_red_skin_result;
            } else if (this.themeIndex == 7) {
                this.intBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.lnBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.sinhBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.sinBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.coshBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.cosBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.tanhBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.tanBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                this.dmsBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                return;
            } else if (this.themeIndex == 9) {
                this.intBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.lnBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.sinhBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.sinBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.coshBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.cosBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.tanhBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.tanBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                this.dmsBtn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                return;
            } else {
                return;
            }
        } else {
            // A tag that is neither "10" nor "20" changes nothing.
            if (this.invBtn.getTag() != "20") {
                return;
            }

            this.invBtn.setTag("10");
            this.intBtn.setTag("10");
            this.intBtn.setText(String.format("%s", "Int"));
            this.lnBtn.setText(String.format("%s", "ln"));
            this.lnBtn.setTag("10");
            this.sinhBtn.setText(String.format("%s", "sinh"));
            this.sinhBtn.setTag("10");
            this.sinBtn.setText(String.format("%s", "sin"));
            this.sinBtn.setTag("10");
            this.dmsBtn.setText(String.format("%s", "dms"));
            this.dmsBtn.setTag("10");
            this.coshBtn.setText(String.format("%s", "cosh"));
            this.coshBtn.setTag("10");
            this.cosBtn.setText(String.format("%s", "cos"));
            this.cosBtn.setTag("10");
            this.tanhBtn.setText(String.format("%s", "tanh"));
            this.tanhBtn.setTag("10");
            this.tanBtn.setText(String.format("%s", "tan"));
            this.tanBtn.setTag("10");

            // Normal labels return to the digit text colour, the black one in themes 10 and 11.
            if (this.themeIndex == 10 || this.themeIndex == 11) {
                target = this.intBtn;
                colorRes = R.color.clr_dgt_blk_skin_fnt;
            } else {
                target = this.intBtn;
                colorRes = R.color.clr_dgt_common_skin_fnt;
            }
        }

        // target is always intBtn here; the other eight keys get the same colour.
        target.setTextColor(ContextCompat.getColor(this, colorRes));
        this.lnBtn.setTextColor(ContextCompat.getColor(this, colorRes));
        this.sinhBtn.setTextColor(ContextCompat.getColor(this, colorRes));
        this.sinBtn.setTextColor(ContextCompat.getColor(this, colorRes));
        this.coshBtn.setTextColor(ContextCompat.getColor(this, colorRes));
        this.cosBtn.setTextColor(ContextCompat.getColor(this, colorRes));
        this.tanhBtn.setTextColor(ContextCompat.getColor(this, colorRes));
        this.tanBtn.setTextColor(ContextCompat.getColor(this, colorRes));
        this.dmsBtn.setTextColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * Saves the angle mode every time. The expression is kept only when it is non-empty,
     * resultShown is false, and it ends in '%', gives a non-empty getOperatorEndingAt result, or
     * has unbalanced parentheses. Any other expression, including an empty one, is stored as ""
     * under GEN_CALC_EDIT_INDEX.
     */
    private void saveCalculatorState() {
        SharedPreferences.Editor editor = getSharedPreferences("DEG_RAD_GRAD_MODE", MODE_PRIVATE).edit();
        editor.putInt("MODE_INDEX", evaluator.angleMode);
        if (!calcEdit.getText().toString().isEmpty() && !resultShown) {
            // x indexes the last character. Example: "50%" is kept by its last character alone,
            // while a text ending in a digit with balanced brackets is kept only when
            // getOperatorEndingAt reports an operator there.
            int x = calcEdit.length() - 1;
            if (calcEdit.getText().toString().charAt(x) == '%'
                    || !engine.getOperatorEndingAt(calcEdit.getText().toString(), 0).isEmpty()
                    || engine.hasUnbalancedParens(calcEdit.getText().toString()))
                editor.putString("GEN_CALC_EDIT_INDEX", calcEdit.getText().toString());
            else editor.putString("GEN_CALC_EDIT_INDEX", "");
        } else {
            editor.putString("GEN_CALC_EDIT_INDEX", "");
        }
        editor.apply();
    }

    /**
     * Stores "G" under FIRST_RUN_ACTIVITY on every onCreate.
     */
    private void markFirstRunActivity() {
        SharedPreferences.Editor editor = getSharedPreferences("FIRST_RUN_OPTION", MODE_PRIVATE).edit();
        editor.putString("FIRST_RUN_ACTIVITY", "G");
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 0 carries a key code in ACT_OUT; setButtonLabel applies it to the button
        // currentButton still holds, which must be the one being configured.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("ACT_OUT");
                setButtonLabel(Integer.valueOf(result));
            }
        } else if (requestCode == 1) // 1-> transaction history
        {
            // Request 1 is the history screen: a chosen entry is shown, and in every case the
            // cursor is reopened on its last row with hasHistory set, so the next arrow press
            // starts from the newest row.
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("TRAN_OUT");
                showResult(result);
            }
            if (historyCursor!=null&& !historyCursor.isClosed()) historyCursor.close();
            historyCursor = historyDb.getAllHistory();
            if (historyCursor.getCount() > 0) {
                historyCursor.moveToLast();
                hasHistory = true;
            }
        } else if (requestCode == DIALOG_MEMORY_ID) { // 4-> Memory calculation Activity
            if (resultCode == RESULT_OK) {

                // The memory screen may return a signed value: "+5" becomes "5", while a single
                // "+" is left alone. After '=' the old expression is cleared first, then the value
                // goes through inputDigit and becomes a reusable operand.
                String result = data.getStringExtra("MEMORY_OUT");
                if (result.length() > 1 && result.charAt(0) == '+')
                    result = result.substring(1);
                if (resultShown) {
                    calcEdit.setText("");
                    engine.displayLines.clear();
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                }
                inputDigit(result); isRestored = true;
            }
            // The list and indicator are reloaded whatever the result code, since that screen may
            // have changed the rows.
            loadMemory();
        } else if (requestCode == 3) { // 3-> Unit Converter
            // Request 3 returns a converted value, which only replaces the result field and is
            // marked reusable; any expression stays unless a result was shown.
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
                if (!TextUtils.isEmpty(result)) {
                    if (resultShown) {
                        calcEdit.setText("");
                        engine.displayLines.clear();
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                    }
                    resultField.setText("");
                    resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    engine.fitTextWithAnimation(this, resultField, result, resultTextSize, false);
                    engine.colorizeDecimal(resultField, resultColor, dotColor, dotDigitColor);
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

        // The engine is created first; the sizes, formats and mathContext below are written into
        // it, and onResume later loads its preferences.
        engine = new CalcDisplay(this);

        engine.mathContext = mathContext;
        engine.maxDigits = 16;

        selectedIndex = -1;

        calcEdit = this.findViewById(R.id.calcEdit);
        resultField = this.findViewById(R.id.calcInputEdit);

        // Keeps the soft keyboard from opening for the expression field: API 21 and later switch
        // it off on focus, older versions make the text selectable instead.
        if (Build.VERSION.SDK_INT >= 21)
            calcEdit.setShowSoftInputOnFocus(false);
        else
            calcEdit.setTextIsSelectable(true);

        // A CALL_CALC_IN extra means another screen started this one for a result; onKeyUp then
        // hands back the current result as CALL_CALC_OUT.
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
        // The mirror field shows text only and never takes focus.
        calcTextEdit.setFocusable(false);
        SpannableString spanStr = new SpannableString("LongClick : History");
        // 19 is the length of "LongClick : History", so the whole hint is drawn at half size.
        spanStr.setSpan(new RelativeSizeSpan(0.5f), 0, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        calcEdit.setHint(spanStr);

        layoutAnim = AnimationUtils.loadLayoutAnimation(this, R.anim.anim_controller_center_slow);

        // get the display metrics
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel dimensions divided by density give dp numbers, which setMargins then applies as
        // pixels: 8 dp at density 2.0 is 16 px, divided back to 8, so the margin is 8 px.
        buttonMargin = (int) (getResources().getDimension(R.dimen.button_margine1) / displayMetrics.density);
        altButtonMargin = (int) (getResources().getDimension(R.dimen.button_margine2) / displayMetrics.density);

        // Font sizes are pixel values; onResume may raise them once for the digital fonts.
        digitTextSize = (int) getResources().getDimension(R.dimen.gen_edit1_font_size);
        resultTextSize = (int) getResources().getDimension(R.dimen.gen_edit2_font_size);
        calcTextSize = (int) getResources().getDimension(R.dimen.gen_calc_text_font_size);
        engine.minTextSize = (int) getResources().getDimension(R.dimen.edit1_font_min_size);

        evaluator = new Evaluator();
        // decimalPlaces is copied again on every onResume, after the engine reloads its
        // preferences.
        evaluator.decimalPlaces = engine.decimalPlace;

        calcScrollView.setHorizontalScrollBarEnabled(false);
        // Grouped output with at most 16 fraction digits, using the default locale's symbols:
        // 1234.5 prints as "1,234.5" where the locale groups with commas.
        engine.decimalFormat = new DecimalFormat("#,##0.################");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Two streams let clicks overlap; the constructor for older versions plays on the
            // music stream.
            soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        // clickSoundId is loaded once here; onResume loads buttonSoundId separately for the custom
        // sounds.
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
        lnBtn       = this.findViewById(R.id.lnbtn);
        intBtn            = this.findViewById(R.id.intbtn);
        dmsBtn    = this.findViewById(R.id.dmsbtn);
        sinhBtn       = this.findViewById(R.id.sinhbtn);
        sinBtn        = this.findViewById(R.id.sinbtn);
        coshBtn           = this.findViewById(R.id.coshbtn);
        cosBtn            = this.findViewById(R.id.cosbtn);
        tanhBtn         = this.findViewById(R.id.tanhbtn);
        tanBtn       = this.findViewById(R.id.tanbtn);
        fmeBtn            = this.findViewById(R.id.fmebtn);
        tennsquareBtn   = this.findViewById(R.id.tennsquarebtn);
        sbrackBtn           = this.findViewById(R.id.sbrackbtn);
        ebrackBtn           = this.findViewById(R.id.ebrackbtn);
        trootxBtn           = this.findViewById(R.id.trootxbtn);
        yrootxBtn           = this.findViewById(R.id.yrootxbtn);
        xsquareBtn           = this.findViewById(R.id.xsquarebtn);
        x3squareBtn    = this.findViewById(R.id.x3squarebtn);
        xysquareBtn    = this.findViewById(R.id.xysquarebtn);
        percentBtn       = this.findViewById(R.id.persentbtn);
        imageButtonAux    = this.findViewById(R.id.calcSpreadBtn);
        imageButtonBack   = this.findViewById(R.id.nextbtn);
        imageButtonMemory = this.findViewById(R.id.previousbtn);
        calcMemoryButton  = this.findViewById(R.id.delbtn);
        angleButton       = this.findViewById(R.id.degreesbtn);
        bracketCloseButton = this.findViewById(R.id.ebrackbtn);


        historyList     = this.findViewById(R.id.popmenubtn);
        historyList.setOnClickListener(new MenuButtonListener(this));

        // Setting invBtn to "20" and then toggling leaves the function keys in normal mode with
        // labels and colours; the fme and percent keys start at "10".
        invBtn.setTag("20");
        fmeBtn.setTag("10");
        percentBtn.setTag("10");

        applyButtonIcons();
        toggleInverseButtons();
        applyButtonLabels();

        // this.actionButton is the Ans key, starting with Ans mode off.
        actionButton = this.findViewById(R.id.ansbtn);
        actionButton.setTag("10");


        // These two keys get touch listeners built with 1000 and 200 around the shared
        // clickListener, so holding them repeats the key through RepeatTouchListener.
        findViewById(R.id.cebtn).setOnTouchListener(new RepeatTouchListener(1000, 200, clickListener));
        findViewById(R.id.delbtn).setOnTouchListener(new RepeatTouchListener(1000, 200, clickListener));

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
        // Long clicks on both fields and on the configurable, trigonometric, ln, Int, dms and
        // percent keys share one listener.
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
        // sbrackBtn is sbrackbtn and bracketCloseButton is ebrackbtn, so both brackets also take
        // long clicks.
        sbrackBtn.setOnLongClickListener(keyLongClickListener);
        bracketCloseButton.setOnLongClickListener(keyLongClickListener);

        // When the engine reports a comma decimal, the dot key shows the engine's separator text.
        if (engine.commaIsDecimal) {
            Button defaultDecimal = findViewById(R.id.dotbtn);
            defaultDecimal.setText(engine.decimalSeparatorStr);
        }

        // Forward flips use animationIn and animationOut; backward flips use the slide pair that
        // showPreviousPage sets.
        animationIn = AnimationUtils.loadAnimation(this, R.anim.flipinnext);
        animationOut = AnimationUtils.loadAnimation(this, R.anim.flipoutnext);
        animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.flipinprevious);
        animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.flipoutprevious);

        // DEG is the start-up mode until restoreAngleModeAndInput applies the saved one on first
        // focus.
        evaluator.angleMode = 1;
        angleModeView.setText(String.format("%s", "DEG"));
        applyButtonLabels();

        // Both pop-up panels start hidden; back and onPause hide them again.
        calcScrollView.setVisibility(View.INVISIBLE);
        calcTextLayout.setVisibility(View.INVISIBLE);

        historyDb = new HistoryDbAdapter(this);
        historyDb.open();
        // The cursor starts on the last row, so the history arrows work before anything is queued;
        // they read historyCursor without a null check.
        historyCursor = historyDb.getAllHistory();
        historyCursor.moveToLast();

        memoryDb = new MemoryDbAdapter(this);
        memoryDb.open();

        // Memory entries and the M(n) indicator are restored from the database.
        loadMemory();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        isError = false;
        animateOn = true;
        // hasHistory true lets the first arrow press show the last row without stepping.
        hasHistory = true;
        markFirstRunActivity();

        //Google Admob
        AdView mAdView = this.findViewById(R.id.adView);
        // The banner request registers two test-device ids, one of them supplied by
        // engine.getKeyCode, before loading.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice(engine.getKeyCode());
        AdRequest adRequest = adRequestBuilder.build();
        mAdView.loadAd(adRequest);

        // The rate dialog code runs on every creation and counts the launch.
        showRateDialog();
    }

    /** Called when the activity is destroyed. */
    @Override
    public void onDestroy() {

        // l is the text length for the auto-save check, which matches the clear key: history on,
        // no older entry being edited, no shown result or error, and an expression ending in a
        // digit or in ')' with balanced brackets.
        int l = calcEdit.getText().toString().length();

        if ((engine.historyWriteSize > 0) && (!editingHistory) && (!resultShown) && (!isError) &&
                (!TextUtils.isEmpty(calcEdit.getText().toString())) &&
                (((calcEdit.getText().toString().charAt(l - 1) >= '0')
                        && (calcEdit.getText().toString().charAt(l - 1) <= '9'))
                        || ((calcEdit.getText().toString().charAt(l - 1) == ')')
                        && (engine.parenBalance(calcEdit.getText()) == 0)))) {

                // calculate fills resultField, so it must run before the entry "input=result" is
                // built below.
                calculate("", "", "", false, false, false);
                if (animateOn) {
                    historyEntries.add(calcEdit.getText().toString() + "=" + resultField.getText().toString());
                }
        }

        // Queued entries are saved and a SQLException only printed; the cursor and both databases
        // are closed afterwards.
        if (historyEntries.size() > 0) {
            try {
                historyDb.saveHistory(historyEntries, engine.historyWriteSize);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (historyCursor != null && !historyCursor.isClosed()) historyCursor.close();
        if (memoryDb != null) memoryDb.close();
        if (historyDb != null) historyDb.close();

        releaseResources();

        super.onDestroy();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The result is handed back before any panel check, so it is set even when back only
            // closes a panel.
            if ( !TextUtils.isEmpty(callCalcAction)) {
                Intent data = new Intent();
                data.putExtra("CALL_CALC_OUT",resultField.getText().toString());
                setResult(RESULT_OK, data);
            }

            // Back closes an open scroll panel first: slide it out, hide it, drop the pending hide
            // message and leave Ans mode. Returning true consumes the key so the screen stays.
            if (calcScrollView.getVisibility()== View.VISIBLE) {

                animateGroupOut(calcScrollView);
                calcScrollView.setVisibility(View.INVISIBLE);

            if (hideHandler.hasMessages(0)) hideHandler.removeMessages(0);

            if (actionButton.getTag().equals("20")) updateAnsButton("20");

            return true;

            } else if (calcTextLayout.getVisibility()== View.VISIBLE) {

                // Otherwise an open mirror panel is faded out and hidden; with neither panel open
                // the key goes to the default back handling.
                startFadeSlide(calcTextLayout);
                calcTextLayout.setVisibility(View.INVISIBLE);

                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // MenuHandler gets the current result text and handles the item first; only items it
        // accepts get the extra steps below.
        MenuHandler menuHandler = new MenuHandler(this, resultField.getText().toString());

        if (menuHandler.handleMenuItem(item)) {

            if(item.getItemId() == R.id.menu_simple) {

                // This branch does not return, so it falls through to super.onOptionsItemSelected;
                // CalcRefreshTask runs 500 ms later.
                scheduleDelayedTask();

            } else if(item.getItemId() == R.id.menu_chg_init) {

                resetButtonDefaults();
                return true;

            } else if( item.getItemId() == R.id.menu_chg_on) {

                // Style 1 turns on the long_click markers and then shows an information dialog
                // with a single confirmation button.
                applyButtonIconStyle(1);

                new AlertDialog.Builder(this,dialogStyleRes)
                        .setTitle(getString(R.string.information))
                        .setMessage(getString(R.string.button_change_infomation))
                        .setNegativeButton(getString(R.string.confirmation), null)
                        .show();
                return true;

            } else if( item.getItemId() == R.id.menu_chg_off) {

                applyButtonIconStyle(2);
                return true;

            } else if( item.getItemId() == R.id.menu_next_theme || item.getItemId() == R.id.menu_prev_theme ) {

                // Theme changes run CalcStartupTask after 500 ms on a new Handler of the calling
                // thread.
                Handler startupHandler = new Handler();
                startupHandler.postDelayed(new CalcStartupTask(this), 500);

                return true;

            }else {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {

        // The scroll panel is hidden without animation and its pending hide message dropped.
        if (calcScrollView.getVisibility()==View.VISIBLE) {
            calcScrollView.setVisibility(View.INVISIBLE);

            if (hideHandler.hasMessages(0)) hideHandler.removeMessages(0);

        }
        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Preferences are reloaded on every resume; the evaluator's decimal places must be
        // synced after loading.
        engine.loadPreferences(this);
        evaluator.decimalPlaces = engine.decimalPlace;

        // digit1Btn serves as a probe for the click-sound state currently set on all
        // buttons.
        boolean fpc = digit1Btn.isSoundEffectsEnabled();

        // Without a custom sound, the system click on both keypads, the add row and the four image
        // keys is set to engine.buttonSound whenever the digit-1 probe differs from it.
        if (fpc != engine.buttonSound && engine.customBtnSoundKey == 0) {

            engine.setButtonSoundEffects(digitLayout1, engine.buttonSound);
            engine.setButtonSoundEffects(digitLayout2,engine.buttonSound);
            engine.setChildButtonSoundEffects(addButtonRow, engine.buttonSound);
            historyButton.setSoundEffectsEnabled(engine.buttonSound);
            expandButton.setSoundEffectsEnabled(engine.buttonSound);
            collapseButton.setSoundEffectsEnabled(engine.buttonSound);
            imageButtonAux.setSoundEffectsEnabled(engine.buttonSound);
        }

        // The probe is read again after that change. With a custom sound selected, the system
        // click is turned off on the same views.
        fpc = digit1Btn.isSoundEffectsEnabled();

        if (fpc && engine.customBtnSoundKey != 0) {

            engine.setButtonSoundEffects(digitLayout1, false);
            engine.setButtonSoundEffects(digitLayout2,false);
            engine.setChildButtonSoundEffects(addButtonRow, false);
            historyButton.setSoundEffectsEnabled(false);
            expandButton.setSoundEffectsEnabled(false);
            collapseButton.setSoundEffectsEnabled(false);
            imageButtonAux.setSoundEffectsEnabled(false);
        }

        // A sample is loaded only when the sound type changes. Type 0 loads nothing and leaves
        // buttonSoundId as it was.
        if (currentSoundType != engine.customBtnSoundKey) {

            if (engine.customBtnSoundKey == 1) {

                // Sounds 1 and 2 each load their own sample, whose id replaces buttonSoundId.
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);

            } else if (engine.customBtnSoundKey == 2) {

                buttonSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);
            }

            currentSoundType = engine.customBtnSoundKey;
        }


        // firstStart stays true until the first onWindowFocusChanged, so fonts and sizes are
        // applied once. The 4 dp increase is not added again on later resumes. With density 2.0,
        // each size grows by 8 px.
        if (firstStart) {


            if (engine.calculationWindowFont == 0) {

                // Font 0 resets all three fields to the default typeface at the base sizes.
                calcEdit.setTypeface(null);
                resultField.setTypeface(null);
                calcTextEdit.setTypeface(null);

            } else if (engine.calculationWindowFont == 1) {

                Typeface clockfont = Typeface.createFromAsset(getAssets(), "digital_font1.ttf");

                calcEdit.setTypeface(clockfont);
                resultField.setTypeface(clockfont);
                calcTextEdit.setTypeface(clockfont);

                // Both digital fonts raise all four sizes by 4 dp expressed in pixels.
                digitTextSize += (displayMetrics.density * 4);
                resultTextSize += (displayMetrics.density * 4);
                calcTextSize += (displayMetrics.density * 4);
                engine.minTextSize += (displayMetrics.density * 4);

            } else if (engine.calculationWindowFont ==2) {

                Typeface clockfont = Typeface.createFromAsset(getAssets(), "digital_font1_ital.ttf");

                calcEdit.setTypeface(clockfont);
                resultField.setTypeface(clockfont);
                calcTextEdit.setTypeface(clockfont);

                digitTextSize += (displayMetrics.density * 4);
                resultTextSize += (displayMetrics.density * 4);
                calcTextSize += (displayMetrics.density * 4);
                engine.minTextSize += (displayMetrics.density * 4);
            }

            // sizes are only applied for the known font types
            if (engine.calculationWindowFont == 0 || engine.calculationWindowFont == 1 || engine.calculationWindowFont == 2) {
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                calcTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcTextSize);
            }

        }

        if (engine.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // H(ON) or H(OFF) shows whether finished calculations are written to history.
        if (engine.historyWriteSize > 0) {

            historyInfoText.setText(String.format("%s", "H(ON)"));

        } else {
            historyInfoText.setText(String.format("%s", "H(OFF)"));
        }

        busy = (Build.VERSION.SDK_INT >= 21  && engine.buttonRippleEffect);

        newThemeIndex = app.getThemeIndex();

        // themeIndex starts at 0, so the first resume re-skins whenever the application reports
        // another theme; after that only a theme change or a new ripple setting does.
        if (themeIndex != newThemeIndex || engine.buttonRippleEffect != app.getInitialized().booleanValue()) {

            // Records the applied theme first: the skin pass and the dialog style read themeIndex.
            themeIndex = newThemeIndex;
            updateDialogStyle();

            // Tags are switched to DIGIT and SPCB so the row loop in applySelectedTheme restyles
            // these keys; the codes and mode tags are put back below.
            invBtn.setTag("SPCB");
            fmeBtn.setTag("DIGIT");
            percentBtn.setTag("DIGIT");
            sinBtn.setTag("DIGIT");
            cosBtn.setTag("DIGIT");
            tanBtn.setTag("DIGIT");
            intBtn.setTag("DIGIT");
            sinhBtn.setTag("DIGIT");
            coshBtn.setTag("DIGIT");
            tanhBtn.setTag("DIGIT");
            lnBtn.setTag("DIGIT");
            dmsBtn.setTag("DIGIT");
            findViewById(R.id.msbtn).setTag("DIGIT");
            findViewById(R.id.mplusbtn).setTag("DIGIT");
            findViewById(R.id.mminusbtn).setTag("DIGIT");
            findViewById(R.id.pmbtn).setTag("DIGIT");
            findViewById(R.id.rootbtn).setTag("DIGIT");
            findViewById(R.id.onexbtn).setTag("DIGIT");

            applySelectedTheme(digitLayout1,1);
            applySelectedTheme(digitLayout2,2);
            applySkinToButtons(addButtonRow);

            if (!TextUtils.isEmpty(calcEdit.getText().toString()))  {

                // Existing text is recoloured with the new operator, bracket and result colours.
                refreshInputDisplay();

                engine.colorizeDecimal(resultField, resultColor, dotColor, dotDigitColor);
            }

            // Records the applied style, so the next resume skips re-skinning until the theme or
            // the style changes.
            app.setInitialized(engine.buttonRippleEffect);

            // Restoring order matters: applyButtonIcons rewrites the six configurable keys'
            // numeric tags through setButtonLabel, and invBtn at "20" followed by
            // toggleInverseButtons returns the function keys to tag "10" and normal labels, which
            // handleButton parses and compares.
            percentBtn.setTag("10");

            applyButtonIcons();

            invBtn.setTag("20");
            fmeBtn.setTag("10");

            toggleInverseButtons();

            // The layout animation runs only on re-skins after the first focus.
            if (!firstStart) {

                startLayoutAnimations();
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (firstStart) {

            // Runs once, on first focus, when the fields have their laid-out widths. Example with
            // m = 12 px: a 1000 px calcEdit gives fitWidth 968.
            int m = engine.dpToPx(6.0F);

            engine.fitWidth = calcEdit.getWidth() - 20 - m;
            engine.targetWidth = resultField.getWidth() - 20 - m;

            // The saved draft and angle mode are restored only once fitWidth and targetWidth hold
            // the measured values.
            restoreAngleModeAndInput();

            firstStart = false;
        }
    }

    /**
     * Last step of onDestroy before super: keeps the draft expression and angle mode for the next
     * start and frees the click sounds.
     */
    private void releaseResources() {
        saveCalculatorState();
        // Releasing the pool frees both loaded samples; nothing plays a sound after this point in
        // onDestroy.
        soundPool.release();
    }

}
