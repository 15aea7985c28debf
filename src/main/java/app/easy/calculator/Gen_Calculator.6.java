package app.easy.calculator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Gen_Calculator extends Activity {
    private static final String CALC_EDIT_INDEX_KEY = "GEN_CALC_EDIT_INDEX";
    private static final String DEG_RAD_GRAD_PREF = "DEG_RAD_GRAD_MODE";
    private static final String MODE_INDEX_KEY = "MODE_INDEX";
    private static final String RATE_LAUNCH_KEY = "tc_lunch_count";
    private MemoryDbAdapter settingsStore;
    private Evaluator angleMode;
    private int buttonMarginLarge;

    private int bracketColor;
    float digitTextSize;
    private int dialogStyleRes;
    CalcDisplay engine;
    EditText calcEdit;
    private EditText calcTextEdit;
    Button currentButton;
    LinearLayout digitLayout1, digitLayout2;
    private final ArrayList<String> memoryEntries;

    Button extraButton;
    Button clearEntryButton;
    Button clearAllButton;
    Button minusButton;
    Button plusButton;
    Button coshBtn;
    Button cosBtn;
    Button ansButton;
    Button clearButton;
    Button actionButton;
    Button invBtn;
    Button intBtn;
    private Button backspaceButton;
    private Button buttonDigit0;
    private Button buttonDigit1;
    private Button buttonDigit2;
    private Button buttonDigit3;
    private Button buttonDigit4;
    private Button buttonDigit7;
    private Button buttonDigit8;
    private Button angleButton;
    private Button clearBtn;
    private ImageButton historyButton;
    private LayoutAnimationController layoutAnim;
    int themeIndex;
    MyApp app;
    private TextView infoText2;
    private LinearLayout bottomPanel;
    private TextView angleModeView;
    private TextView etcInfoText;
    private TextView expressionView;
    private TextView historyInfoText;

    /**
     * This rebuilds memoryEntries from the rows of kind "1", reading column index 2. The list is
     * cleared first so repeated calls never duplicate entries. The label shows the count, for
     * example three rows gives "M(3)", and it is blank when there are none.
     */
    private void loadMemory() {
        try {
            memoryEntries.clear();
            Cursor cursor = this.settingsStore.queryByKind("1");
            // The count check and moveToFirst together skip an empty cursor. The loop is bounded
            // by the row count and also stops early if moveToNext fails.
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
     * Every call raises the stored launch count by one before the dialog is built. A missing key
     * counts as 0, so the first call stores 1, and a stored 4 becomes 5.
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
     * For each of six configurable buttons, this reads its function code from "BtnChgPref", keyed
     * by the view id written as text. When no code is stored it falls back to a default: 14, 17,
     * 19, 13, 10 and 11. These defaults must match the values written by resetButtonDefaults.
     */
    final void applyButtonIcons() {
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences("BtnChgPref", 0);
            // IMAGE_EXPRESS 1 draws the long_click image below each button. Any other value,
            // including the default 2, removes it.
            int imageExpress = sharedPreferences.getInt("IMAGE_EXPRESS", 2);

            // 각 버튼에 대해 기능 코드를 가져와서 라벨을 설정합니다.
            int msCode = sharedPreferences.getInt(String.valueOf(R.id.msbtn), 14);
            // Each block assigns currentButton before calling setButtonLabel for that button. Keep
            // that pairing and order when adding buttons.
            this.currentButton = (Button) this.findViewById(R.id.msbtn);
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
            // Any exception is logged under "pre", and the buttons after the failing one are
            // skipped.
            Log.e("pre", "pre", e);
        }
    }

    /**
     * This uses dialogStyleRes, so updateDialogStyle must have run first. Until then the field is
     * 0, which the builder takes as the default dialog theme.
     */
    final void showCopyDialog() {
        new AlertDialog.Builder(this, dialogStyleRes)
                .setTitle(this.getString(R.string.text_copy))
                .setItems(R.array.clipboard_items2, new SaveDialogListener(this))
                .show();
    }

    private void restoreAngleModeAndInput() {
        SharedPreferences sharedPreferences = getSharedPreferences(DEG_RAD_GRAD_PREF, 0);

        // When nothing is stored, the mode defaults to 1 (DEG). Stored values 1, 2 and 3 set the
        // labels to DEG, RAD and GRAD. Any other value is still copied into angleMode but leaves
        // both labels as they were.
        angleMode.angleMode = sharedPreferences.getInt(MODE_INDEX_KEY, 1);

        if (angleMode.angleMode == 1) {
            angleButton.setText(String.format("%s", "DEG"));
            angleModeView.setText(String.format("%s", "DEG"));
        } else if (angleMode.angleMode == 2) {
            angleButton.setText(String.format("%s", "RAD"));
            angleModeView.setText(String.format("%s", "RAD"));
        } else if (angleMode.angleMode == 3) {
            angleButton.setText(String.format("%s", "GRAD"));
            angleModeView.setText(String.format("%s", "GRAD"));
        }

        // Saved input is restored only when it is non-empty. The order matters: set the text, size
        // and wrap it, colour it, calculate, and only then put the cursor at the end, so that
        // later key presses append to the restored expression.
        String editIndex = sharedPreferences.getString(CALC_EDIT_INDEX_KEY, "");

        if (!TextUtils.isEmpty(editIndex)) {
            calcEdit.setText(editIndex);
            engine.autoSizeAndWrap(calcEdit, "", digitTextSize);

            refreshInputDisplay();

            calculate("", "", "", false, false, false);

            calcEdit.setSelection(calcEdit.length());
        }
    }

    /**
     * These labels use HTML small and sup tags to show exponents and root indices on the buttons.
     */
    private void applyButtonLabels() {
        this.buttonDigit3.setText(Html.fromHtml("X<small><sup>3</sup></small>"));
        this.buttonDigit2.setText(Html.fromHtml("X<small><sup>2</sup></small>"));
        this.buttonDigit4.setText(Html.fromHtml("X<small><<sup>y</sup></small>"));
        this.buttonDigit7.setText(Html.fromHtml("<b>( </b><small><<sup><i><u>(..)<u><i></sup></small>"));
        this.buttonDigit8.setText(Html.fromHtml("<b>) </b><small><<sup><i><u>.(..)<u><i></sup></small>"));
        this.buttonDigit1.setText(Html.fromHtml("<small><sup>y</sup></small>\u221aX"));
        this.buttonDigit0.setText(Html.fromHtml("<small><sup>3</sup></small>\u221aX"));
        this.backspaceButton.setText(Html.fromHtml("10<small><sup>x</sup></small>"));
    }

    /**
     * When baseColor is set, the operators are coloured with the activity's buttonMarginLarge and
     * bracketColor. Otherwise the display's own dialogColor1 and dialogColor2 are used.
     */
    final void refreshInputDisplay() {
        CalcDisplay display = this.engine;
        EditText target = display.baseColor
                ? this.calcEdit : this.calcEdit;
        int first = display.baseColor
                ? buttonMarginLarge : display.dialogColor1;
        int second = display.baseColor
                ? bracketColor : display.dialogColor2;
        display.colorOperators(target, first, second);
    }

    /**
     * The secondary field is cleared and then rewrapped from the main input. It is recoloured only
     * when the wrapping produced text, so an empty input leaves it blank.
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
        EditText target = display.baseColor
                ? this.calcTextEdit : this.calcTextEdit;
        int first = display.baseColor
                ? buttonMarginLarge : display.dialogColor1;
        int second = display.baseColor
                ? bracketColor : display.dialogColor2;
        display.colorOperators(target, first, second);
    }

    /**
     * This writes the same six defaults that applyButtonIcons falls back to and relabels each
     * button at once. The preferences are committed only by the single apply at the end. The
     * long-click drawables are not touched.
     */
    private void resetButtonDefaults() {
        SharedPreferences.Editor editor = getSharedPreferences("BtnChgPref", 0).edit();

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

    /**
     * Values 1 to 9 select a coloured dialog style. Every other value, including 10 and 11, falls
     * to the black style.
     */
    final void updateDialogStyle() {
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

        this.dialogStyleRes = dialogTheme;
    }

    /**
     * Each layout's current animation is cleared before the controller is set again, so the layout
     * animation restarts from its beginning on every call.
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

    private void toggleAngleMode() {

        // The unit cycles DEG → RAD → GRAD → DEG, driven by the button's current text. The text
        // must always be one of these three exact strings or the mode will not advance. angleMode
        // is kept equal to 1, 2 or 3 to match.
        switch (this.angleButton.getText().toString()) {
            case "DEG":
                this.angleButton.setText(String.format("%s", "RAD"));
                this.angleMode.angleMode = 2;
                this.angleModeView.setText(String.format("%s", "RAD"));
                break;
            case "RAD":
                this.angleButton.setText(String.format("%s", "GRAD"));
                this.angleMode.angleMode = 3;
                this.angleModeView.setText(String.format("%s", "GRAD"));
                break;
            case "GRAD":
                this.angleButton.setText(String.format("%s", "DEG"));
                this.angleMode.angleMode = 1;
                this.angleModeView.setText(String.format("%s", "DEG"));
                break;
        }


        // This recalculates only when the input holds a sin(, cos( or tan( call. Other input is
        // left untouched by a unit change.
        if (!this.calcEdit.getText().toString().isEmpty()) {
            if (this.calcEdit.getText().toString().contains("sin(") || this.calcEdit.getText().toString().contains("cos(") || this.calcEdit.getText().toString().contains("tan(")) {
                calculate("", "", "", false, true, false);
            }
        }
    }

    final void toggleInverseButtons() {
        Button target;
        int colorRes;

        // The toggle state lives in the view tags: "10" means the primary labels are showing and
        // "20" means the inverse labels are. Each button's tag is set together with its text so
        // the two stay in step. If invBtn carries any other tag, nothing changes.
        if (this.invBtn.getTag() == "10") {
            // Switch to secondary (inverse) functions
            this.invBtn.setTag("20");
            this.intBtn.setTag("20");
            this.intBtn.setText(String.format("%s", "frac"));
            this.extraButton.setText(Html.fromHtml("e<small><sup>x</sup></small>"));
            this.extraButton.setTag("20");
            this.minusButton.setText(Html.fromHtml("sinh<small><sup>-1</sup></small>"));
            this.minusButton.setTag("20");
            this.plusButton.setText(Html.fromHtml("sin<small><sup>-1</sup></small>"));
            this.plusButton.setTag("20");
            this.coshBtn.setText(Html.fromHtml("cosh<small><sup>-1</sup></small>"));
            this.coshBtn.setTag("20");
            this.cosBtn.setText(Html.fromHtml("cos<small><sup>-1</sup></small>"));
            this.cosBtn.setTag("20");
            this.ansButton.setText(Html.fromHtml("tanh<small><sup>-1</sup></small>"));
            this.ansButton.setTag("20");
            this.clearButton.setText(Html.fromHtml("tan<small><sup>-1</sup></small>"));
            this.clearButton.setTag("20");
            this.clearAllButton.setText(String.format("%s", "deg"));
            this.clearAllButton.setTag("20");

            // Only themes 1 to 6, 8, 10 and 11 reach the shared colouring at the end. Themes 7 and
            // 9 colour the nine buttons inline and return. Any other theme returns with the labels
            // switched but the previous text colours kept.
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
                this.intBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.extraButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.minusButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.plusButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.coshBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.cosBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.ansButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.clearButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                this.clearAllButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                return;
            } else if (this.themeIndex == 9) {
                this.intBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.extraButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.minusButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.plusButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.coshBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.cosBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.ansButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.clearButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                this.clearAllButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                return;
            } else {
                return;
            }
        } else {
            if (this.invBtn.getTag() != "20") {
                return;
            }

            this.invBtn.setTag("10");
            this.intBtn.setTag("10");
            this.intBtn.setText(String.format("%s", "Int"));
            this.extraButton.setText(String.format("%s", "ln"));
            this.extraButton.setTag("10");
            this.minusButton.setText(String.format("%s", "sinh"));
            this.minusButton.setTag("10");
            this.plusButton.setText(String.format("%s", "sin"));
            this.plusButton.setTag("10");
            this.clearAllButton.setText(String.format("%s", "dms"));
            this.clearAllButton.setTag("10");
            this.coshBtn.setText(String.format("%s", "cosh"));
            this.coshBtn.setTag("10");
            this.cosBtn.setText(String.format("%s", "cos"));
            this.cosBtn.setTag("10");
            this.ansButton.setText(String.format("%s", "tanh"));
            this.ansButton.setTag("10");
            this.clearButton.setText(String.format("%s", "tan"));
            this.clearButton.setTag("10");

            // When switching back, themes 10 and 11 get their own font colour and every other
            // theme shares the common one. No theme returns early on this side.
            if (this.themeIndex == 10 || this.themeIndex == 11) {
                target = this.intBtn;
                colorRes = R.color.clr_dgt_blk_skin_fnt;
            } else {
                target = this.intBtn;
                colorRes = R.color.clr_dgt_common_skin_fnt;
            }
        }

        // target is always intBtn here, so all nine relabelled buttons get the same colour.
        target.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.extraButton.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.minusButton.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.plusButton.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.coshBtn.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.cosBtn.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.ansButton.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.clearButton.setTextColor(b.g.a.a_2.a(this, colorRes));
        this.clearAllButton.setTextColor(b.g.a.a_2.a(this, colorRes));
    }
}
