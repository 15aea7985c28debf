package app.easy.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The simple calculator screen: digits, the four operators, percent and one result line, with ANS
 * on the slide panel and the whole expression on the info panel.
 */
public class Simple_Calculator extends Activity {
    CalcDisplay display;
    MyApp app;
    Vibrator vibrator;
    SoundPool soundPool;
    int clickSoundId;
    int buttonSoundId;
    // The expression line (calcEdit) and, despite its name, the result line (calcInputEdit).
    EditText calcEdit;
    EditText inputEdit;
    // Slide panel holding addPanel; it toggles between VISIBLE and INVISIBLE only.
    HorizontalScrollView calcScroll;
    // Info panel showing the whole expression; it toggles between VISIBLE and INVISIBLE only.
    LinearLayout textPanel;
    LinearLayout digitPanel;
    LinearLayout addPanel;
    // Tag "10" is the normal ANS key and "20" the latched one; it is never null.
    Button ansButton;
    Button percentButton;
    Button popMenuButton;
    final Handler delayHandler = new AutoHideHandler(this);
    // Idle seconds since the slide panel opened.
    int hideCounter;
    // Base font sizes in pixels, applied with COMPLEX_UNIT_PX.
    float editFontSize;
    float inputFontSize;
    // Result colours for the integer part, the decimal separator and the fraction digits.
    int resultColor;
    int dotColor;
    int dotDigitColor;
    int lastTheme;
    int themeId;
    // Last character of the expression, ' ' when it is empty.
    char lastChar = ' ';
    // True after '=' while its result is shown.
    boolean resultShown;
    // True while the shown result is the operand the next operator continues from.
    boolean ansActive;
    // True while the expression was recalled from history, so the clear key does not save it again.
    boolean expressionCommitted;
    // False only while the clear animation runs.
    boolean clearEnabled = true;
    int selectionStart;

    private int operatorColor;
    private int bracketColor;
    private int ansPressedColor;
    private int dialogStyle;
    private Evaluator evaluator;
    private HistoryDbAdapter historyDb;
    // "expression=result" lines not yet written to the history table.
    private final ArrayList<String> historyLines = new ArrayList<>();
    // The display lines after each edit, with the cursor position; cleared by clearHistory.
    private final ArrayList<HistoryEntry> steps = new ArrayList<>();
    private EditText infoEdit;
    private LayoutAnimationController layoutAnim;
    private boolean firstFocus = true;
    private int currentSoundKey = 0;
    // The last basic operator and trailing operand, reused by a repeated '='.
    private String pendingOperator = "";
    private String pendingOperand = "";
    private final MathContext mc = new MathContext(16);

    /**
     * Records "S" under FIRST_RUN_ACTIVITY, so the launcher reopens this screen.
     */
    private void markFirstRunActivity() {
        SharedPreferences.Editor editor = getSharedPreferences("FIRST_RUN_OPTION", MODE_PRIVATE).edit();
        editor.putString("FIRST_RUN_ACTIVITY", "S");
        editor.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.simple_calculator);

        app = (MyApp) getApplication();

        display = new CalcDisplay(this);
        display.mathContext = mc;
        display.maxDigits = 16;
        display.decimalFormat = new DecimalFormat("#,##0.################");
        display.minTextSize = (int) getResources().getDimension(R.dimen.edit1_font_min_size);

        evaluator = new Evaluator();

        calcEdit = this.findViewById(R.id.calcEdit);
        inputEdit = this.findViewById(R.id.calcInputEdit);
        // Keys are typed with the screen's own buttons, so the soft keyboard stays closed.
        calcEdit.setShowSoftInputOnFocus(false);

        calcScroll = this.findViewById(R.id.simple_calc_layout);
        calcScroll.setHorizontalScrollBarEnabled(false);
        textPanel = this.findViewById(R.id.calc_text_inear);
        infoEdit = this.findViewById(R.id.calcText);
        infoEdit.setFocusable(false);
        digitPanel = this.findViewById(R.id.simple_dgt_linear);
        addPanel = this.findViewById(R.id.simple_addbtn_linear);

        // Truncated to whole pixels; they are applied with COMPLEX_UNIT_PX.
        editFontSize = (int) getResources().getDimension(R.dimen.gen_edit1_font_size);
        inputFontSize = (int) getResources().getDimension(R.dimen.gen_edit2_font_size);

        layoutAnim = AnimationUtils.loadLayoutAnimation(this, R.anim.anim_controller_center_slow);

        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        clickSoundId = soundPool.load(this, R.raw.btn_chg_sound, 1);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        ansButton = this.findViewById(R.id.ansbtn);
        ansButton.setTag("10");
        percentButton = this.findViewById(R.id.persentbtn);
        percentButton.setTag("10");

        popMenuButton = this.findViewById(R.id.popmenubtn);
        popMenuButton.setOnClickListener(new ThemedPopupMenuListener(this));

