package app.easy.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.math.MathContext;
import java.util.ArrayList;

public class Gen_Calculator extends Activity {

    private static final int DIALOG_MEMORY_ID = 4;

    private Button addButton;
    private Button subtractButton;
    private Button multiplyButton;
    private Button divideButton;
    private Button percentButton;
    private Button equalsButton;
    private Button clearButton;
    private Button allClearButton;
    private String callCalcAction;
    private Button backspaceButton;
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
    float digitTextSize;
    private Boolean vibrateEnabled;
    float resultTextSize;
    private DisplayMetrics metrics;
    private float density;
    private int screenWidth;
    private int screenHeight;
    int buttonWidth;
    LinearLayout displayLayout;
    int buttonHeight;
    LinearLayout keypadLayout;
    int buttonMargin;
    LinearLayout functionLayout;
    Vibrator vibrator;
    private LinearLayout memoryRow;
    private LinearLayout operatorRow;
    private int themeIndex;
    private int fontIndex;
    EditText calcEdit;
    private LinearLayout digitRow;
    private boolean softKeysPresent;
    EditText resultField;
    private RelativeLayout rootLayout;
    private Button openBracketButton;
    HorizontalScrollView calcScrollView;
    private Button closeBracketButton;
    LinearLayout scrollContent;
    Button signButton;
    private ImageButton scrollLeftButton;
    private EditText hiddenEdit;
    private ImageButton scrollRightButton;
    char decimalSeparator;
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
    private MemoryDbAdapter settingsStore;
    private TextView infoText4;
    private HistoryDbAdapter historyDb;
    private TextView infoText5;
    MyApp mApp;
    Button digitButton0;
    private ExpressionEvaluator evaluator;
    private LayoutAnimationController layoutAnimation;
    Button digitButton1;
    CalculatorEngine engine;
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
     * Arithmetic uses 16 significant digits.
     */
    private final MathContext mathContext = new MathContext(16);
    boolean errorState = false;
    boolean isRestored = false;
    private boolean memoryBusy = true;
    private String pendingMemory = "";
    private String pendingFormula = "";

    private final int opCodeNone = 0;
    private final ArrayList<CalcItem> calcItems = new ArrayList<>();
    private final ArrayList<String> memoryEntries = new ArrayList<>();
    private final ArrayList<String> historyEntries = new ArrayList<>();
    private Cursor historyCursor = null;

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
    int selectedIndex = -1;
    private int editPosition = -1;
    private String lastValue = "";
    private boolean clearEnabled = false;
    int cursorStart = 0;
    int cursorEnd = 0;
    private Boolean autoClear = true;
    int buttonSoundId = 0;
    int clickSoundId = 0;
    private int keyboardType = 0;
    boolean firstStart = true;
    @SuppressLint("HandlerLeak")
    final Handler handler = new CalcHandler(this);
    private final View.OnLongClickListener keyLongClickListener = new KeyLongClickListener(this);
    private final View.OnClickListener clickListener = new KeyClickListener(this);

    private void clearInput() {
        // With autoClear off, the tokens and the typed text are kept, but the error state below is
        // still reset.
        if (autoClear) {
            engine.tokens.clear();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
            // A blank separator resets the marker for the number being typed.
            decimalSeparator = ' ';
        }
        errorState = false;
    }

    private void handleMemoryAction(int action) {
        // The flag is cleared at the end only for show, add, subtract, clear and store.
        memoryBusy = true;
        String newValue;
        // Check for a memory action.
        if (action == opCodeMemoryShow) {
            Intent i = new Intent(this, CalcMemory.class);
            i.putExtra("CALC_RESULT", resultField.getText().toString());
            // The result arrives in onActivityResult with request code DIALOG_MEMORY_ID (4).
            startActivityForResult(i, DIALOG_MEMORY_ID);
        } else if (action == opCodeMemorySubtract) {
            // An empty or lone "-" result adds no term. Excluding these also keeps the charAt(0)
            // call below from running on an empty string.
            if (resultField.getText().toString().equals("")
                    || resultField.getText().toString().equals("-")) {
                // Do nothing
            } else if (resultField.getText().toString().charAt(0) == '-') {
                // M- on a negative result flips its sign, so "-5" is stored as "+5".
                newValue = "+" + resultField.getText().toString().substring(1);
                memoryEntries.add(newValue);
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                sendKeypadInput(newValue);
            } else {
                // M- stores the negated result, so a result of 5 is kept as "-5" and later
                // subtracted on recall.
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
                // M+ keeps a negative result's own sign, so "-5" stays "-5".
                newValue = "-" + resultField.getText().toString().substring(1);
                memoryEntries.add(newValue);
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                sendKeypadInput(newValue);
            } else {
                // M+ prefixes a positive result with "+" so it can follow earlier terms in the
                // joined expression.
                newValue = "+" + resultField.getText().toString();
                memoryEntries.add(newValue);
                if (memoryEntries.size() > 0)
                    infoText2.setText(String.format("M(%s)", String.valueOf(memoryEntries.size())));
                else
                    infoText2.setText("");
                sendKeypadInput(newValue);
            }
        } else if (action == opCodeMemoryClear) {
            // MC empties both pending strings and the term list, so a later recall does nothing.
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
            StringBuilder currentValue = new StringBuilder();
            // Memory is a list of signed terms, and recall joins them into one expression. For
            // example, "+5" and "-3" become "+5-3", which evaluates to 2.
            for (int i = 0; i < memoryEntries.size(); ++i) {
                currentValue.append(memoryEntries.get(i));
            }
            if (currentValue.length() > 0
                    && currentValue.charAt(0) == '+') {
                StringBuilder newBuffer = new StringBuilder(
                        currentValue.substring(1));
                currentValue = newBuffer;
            }
            String strValue = currentValue.toString();
            inputDigit(evaluateExpression(strValue));
            return;
        } else if (action == opCodeMemoryStore) {
            if (!TextUtils.isEmpty(resultField.getText().toString())) {
                memoryEntries.clear();
                // MS replaces every stored term with the current result, so a later recall
                // evaluates just this value. A negative value keeps its '-', since only a leading
                // '+' is stripped.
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

    private void setViewMargins(View view, int margin) {
        // The cast only works for views inside a LinearLayout. Any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        // Setting the params again applies the new margins and requests a layout.
        view.setLayoutParams(params);
    }
}