        // The delete key repeats while held: once on touch, then every 200 ms after one second.
        findViewById(R.id.delbtn).setOnTouchListener(new RepeatTouchListener(1000, 200, new CursorDeleteClickListener(this)));

        View.OnClickListener clickListener = new CalculatorButtonClickListener(this);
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
        findViewById(R.id.dotbtn).setOnClickListener(clickListener);
        findViewById(R.id.plusbtn).setOnClickListener(clickListener);
        findViewById(R.id.minusbtn).setOnClickListener(clickListener);
        findViewById(R.id.mlpbtn).setOnClickListener(clickListener);
        findViewById(R.id.divbtn).setOnClickListener(clickListener);
        findViewById(R.id.equalbtn).setOnClickListener(clickListener);
        findViewById(R.id.clearbtn).setOnClickListener(clickListener);
        findViewById(R.id.persentbtn).setOnClickListener(clickListener);
        findViewById(R.id.ansbtn).setOnClickListener(clickListener);
        findViewById(R.id.slidebtn).setOnClickListener(clickListener);
        findViewById(R.id.calcSpreadBtn).setOnClickListener(clickListener);

        // Long press: expression opens the history, result opens the copy dialog, percent converts.
        View.OnLongClickListener longClickListener = new CalculatorLongClickDispatcher(this);
        calcEdit.setOnLongClickListener(longClickListener);
        inputEdit.setOnLongClickListener(longClickListener);
        percentButton.setOnLongClickListener(longClickListener);

        if (display.commaIsDecimal) {
            Button dotButton = findViewById(R.id.dotbtn);
            dotButton.setText(display.decimalSeparatorStr);
        }

        // Both panels start hidden; their toggles open them only from INVISIBLE.
        calcScroll.setVisibility(View.INVISIBLE);
        textPanel.setVisibility(View.INVISIBLE);

        historyDb = new HistoryDbAdapter(this);
        historyDb.open();

        markFirstRunActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        display.loadPreferences(this);
        evaluator.decimalPlaces = display.decimalPlace;

        // With sound key 0 the keys' own click follows the preference; a custom key plays a
        // SoundPool sample instead, so the system click is turned off.
        boolean systemSound = display.buttonSound && display.customBtnSoundKey == 0;
        display.setButtonSoundEffects(digitPanel, systemSound);
        display.setChildButtonSoundEffects(addPanel, systemSound);
        findViewById(R.id.slidebtn).setSoundEffectsEnabled(systemSound);
        findViewById(R.id.calcSpreadBtn).setSoundEffectsEnabled(systemSound);
        popMenuButton.setSoundEffectsEnabled(systemSound);

        // A sample is loaded only when the sound key changes.
        if (currentSoundKey != display.customBtnSoundKey) {
            if (display.customBtnSoundKey == 1) {
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);
            } else if (display.customBtnSoundKey == 2) {
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);
            }
            currentSoundKey = display.customBtnSoundKey;
        }

        // Skins the screen on the first resume and whenever the theme changed meanwhile.
        if (lastTheme != app.getThemeIndex()) {
            new CalculatorInitRunnable(this).run();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (firstFocus) {
            // View widths are known only once the window has focus. Without them applyInput
            // ignores keys and no result is shown.
            int padding = display.dpToPx(6.0F);
            display.fitWidth = calcEdit.getWidth() - 20 - padding;
            display.targetWidth = inputEdit.getWidth() - 20 - padding;
            firstFocus = false;
        }
    }

    @Override
    public void onPause() {
        // The slide panel is hidden without animation and its pending tick dropped.
        if (calcScroll.getVisibility() == View.VISIBLE) {
            calcScroll.setVisibility(View.INVISIBLE);
            if (delayHandler.hasMessages(0)) delayHandler.removeMessages(0);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (historyLines.size() > 0) {
            historyDb.saveHistory(historyLines, display.historyWriteSize);
        }
        historyDb.close();
        delayHandler.removeCallbacksAndMessages(null);
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 for history, 4 for memory.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showResult(data.getStringExtra("TRAN_OUT"));
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("MEMORY_OUT");
                // Strips a leading '+' only when something follows it.
                if (result.length() > 1 && result.charAt(0) == '+')
                    result = result.substring(1);
                // With a result shown, the recalled value starts a new expression.
                if (resultShown) {
                    calcEdit.setText("");
                    display.displayLines.clear();
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editFontSize);
                }
                insertValue(result);
                ansActive = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuHandler menuHandler = new MenuHandler(this, inputEdit.getText().toString());

        if (menuHandler.handleMenuItem(item)) {
            if (item.getItemId() == R.id.menu_general) {
                new Handler().postDelayed(new CalculatorRunnable(this), 500);
            } else if (item.getItemId() == R.id.menu_next_theme || item.getItemId() == R.id.menu_prev_theme) {
                new Handler().postDelayed(new CalculatorInitRunnable(this), 500);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single dispatcher for every key except the two panel toggles. The key is chosen by id; tag
     * "99" is the percent key's long press. The tag may be null.
     */
    final void onCalcButtonClick(View key, Object tag) {
        // Keys that start a new entry replace a shown result only when the cursor is at the end.
        boolean atEnd = (calcEdit.getSelectionStart() == calcEdit.length());
        int length = calcEdit.length();
        lastChar = (length > 0) ? calcEdit.getText().charAt(length - 1) : ' ';

        if (key.getId() == R.id.delbtn) {
            evaluateAndShow("", "", "DEL", false, true, true);
            if (calcEdit.getText().toString().isEmpty()) {
                inputEdit.setText("");
                inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFontSize);
            }
            resultShown = false;
            ansActive = false;
        } else if (key.getId() == R.id.clearbtn) {
            if (!clearEnabled) return;
            if (calcEdit.getText().toString().isEmpty() && inputEdit.getText().toString().isEmpty()) return;

            // An expression ending in a digit that was neither evaluated with '=' nor recalled
            // from history is evaluated and kept as "expression=result".
            if (display.historyWriteSize > 0 && !expressionCommitted && !resultShown
                    && lastChar >= '0' && lastChar <= '9') {
                if (evaluateAndShow("", "", "", false, true, false)) {
                    historyLines.add(calcEdit.getText().toString() + "=" + inputEdit.getText().toString());
                }
            }
            // 200 ms fade on both lines; CalculatorAnimationListener clears them when it ends.
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(200);
            anim.setInterpolator(AnimationUtils.loadInterpolator(this,
                    android.R.anim.decelerate_interpolator));
            anim.setAnimationListener(new CalculatorAnimationListener(this));
            calcEdit.startAnimation(anim);
            inputEdit.startAnimation(anim);
        } else if (key.getId() == R.id.ansbtn) {
            hideCounter = 0;
            setAnsButtonMode(ansButton.getTag().toString());
        } else if (key.getId() == R.id.equalbtn) {
            display.moveCursorToEnd(calcEdit);
            expressionCommitted = false;
            if (resultShown) {
                // A repeated '=' applies the last operator and operand to the result: "2+3" gives
                // 5, and the next '=' evaluates "5+3".
                if (pendingOperator.equals("+") || pendingOperator.equals("-")
                        || pendingOperator.equals("×") || pendingOperator.equals("÷")) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editFontSize);
                    display.displayLines.clear();
                    calcEdit.setText(display.formatResult(inputEdit.getText().toString(), "10", mc) + pendingOperator);
                    display.displayLines.add(calcEdit.getText().toString());
                    display.moveCursorToEnd(calcEdit);
                    if (evaluateAndShow(pendingOperand, "", "", true, true, true)) {
                        addHistoryLine();
                    }
                }
                return;
            }
            if (calcEdit.getText().toString().isEmpty()) return;

            String operand = "";
            // A trailing operator takes the shown result as its operand while ANS is active;
            // otherwise it is dropped, so "5+" evaluates as "5".
            if (lastChar == '+' || lastChar == '-' || lastChar == '×' || lastChar == '÷') {
                if (ansActive) {
                    operand = display.formatResult(inputEdit.getText().toString(), "10", mc);
                } else {
                    display.autoSizeAndWrap(calcEdit, calcEdit.getText().toString().substring(0, length - 1), editFontSize);
                    display.moveCursorToEnd(calcEdit);
                }
            }
            resultShown = true;
            ansActive = true;
            // A failed '=' shows no result, so the expression stays open for the next key.
            if (!evaluateAndShow(operand, "", "", true, true, true)) {
                resultShown = false;
                ansActive = false;
                return;
            }

            // Saves the trailing operand for a repeated '='.
            pendingOperand = display.getTrailingDigits(calcEdit.getText());
            addHistoryLine();
        } else if (key.getId() == R.id.persentbtn && "99".equals(tag)) {
            // Long press: the number before the cursor becomes its percentage value.
            if (calcEdit.getText().toString().isEmpty()) return;
            if (!evaluateAndShow("", "", "PERSENT", false, true, true)) return;
            resultShown = false;
            ansActive = false;
        } else if (key.getId() == R.id.plusbtn || key.getId() == R.id.minusbtn
                || key.getId() == R.id.mlpbtn || key.getId() == R.id.divbtn
                || key.getId() == R.id.persentbtn) {
            expressionCommitted = false;
            if (key.getId() == R.id.plusbtn) {
                pendingOperator = "+";
            } else if (key.getId() == R.id.minusbtn) {
                pendingOperator = "-";
            } else if (key.getId() == R.id.mlpbtn) {
                pendingOperator = "×";
            } else if (key.getId() == R.id.divbtn) {
                pendingOperator = "÷";
            } else {
                pendingOperator = "%";
            }

            // Right after a result with the cursor at the end, the operator continues from the
            // result in a new expression.
            if (resultShown && atEnd) {
                display.displayLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editFontSize);
                lastChar = ' ';
            }
            if (!inputEdit.getText().toString().isEmpty() && (resultShown || ansActive)) {
                String result = display.formatResult(inputEdit.getText().toString(), "10", mc);
                if (!evaluateAndShow(result, pendingOperator, "DGT_OPER", false, true, true)) return;
            } else {
                if (!evaluateAndShow("", pendingOperator, "OPER", false, true, true)) return;
            }
            resultShown = false;
            ansActive = false;
        } else {
            // A new number after a result, with the cursor at the end, clears both lines first.
            if (resultShown && atEnd) {
                display.displayLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editFontSize);
                inputEdit.setText("");
                inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFontSize);
                lastChar = ' ';
            }
            if (key.getId() == R.id.dotbtn) {
                evaluateAndShow("", "", "DOT", false, true, true);
            } else {
                evaluateAndShow(((Button) key).getText().toString(), "", "DIGIT", false, true, true);
            }
            resultShown = false;
            ansActive = false;
        }
    }

    private void addHistoryLine() {
        if (display.historyWriteSize > 0 && !TextUtils.isEmpty(inputEdit.getText().toString())) {
            historyLines.add(calcEdit.getText().toString() + "=" + inputEdit.getText().toString());
        }
    }

    /**
     * Applies one input to the expression and evaluates it.
     * @param input text to insert (spaces are removed)
     * @param operator operator to insert (spaces are removed)
     * @param opType input type (DIGIT, OPER, DEL, ...)
     * @param animate whether the result is shown with its animation
     * @param recordStep whether to record the display lines as a step
     * @param applyKey whether to apply the input to the expression first
     * @return false when the input was ignored or the expression gave no result
     */
    final boolean evaluateAndShow(String input, String operator, String opType,
                                  boolean animate, boolean recordStep, boolean applyKey) {
        String operatorText = operator.replace(" ", "");
        String inputText = input.replace(" ", "");
        if (applyKey) {
            // A true return from applyInput means the key was ignored.
            if (display.applyInput(calcEdit, inputText, operatorText, opType, editFontSize)) return false;
            refreshInputDisplay();
        }
        if (recordStep && display.displayLines.size() > 0) {
            HistoryEntry step = new HistoryEntry();
            step.setText(display.displayLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
            step.setId(calcEdit.getSelectionStart());
            steps.add(step);
        }

        boolean bAutoCalc = false;
        // With auto calculation off, evaluation still happens after an operator or percent, or
        // after a deletion that leaves the text ending in an operator, '%' or ')'.
        if (!display.autoCalculation) {
            if (opType.equals("DEL") || opType.equals("CEDEL")) {
                String text = calcEdit.getText().toString();
                if (!display.getOperatorBefore(text, 0).isEmpty()) {
                    bAutoCalc = true;
                } else if (text.length() > 0
                        && (text.charAt(text.length() - 1) == '%' || text.charAt(text.length() - 1) == ')')) {
                    bAutoCalc = true;
                }
            } else if (opType.equals("OPER") || opType.equals("PERSENT") || opType.equals("DGT_OPER")
                    || opType.isEmpty() || opType.equals("EBRACK")) {
                bAutoCalc = true;
            }
        }
        if (!display.autoCalculation && !bAutoCalc) return true;

        StringBuilder stringBuilder = new StringBuilder(calcEdit.getText().toString());
        if (stringBuilder.toString().isEmpty()) return false;

        // A trailing operator is dropped, so "12+" evaluates as "12".
        String lastSign = display.getOperatorBefore(stringBuilder.toString(), 0);
        if (!lastSign.isEmpty()) {
            stringBuilder.delete(stringBuilder.length() - lastSign.length(), stringBuilder.length());
        }
        if (stringBuilder.toString().isEmpty()
                || (stringBuilder.length() == 1 && stringBuilder.charAt(0) == '-')) {
            inputEdit.setText("");
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFontSize);
            return false;
        }

        try {
            // Grouping separators are removed before evaluation: "1,234+1" is evaluated as "1234+1".
            String expression = display.normalizeExpression(stringBuilder.toString().replace("\n", ""))
                    .replace(display.groupingSeparatorStr, "");
            String rs = evaluator.evaluate(expression, mc);

            // evaluate reports failures as "", "ZERO_DIV", "Infinity", "NaN" and "FACT_LEN_ERROR".
            if (rs.isEmpty() || rs.equals("ZERO_DIV") || rs.equals("Infinity") || rs.equals("NaN")
                    || rs.equals("FACT_LEN_ERROR")) {
                inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFontSize);
                if (rs.equals("Infinity")) {
                    inputEdit.setText(getString(R.string.calc_rst_err_msg2));
                } else if (rs.equals("NaN") || (rs.equals("ZERO_DIV") && resultShown)) {
                    // Division by zero is reported on '=' only; while typing the result is blanked.
                    inputEdit.setText(getString(R.string.calc_rst_err_msg1));
                } else {
                    inputEdit.setText("");
                }
                if (rs.equals("FACT_LEN_ERROR")) {
                    Toast.makeText(this, getString(R.string.fact_input_error), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            String result = display.formatResult(rs, "10", mc);
            display.fitTextWithAnimation(this, inputEdit, result, inputFontSize, animate);
            display.colorizeDecimal(inputEdit, resultColor, dotColor, dotDigitColor);
        } catch (Exception e) {
            inputEdit.setText("");
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFontSize);
            return false;
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            inputEdit.setText("");
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFontSize);
            return false;
        }
        return true;
    }

    /**
     * "10" latches the ANS key with the theme's pressed colour (tag "20"); any other value
     * releases it (tag "10").
     */
    final void setAnsButtonMode(String mode) {
        if (mode.equals("10")) {
            ansButton.setTextColor(ansPressedColor);
            ansActive = true;
            ansButton.setTag("20");
        } else {
            ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));
            ansActive = false;
            ansButton.setTag("10");
        }
    }

    /**
     * Starts the slide panel's opening animation: a 700 ms fade and slide in from the left.
     */
    final void expandPanelWithAnim(ViewGroup group) {
        AnimationSet as = new AnimationSet(true);
        Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        alphaIn.setDuration(700);
        as.addAnimation(alphaIn);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(700);
        as.addAnimation(translate);
        group.startAnimation(as);
    }

    /**
     * Starts the slide panel's closing animation: a 700 ms fade and slide out to the left.
     */
    final void closeSlideWithAnim(ViewGroup group) {
        AnimationSet as = new AnimationSet(true);
        Animation alphaOut = new AlphaAnimation(1.0f, 0.0f);
        alphaOut.setDuration(700);
        as.addAnimation(alphaOut);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(700);
        as.addAnimation(translate);
        group.startAnimation(as);
    }

    /**
     * Starts the info panel's show animation: it grows from its centre.
     */
    final void animPanelScaleUp(ViewGroup group) {
        Animation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        group.startAnimation(scale);
    }

    /**
     * Starts the info panel's hide animation: it shrinks to its centre.
     */
    final void animPanelScaleDown(ViewGroup group) {
        Animation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        group.startAnimation(scale);
    }

    /**
     * Fills the info panel with the whole expression, wrapped to its width and coloured.
     */
    final void updateInfoPanel() {
        infoEdit.setText("");
        display.wrapTextToWidth(infoEdit, calcEdit.getText().toString());
        if (!infoEdit.getText().toString().isEmpty()) {
            display.colorOperators(infoEdit, display.baseColor ? operatorColor : display.dialogColor1,
                    display.baseColor ? bracketColor : display.dialogColor2);
        }
    }

    final void openHistory() {
        // Pending lines are written first; the chosen entry returns with request code 1.
        if (historyLines.size() > 0) {
            historyDb.saveHistory(historyLines, display.historyWriteSize);
        }
        Intent intent = new Intent(this, HistoryAct.class);
        startActivityForResult(intent, 1);
    }

    final void showCopyDialog() {
        new AlertDialog.Builder(this, dialogStyle)
                .setTitle(this.getString(R.string.text_copy))
                .setItems(R.array.clipboard_items2, new CalculatorSaveDialogListener(this))
                .show();
    }

    /**
     * Forgets the recorded steps of the expression.
     */
    final void clearHistory() {
        steps.clear();
    }

    /**
     * Theme ids 1 to 9 select a coloured dialog style; any other id, 10 and 11 included, the
     * black one.
     */
    final void resolveDialogStyle() {
        dialogStyle = Gen_Calculator.dialogStyleFor(themeId);
    }

    /**
     * Skin pass for the key panel and the display lines. Each child of the panel is a row
     * LinearLayout whose tagged Buttons take the skin of their tag: DIGIT, CLEAR (clear, delete
     * and operators) or SPCB ('='). It also picks the expression and result colours of themeId.
     */
    final void applySelectedTheme(LinearLayout layout) {
        if (layout == null) return;
        boolean black = (themeId == app.themeBlack1 || themeId == app.themeBlack2);
        int digitSkin = R.drawable.selector_digit_white_skin;
        int digitFont = R.color.clr_dgt_black_skin_fnt;
        int clearFont = R.color.clr_dgt_common_skin_fnt;
        int spcbFont = R.color.white;
        int clearSkin, spcbSkin, operator, bracket, result, dotDigit;
        switch (themeId) {
            case 1:
                clearSkin = R.drawable.selector_calc_orange_skin;
                spcbSkin = R.drawable.selector_orange_skin;
                operator = R.color.clr_calc_ong_skin_prs;
                bracket = R.color.clr_edt1_ong_skin_brack;
                result = R.color.clr_edt2_ong_skin_result;
                dotDigit = R.color.clr_edt2_ong_skin_dot_dgt;
                break;
            case 2:
                clearSkin = R.drawable.selector_calc_blue_skin;
                spcbSkin = R.drawable.selector_blue_skin;
                operator = R.color.clr_edt1_blue_skin_operator;
                bracket = R.color.clr_edt1_blue_skin_brack;
                result = R.color.clr_edt2_blue_skin_result;
                dotDigit = R.color.clr_edt2_blue_skin_dot_dgt;
                break;
            case 3:
                clearSkin = R.drawable.selector_calc_blue2_skin;
                spcbSkin = R.drawable.selector_blue2_skin;
                operator = R.color.clr_edt1_blue2_skin_operator;
                bracket = R.color.clr_edt1_blue2_skin_brack;
                result = R.color.clr_edt2_blue2_skin_result;
                dotDigit = R.color.clr_edt2_blue2_skin_dot_dgt;
                break;
            case 4:
                clearSkin = R.drawable.selector_calc_navy_skin;
                spcbSkin = R.drawable.selector_navy_skin;
                operator = R.color.clr_edt1_navy_skin_operator;
                bracket = R.color.clr_edt1_navy_skin_brack;
                result = R.color.clr_edt2_navy_skin_result;
                dotDigit = R.color.clr_edt2_navy_skin_dot_dgt;
                break;
            case 5:
                clearSkin = R.drawable.selector_calc_green_skin;
                spcbSkin = R.drawable.selector_green_skin;
                operator = R.color.clr_edt1_green_skin_operator;
                bracket = R.color.clr_edt1_green_skin_brack;
                result = R.color.clr_edt2_green_skin_result;
                dotDigit = R.color.clr_edt2_green_skin_dot_dgt;
                break;
            case 6:
                clearSkin = R.drawable.selector_calc_green2_skin;
                spcbSkin = R.drawable.selector_green2_skin;
                operator = R.color.clr_edt1_green2_skin_operator;
                bracket = R.color.clr_edt1_green2_skin_brack;
                result = R.color.clr_edt2_green2_skin_result;
                dotDigit = R.color.clr_edt2_green2_skin_dot_dgt;
                break;
            case 7:
                clearSkin = R.drawable.selector_calc_pink_skin;
                spcbSkin = R.drawable.selector_pink_skin;
                operator = R.color.clr_edt1_pink_skin_operator;
                bracket = R.color.clr_edt1_pink_skin_brack;
                result = R.color.clr_edt2_pink_skin_result;
                dotDigit = R.color.clr_edt2_pink_skin_dot_dgt;
                break;
            case 8:
                clearSkin = R.drawable.selector_calc_red_skin;
                spcbSkin = R.drawable.selector_red_skin;
                operator = R.color.clr_edt1_red_skin_operator;
                bracket = R.color.clr_edt1_red_skin_brack;
                result = R.color.clr_edt2_red_skin_result;
                dotDigit = R.color.clr_edt2_red_skin_dot_dgt;
                break;
            case 9:
                clearSkin = R.drawable.selector_calc_purple_skin;
                spcbSkin = R.drawable.selector_purple_skin;
                operator = R.color.clr_edt1_purple_skin_operator;
                bracket = R.color.clr_edt1_purple_skin_brack;
                result = R.color.clr_edt2_purple_skin_result;
                dotDigit = R.color.clr_edt2_purple_skin_dot_dgt;
                break;
            case 10:
                digitSkin = R.drawable.selector_digit_blk_skin;
                digitFont = R.color.clr_dgt_blk_skin_fnt;
                clearSkin = R.drawable.selector_clear_blk_skin;
                clearFont = R.color.clr_clear_skin_fnt;
                spcbSkin = R.drawable.selector_spc_blk_skin;
                spcbFont = R.color.clr_spcb_skin_fnt;
                operator = R.color.clr_edt1_blk_skin_operator;
                bracket = R.color.clr_edt1_blk_skin_brack;
                result = R.color.clr_edt2_blk_skin_result;
                dotDigit = R.color.clr_edt2_blk_skin_dot_dgt;
                break;
            default: // 11
                digitSkin = R.drawable.selector_digit_blk2_skin;
                digitFont = R.color.clr_dgt_blk_skin_fnt;
                clearSkin = R.drawable.selector_clear_blk2_skin;
                clearFont = R.color.clr_dgt_blk_skin_fnt;
                spcbSkin = R.drawable.selector_calc_blk2_skin;
                spcbFont = R.color.clr_spcb_skin_fnt;
                operator = R.color.clr_edt1_blk_skin_operator;
                bracket = R.color.clr_edt1_blk_skin_brack;
                result = R.color.clr_edt2_blk_skin_result;
                dotDigit = R.color.clr_edt2_blk_skin_dot_dgt;
                break;
        }

        operatorColor = ContextCompat.getColor(this, operator);
        bracketColor = ContextCompat.getColor(this, bracket);
        resultColor = ContextCompat.getColor(this, result);
        dotDigitColor = ContextCompat.getColor(this, dotDigit);
        dotColor = ContextCompat.getColor(this, black ? R.color.clr_edt2_blk_skin_dot : R.color.clr_edt2_common_skin_dot);

        findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,
                black ? R.color.clr_main_pnl_blk_skin : R.color.clr_main_pnl_common_skin));
        calcEdit.setBackgroundColor(ContextCompat.getColor(this, black ? R.color.clr_edt1_blk_skin_bck : R.color.clr_edt1_common_skin_bck));
        calcEdit.setTextColor(ContextCompat.getColor(this, black ? R.color.clr_edt1_blk_skin_fnt : R.color.clr_edt1_common_skin_fnt));
        inputEdit.setBackgroundColor(ContextCompat.getColor(this, black ? R.color.clr_edt2_blk_skin_bck : R.color.clr_edt2_common_skin_bck));
        inputEdit.setTextColor(ContextCompat.getColor(this, black ? R.color.clr_edt2_blk_skin_fnt : R.color.clr_edt2_common_skin_fnt));
        infoEdit.setBackgroundResource(black ? R.drawable.textview_blk_border : R.drawable.textview_border);
        infoEdit.setTextColor(ContextCompat.getColor(this, black ? R.color.clr_edt1_blk_skin_fnt : R.color.clr_edt1_common_skin_fnt));
        layout.setBackgroundColor(ContextCompat.getColor(this, black ? R.color.clr_dgtbtn_pnl_blk_skin : R.color.clr_dgtbtn_pnl_common_skin));

        for (int row = 0; row < layout.getChildCount(); row++) {
            LinearLayout rowLayout = (LinearLayout) layout.getChildAt(row);
            for (int column = 0; column < rowLayout.getChildCount(); column++) {
                // Keys without a tag keep their look; every tagged key must be a Button.
                if (rowLayout.getChildAt(column).getTag() == null) continue;
                Button button = (Button) rowLayout.getChildAt(column);
                String skinTag = button.getTag().toString();
                if (skinTag.equals("DIGIT")) {
                    button.setBackgroundResource(digitSkin);
                    button.setTextColor(ContextCompat.getColor(this, digitFont));
                } else if (skinTag.equals("CLEAR")) {
                    button.setBackgroundResource(clearSkin);
                    button.setTextColor(ContextCompat.getColor(this, clearFont));
                } else if (skinTag.equals("SPCB")) {
                    button.setBackgroundResource(spcbSkin);
                    button.setTextColor(ContextCompat.getColor(this, spcbFont));
                }
            }
        }
    }

    /**
     * Skin pass for the additional-key row: each Button takes the theme's add-key selector and
     * font colour, and the colour of the latched ANS key is picked here.
     */
    final void applySkinToButtons(LinearLayout layout) {
        if (layout == null) return;
        int skin, pressed;
        int font = R.color.clr_addbtn_common_skin_fnt;
        switch (themeId) {
            case 1:
                skin = R.drawable.selector_addbtn_orange_skin;
                pressed = R.color.clr_addbtn_ong_skin_ans_prs;
                break;
            case 2:
                skin = R.drawable.selector_addbtn_blue_skin;
                pressed = R.color.clr_addbtn_blue_skin_ans_prs;
                break;
            case 3:
                skin = R.drawable.selector_addbtn_blue2_skin;
                pressed = R.color.clr_addbtn_blue2_skin_ans_prs;
                break;
            case 4:
                skin = R.drawable.selector_addbtn_navy_skin;
                pressed = R.color.clr_addbtn_navy_skin_ans_prs;
                break;
            case 5:
                skin = R.drawable.selector_addbtn_green_skin;
                pressed = R.color.clr_addbtn_green_skin_ans_prs;
                break;
            case 6:
                skin = R.drawable.selector_addbtn_green2_skin;
                pressed = R.color.clr_addbtn_green2_skin_ans_prs;
                break;
            case 7:
                skin = R.drawable.selector_addbtn_pink_skin;
                pressed = R.color.clr_addbtn_pink_skin_ans_prs;
                break;
            case 8:
                skin = R.drawable.selector_addbtn_red_skin;
                pressed = R.color.clr_addbtn_red_skin_ans_prs;
                break;
            case 9:
                skin = R.drawable.selector_addbtn_purple_skin;
                pressed = R.color.clr_addbtn_purple_skin_ans_prs;
                break;
            default: // 10 and 11
                skin = R.drawable.selector_addbtn_blk_skin;
                font = R.color.clr_addbtn_blk_skin_fnt;
                pressed = R.color.clr_addbtn_blk_skin_ans_prs;
                break;
        }
        ansPressedColor = ContextCompat.getColor(this, pressed);
        layout.setBackgroundColor(ContextCompat.getColor(this,
                (themeId == app.themeBlack1 || themeId == app.themeBlack2) ? R.color.clr_addbtn_pnl_blk_skin : R.color.clr_addbtn_pnl_common_skin));
        for (int i = 0; i < layout.getChildCount(); i++) {
            Button button = (Button) layout.getChildAt(i);
            button.setBackgroundResource(skin);
            button.setTextColor(ContextCompat.getColor(this, font));
        }
        // A latched ANS key keeps the pressed colour of the new theme.
        if (ansButton.getTag().equals("20")) ansButton.setTextColor(ansPressedColor);
    }

    /**
     * Recolours the operators and brackets of the expression: with the theme's colours when
     * baseColor is set, otherwise with the two colours chosen in the settings.
     */
    final void refreshInputDisplay() {
        display.colorOperators(calcEdit, display.baseColor ? operatorColor : display.dialogColor1,
                display.baseColor ? bracketColor : display.dialogColor2);
    }

    /**
     * Restarts the key panel's layout animation from its beginning.
     */
    final void animateLayoutsIn() {
        digitPanel.clearAnimation();
        digitPanel.setLayoutAnimation(layoutAnim);
        digitPanel.startLayoutAnimation();
    }

    final void openGeneralCalculator() {
        Intent intent = new Intent(this, Gen_Calculator.class);
        startActivity(intent);
        // overridePendingTransition must follow startActivity and finish directly for the fade to
        // replace the default transition.
        finish();
        overridePendingTransition(R.anim.loadfadein, R.anim.loadfadeout);
    }

    /**
     * Shows a history entry "expression=result". With ANS released the expression replaces the
     * input; while ANS is latched only the result is shown.
     */
    private void showResult(String entry) {
        if (TextUtils.isEmpty(entry)) return;
        int cutIndex = entry.indexOf("=");
        if (cutIndex < 0) return;

        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editFontSize);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFontSize);
        if (ansButton.getTag().equals("10")) {
            calcEdit.setText("");
            display.displayLines.clear();
            calcEdit.setText(entry.substring(0, cutIndex));
            resultShown = false;
        }
        inputEdit.setText("");
        String result = display.formatResult(entry.substring(cutIndex + 1), "10", mc);
        expressionCommitted = true;
        // Rebuilds displayLines from the shown text, so later keys edit it.
        display.autoSizeAndWrap(calcEdit, "", editFontSize);
        refreshInputDisplay();
        display.fitTextWithAnimation(this, inputEdit, result, inputFontSize, false);
        display.colorizeDecimal(inputEdit, resultColor, dotColor, dotDigitColor);
        calcEdit.setSelection(calcEdit.length());
    }

    /**
     * Inserts a value returned by the memory screen. After a result it offers the value alone or
     * combined with ANS; after a number it asks for the operator to put before it.
     */
    private void insertValue(String value) {
        int cursor = calcEdit.getSelectionStart();
        if (resultShown && cursor == calcEdit.length()) {
            showExpressionChoices(value, inputEdit.getText().toString());
        } else {
            // The character before the cursor is examined; at cursor 0 the first one.
            int position = (cursor > 0) ? cursor - 1 : cursor;
            String operator = display.getOperatorAt(calcEdit.getText().toString(), position);
            char before = ' ';
            if (operator.trim().isEmpty()) {
                before = calcEdit.getText().toString().charAt(position);
            }
            if (!calcEdit.getText().toString().isEmpty() && operator.trim().isEmpty() && before != '(') {
                showOperatorChoices(value);
            } else {
                evaluateAndShow(value, "", "DIGIT", false, true, true);
            }
        }
    }

    private void showExpressionChoices(String value, String answer) {
        final CharSequence[] options = {
                value,
                "ANS + " + value,
                "ANS - " + value,
                "ANS × " + value,
                "ANS ÷ " + value
        };
        new AlertDialog.Builder(this, dialogStyle)
                .setTitle(getString(R.string.select_expression))
                .setItems(options, new OperandDialogListener(this, options, answer)).show();
    }

    private void showOperatorChoices(String value) {
        // Labels come from R.array.operater_list; the listener gets these symbols with the value.
        final CharSequence[] items = {"+", "-", "\u00D7", "\u00F7"};
        new AlertDialog.Builder(this, dialogStyle)
                .setTitle(getString(R.string.select_operator))
                .setItems(R.array.operater_list, new OperatorDialogListener(this, items, value)).show();
    }
}
