package app.easy.calculator;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

public class Gen_Calculator extends Activity {

    // 輸入顯示區控制項
    EditText calcEdit;
    // 公式顯示區控制項
    private TextView expressionView;
    // 結果顯示區控制項
    EditText resultField;

    // 高精度計算環境：以 16 位有效數字進行 BigDecimal 運算
    private final MathContext mc = new MathContext(16);
    // 輸入框結尾的字元
    char decimalSeparator;

    // 處理歷史紀錄的資料庫助手
    private HistoryDbAdapter historyDb;
    private Button currentButton;
    MyApp app;
    // 鍵盤頁切換動畫
    private ViewFlipper flipper;
    private Animation animationIn;
    private Animation animationOut;
    Button actionButton;
    private Button digit1Btn;
    // 目前按下的按鈕
    private Button clearBtn;
    Button plusButton;
    Button minusButton;
    Button clearAllButton;
    Button extraButton;
    Button otherButton;
    // 顯示字型大小設定（中間輸入欄與最終結果欄）
    float digitTextSize;
    float resultTextSize;

    int cursorStart;
    int buttonWidth;
    int buttonHeight;
    int scale;
    // 負責解析與排版算式、呼叫運算函式的核心引擎
    CalculatorEngine engine;
    Button fmeBtn;
    // 從資料庫讀取的歷史紀錄
    private Cursor historyCursor;
    private final ArrayList<String> historyEntries;
    private final ArrayList<HistoryEntry> history;
    private int selectedIndex;
    int themeIndex;
    int historyStep;
    private boolean flag;
    /**
     * True while an undo/redo step is shown.
     */
    private boolean editingHistory;
    private Boolean autoClear;
    private String lastValue;
    Boolean isError;
    private Boolean hasHistory;
    // 是否記錄歷史紀錄
    private Boolean animateOn;
    // 是否啟用清除功能
    boolean clearEnabled;
    /**
     * Set after '=' to mark that a result is shown. Operator, digit and bracket keys read it to
     * continue from or replace that result.
     */
    boolean errorState = false;
    boolean isRestored = false;
    private boolean memoryBusy = true;
    /**
     * The last binary operator chosen, reused by a repeated '='.
     */
    private String pendingMemory = "";
    /**
     * The trailing operand of the last evaluation, appended on a repeated '='.
     */
    private String pendingFormula = "";

    /**
     * Single dispatcher for every key. The parameter actionButton hides the field of the same
     * name, so this.actionButton always means the field. customTag carries the key's mode ("99"
     * for the alternate action, "10"/"20" for normal/inverse).
     */
    private void handleButton(View actionButton, Object customTag) {
        int btnpad = 0;
        scale = calcEdit.getSelectionStart();
        // autoClear is true only when the cursor sits at the end of the input. Keys that start a
        // new entry clear a shown result only in that case.
        autoClear = (scale == calcEdit.length());

        // 帶有 tag 的按鈕，將 tag 轉成數值
        if (actionButton.getId()==R.id.pmbtn || actionButton.getId()==R.id.msbtn || 
            actionButton.getId() ==R.id.msbtn || actionButton.getId()==R.id.mplusbtn ||
            actionButton.getId()==R.id.mminusbtn || actionButton.getId()==R.id.rootbtn ||
            actionButton.getId()==R.id.onexbtn ){
            // Only the keys listed above carry a numeric tag, and it must parse as an integer. Tag
            // values route those keys into later branches. 10 goes to the square root branch,
            // 4/5/9/11 to functions, 3/6/7/8 to binary operators, and 14–19 to memory.
            btnpad=Integer.valueOf(actionButton.getTag().toString());
      }

        // 非 Ans 或歷史左右鍵時，重置標示並清空公式顯示
        if (actionButton.getId() != R.id.ansbtn && actionButton.getId() != R.id.hleftbtn
                && actionButton.getId() != R.id.hrightbtn
                && flag) {
            // Ans and the history arrows keep the formula view. Every other key empties it once
            // flag is set.
            flag = false;
            expressionView.setText("");
        }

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

            // Remembers the last key that is not an edit, undo/redo, basic operator or equals key.
            // Digit entry inserts this key's text, and the percent operator uses it as its symbol.
            clearBtn = (Button) findViewById(actionButton.getId());
        }

        int resultLength = resultField.length();
        int expressionLength = calcEdit.length();

        if (expressionLength > 0) {
            // Despite its name, this holds the last character of the input, or a space when the
            // input is empty.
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
            if (calcEdit.getText().toString().isEmpty()) {
                return;
            } else {
                //刪除最後一個字元
                calculate("", "", "DEL", false, true, true);
                if (calcEdit.getText().toString().isEmpty()) {
                    // Once the input is empty, the undo position moves past the last entry, so the
                    // next undo starts from the newest step.
                    selectedIndex = history.size();
                    resultField.setText("");
                    resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                }
                errorState = false;
                isRestored = false;
            }
        } else if (actionButton.getId() == R.id.clearbtn) {
            if (!clearEnabled) {
                return;
            } else {
                if (calcEdit.getText().toString().isEmpty()
                        && resultField.getText().toString().isEmpty()) {
                    return;
                }

                int expressionLen = calcEdit.getText().toString().length();
                //自動儲存
                if (engine.historyWriteSize > 0 && !editingHistory && !errorState
                        && (!isError) && (!TextUtils.isEmpty(calcEdit.getText().toString()))) {

                    if ((calcEdit.getText().toString().charAt(expressionLen - 1) >= '0' && calcEdit.getText().toString()
                            .charAt(expressionLen - 1) <= '9')
                            || (calcEdit.getText().toString().charAt(expressionLen - 1) == ')' && (engine.parenBalance(calcEdit.getText()) == 0))) {

                        // Evaluates first so resultField holds the value written into the history
                        // line.
                        calculate("", "", "", false, true, false);
                        if (animateOn) {
                            historyEntries.add(calcEdit.getText().toString() + "=" + resultField.getText().toString());
                        }
                    }
                }
                Animation anim;
                // 200 ms fade from opaque to transparent, run on both fields. This branch itself
                // does not empty the fields.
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
            toggleInverseButtons();
        }

        else if (actionButton.getId() == R.id.degreesbtn) {
            toggleAngleMode();
        } else if (actionButton.getId() == R.id.cebtn) {
            if (calcEdit.getText().toString().isEmpty()) {
                return;
            } else {

                calculate("", "", "CEDEL", false, true, true);
                if (calcEdit.getText().toString().isEmpty()) {
                    selectedIndex = history.size();
                    resultField.setText("");
                    resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                }
                errorState = false;
                isRestored = false;
            }
        } else if (actionButton.getId() == R.id.ppmbtn) {
            if (errorState) {
                clearInput();
            }

            // Right after a result, ppm applies to that result. Example: 250 becomes
            // "250×0.000001".
            if ((errorState || (isRestored)) && (!resultField.getText().toString().isEmpty()) ) {

                if (calculate(resultField.getText().toString() + "×0.000001", "", "PPM", false, true, true) == false) {
                    return;
                };
            } else {
                if (calculate("×0.000001", "", "PPM", false, true, true) == false) {
                    return;
                };
            }
            showPreviousPage();
        } else if (actionButton.getId() == R.id.ebtn) {
            if (errorState) {
                clearInput();
            }
            lastValue = "e";
            if (calculate(lastValue, "", "NE", true, true, true) == false)
            {
                return;
            };
            showPreviousPage();

        } else if (actionButton.getId() == R.id.pibtn) {
            if (errorState) {
                clearInput();
            }
            lastValue = "\u03C0";
            if (calculate(lastValue, "", "PI", true, true, true) == false)
            {
                return;
            };
            showPreviousPage();
        } else if (actionButton.getId() == R.id.pi2btn) {
            if (errorState) {
                clearInput();
            }
            lastValue = "2\u03C0";
            if (calculate(lastValue, "", "PI2", true, true, true) == false)
            {
                return;
            };
            showPreviousPage();
        } else if (actionButton.getId() == R.id.sbrackbtn) {
            // Mode "99" wraps the whole expression instead of inserting '('. The engine returns
            // the string "false" when it refuses.
            if (customTag == "99") {
                if (TextUtils.isEmpty(calcEdit.getText().toString())) {
                    return;
                }
                String sConverted = engine.wrapExpression(calcEdit.getText(), 1);

                if (sConverted.equals("false")) {
                    return;
                }

                // When an earlier undo step is shown, the current lines are pushed as a new step
                // before being replaced, so they can still be reached.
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
                if (calculate("", "", "SBRACK", false, true, false) == false) {
                    return;
                }
                errorState = false;
                pendingMemory = "";
                pendingFormula = "";
                calcEdit.setSelection(calcEdit.length());
            } else {
                if (errorState) {
                    clearInput();
                }
                applyInput(calcEdit, "(", "" , "SBRACK", digitTextSize);
            }

        } else if (actionButton.getId() == R.id.ebrackbtn) {
            // Same as the '(' key, with wrap mode 2.
            if (customTag == "99") {
                if (TextUtils.isEmpty(calcEdit.getText().toString())) {
                    return;
                }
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
                errorState = false;
                calcEdit.setSelection(calcEdit.length());
            } else {
                int parenDiff = engine.parenDifference(calcEdit.getText());

                // No open parenthesis is left to close.
                if (parenDiff == 0) {
                    return;
                }
                // A lone "-" result cannot start an operand.
                if (resultField.getText().toString().equals("-")) {
                    return;
                }

                if ((!resultField.getText().toString().isEmpty()) && (errorState || isRestored) ) {
                    // Results in E notation are reused as shown. Others are reformatted under the
                    // current format tag.
                    String sTemp = (resultField.getText().toString().contains("E+") ||resultField.getText().toString().contains("E-")) ? resultField.getText().toString() :engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mc);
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
            pendingMemory = "";
            pendingFormula = "";

        } else if (actionButton.getId() == R.id.fmebtn) {
            // Tag "10" switches to mode "20", and "20" switches back to "10". The text colour
            // follows the theme index. An unlisted theme only recolours the decimals and returns.
            if (fmeBtn.getTag() == "10") {
                fmeBtn.setTag("20");
                engine.fitTextWithAnimation(this, resultField, engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(),mc), resultTextSize, false);
                if (themeIndex == 1) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                } else if (themeIndex == 2) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                } else if (themeIndex == 3) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                } else if (themeIndex == 4) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                } else if (themeIndex == 5) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_green_skin_result));
                } else if (themeIndex == 6) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                } else if (themeIndex == 10 || themeIndex == 11) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                } else if (themeIndex == 8) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_red_skin_result));
                } else if (themeIndex == 7) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                } else if (themeIndex == 9) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                } else {
                    engine.colorizeDecimal(resultField, cursorStart, buttonHeight, buttonWidth);
                    return;
                }
            } else {
                fmeBtn.setTag("10");

                if (themeIndex == 10 || themeIndex == 11) {
                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                } else {

                    fmeBtn.setTextColor(b.g.a.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                }
                if (!TextUtils.isEmpty(resultField.getText().toString())) {
                    // Grouping separators must be removed before parsing; otherwise the BigDecimal
                    // constructor rejects the string. Parsing rounds to the 16 significant digits
                    // of mc.
                    BigDecimal bigDecimal = new BigDecimal(resultField.getText().toString()
                            .replace(engine.groupingSeparatorStr, ""), mc);


                    int iTrailingZeros = engine.trailingZeroCount(bigDecimal.toPlainString());

                    String formatted =
                            ((bigDecimal.scale() - iTrailingZeros > 34) && (bigDecimal.scale() - iTrailingZeros - bigDecimal.precision() > 2)
                                    || (bigDecimal.scale() - iTrailingZeros <= 0) && ((bigDecimal).toPlainString().replace(engine.decimalSeparatorStr, "").length() > 34) ?
                                    engine.scientificFormat :
                                    engine.decimalFormat).format(bigDecimal);
                    engine.fitTextWithAnimation(this, resultField, formatted, resultTextSize, false);
                }
            }
            engine.colorizeDecimal(resultField, cursorStart, buttonHeight, buttonWidth);
        } else if (actionButton.getId() == R.id.root2btn || btnpad == 10) {
            if (errorState) {
                clearInput();
            }
            lastValue = "\u221A" + "(";
            if (calculate(lastValue, "", "ROOT", false, true, true) == false)
            {
                return;
            };
            // A tagged key (btnpad non-zero) keeps the current keyboard page. The page button
            // flips back.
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
            Button button = (Button) findViewById(actionButton.getId());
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
                // Trigonometric keys give the inverse name under tag "20" and the plain name under
                // "10".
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

            if (errorState) {
                clearInput();
            }
            // The function is inserted with an opening parenthesis. Example: "sqr(".
            lastValue = expressionTemplate + "(";
            calculate(lastValue, "", "FUNC", false, true, true);
            if (btnpad != 0) {
                return;
            }
            showPreviousPage();

        } else if ((actionButton.getId() == R.id.msbtn || actionButton.getId() == R.id.mplusbtn ||
                actionButton.getId() == R.id.mminusbtn || actionButton.getId() == R.id.rootbtn ||
                actionButton.getId() == R.id.onexbtn) && (btnpad == 19 || btnpad == 15 || btnpad == 14 || btnpad == 16 || btnpad == 17 || btnpad == 18)) {

            handleMemoryAction(btnpad);

            // When memoryBusy is false after the action, the input is not refreshed.
            if (memoryBusy == false) {
                return;
            }
            refreshInputDisplay();
            return;
        } else if (actionButton.getId() == R.id.ansbtn) {
            historyStep = 0;
            // Reads the field's tag, not the tag of the pressed key, because the parameter shadows
            // the field.
            updateAnsButton(this.actionButton.getTag().toString());
            return;

        } else if (actionButton.getId() == R.id.hleftbtn) {
            historyStep = 0;
            // Pending lines are written to the database and the cursor reopens at the newest row.
            // hasHistory makes the next arrow press show that row instead of moving past it.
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
            // No stored rows: the user sees a toast and nothing else changes.
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(Gen_Calculator.this
                        , getString(R.string.no_history)
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // 依據游標位置切換顯示
            if (!historyCursor.isFirst() && !hasHistory) {
                if (historyCursor.moveToPrevious()) {
                    showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                }
                // With the field's tag at "20", a recalled entry counts as a result to continue
                // from.
                if (this.actionButton.getTag().equals("20")) {
                    isRestored = true;
                }
            } else {

                showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                hasHistory = false;
            }

        } else if (actionButton.getId() == R.id.historybtn) {
            historyStep = 0;
            openHistory();
            return;
        } else if ((actionButton.getId() == R.id.hrightbtn)) {
            historyStep = 0;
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
                if (historyCursor.moveToNext()) {
                    showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                }
                if (this.actionButton.getTag().equals("20")) {
                    isRestored = true;
                }
            } else {

                showResult(historyCursor.getString(historyCursor.getColumnIndex("history")));
                hasHistory = false;
            }

        } else if ((actionButton.getId() == R.id.undobtn)) {
            historyStep = 0;
            if (history.size() <= 0) {
                return;
            }
            // Index 0 is the oldest step, so there is nothing earlier to restore.
            if ((selectedIndex <= 0)) {

                return;
            }
            selectedIndex -= 1;

            String restoredDisplay = history.get(selectedIndex).getText();
            int recordedSelection = history.get(selectedIndex).getId();

            // The wrapped display lines are reset so the restored text is laid out afresh.
            calcEdit.setText("");
            engine.displayLines.clear();
            engine.setWrappedText(calcEdit, restoredDisplay, digitTextSize);
            refreshInputDisplay();

            // Re-evaluates only when auto calculation is on, the text holds an operator, or it
            // ends in '%' or ')'.
            if (engine.autoCalculation || !engine.getOperatorBefore(restoredDisplay,0).isEmpty() || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)=='%')) || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)==')'))) {

                calculate("", "", "" , false, false, false);
            }

            // The saved cursor is reused only if it fits the restored text. Otherwise the cursor
            // goes to the end.
            if ((recordedSelection >= 0) && (recordedSelection <= calcEdit.length())) {
                calcEdit.setSelection(recordedSelection);
            } else {
                calcEdit.setSelection(calcEdit.length());
            }
            errorState = false;
            isRestored = false;
            // Marks history browsing, which changes how wrapping and auto-save behave.
            editingHistory = true;
            return;
        } else if ((actionButton.getId() == R.id.redobtn)) {
            historyStep = 0;
            if (history.size() <= 0) {
                return;
            }
            // selectedIndex is already the newest step.
            if ((selectedIndex + 1) > (history.size() - 1)) {

                return;
            }
            selectedIndex += 1;

            String restoredDisplay = history.get(selectedIndex).getText();
            int recordedSelection = history.get(selectedIndex).getId();

            calcEdit.setText("");
            engine.displayLines.clear();
            engine.setWrappedText(calcEdit, restoredDisplay, digitTextSize);
            refreshInputDisplay();

            if (engine.autoCalculation || !engine.getOperatorBefore(restoredDisplay,0).isEmpty() || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)=='%')) || ((restoredDisplay.length() >=1)&&(restoredDisplay.charAt(restoredDisplay.length()-1)==')'))) {

                calculate("", "", "" , false, false, false);
            }

            if ((recordedSelection >= 0) && (recordedSelection <= calcEdit.length())) {
                calcEdit.setSelection(recordedSelection);
            } else {
                calcEdit.setSelection(calcEdit.length());
            }
            errorState = false;
            isRestored = false;
            editingHistory = true;
            return;
        } else if (actionButton.getId() == R.id.equalbtn) {
            engine.moveCursorToEnd(calcEdit);
            lastValue = "";
            isError = false;
            if (errorState) {
                // errorState here marks that a result is already shown. Pressing '=' again repeats
                // the last basic operator and operand. Example: "2+3" gives 5. A second '='
                // rebuilds "5+" and appends pendingFormula "3", which gives 8.
                if (pendingMemory.equals("+") || pendingMemory.equals("-") || pendingMemory.equals("×")
                        || pendingMemory.equals("÷")) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                    engine.displayLines.clear();
                    calcEdit.setText(
                            String.format("%s%s", engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(),mc), pendingMemory));
                    engine.displayLines.add(calcEdit.getText().toString());
                    engine.moveCursorToEnd(calcEdit);
                    calculate(pendingFormula, "", "" , true, true, true);
                }
                // A history line is added only when recording is on and the history size is above
                // zero.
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
                    // Input ending in an operator, an operator name's last letter, '(', '%', π or
                    // e cannot be evaluated as is.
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
                        // Trailing '(' with no result has nothing to close over, so '=' is
                        // ignored.
                        if ((this.decimalSeparator == '(') && (resultLength == 0)) {
                            return;
                        }else {
                            String sTemp = (resultField.getText().toString().contains("E+") ||resultField.getText().toString().contains("E-")) ? resultField.getText().toString() :engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mc);
                            // Right after a result, the shown result becomes the missing operand.
                            // Otherwise a dangling operator is cut off. Example: "5+" becomes "5".
                            if (isRestored){
                                lastValue =sTemp;
                            }else {
                                String sOperatorAtCursor = engine.getOperatorEndingAt(calcEdit.getText().toString(), 0);
                                String sOperatorAfterCursor = engine.getOperatorEndingAt(calcEdit.getText().toString(), 1);
                                if (!sOperatorAtCursor.isEmpty() && sOperatorAfterCursor.isEmpty()){
                                    editableExpression.delete(expressionLength - sOperatorAtCursor.length(),expressionLength);
                                    engine.setExpressionText(calcEdit, editableExpression.toString());
                                }
                            }
                        }
                    }
                    // lastValue is empty unless set above, so an unresolved trailing '(' stops
                    // here.
                    if (lastValue.isEmpty() && (this.decimalSeparator == '(')) {
                        return;
                    }
                    // Both flags are set before calculating, so the next key can continue from the
                    // result or start afresh.
                    isRestored = true;

                    errorState = true;
                    // Open parentheses are closed before evaluation. Example: "(2+3" is evaluated
                    // as "(2+3)".
                    if (calculate(lastValue + engine.getMissingClosingParens(calcEdit.getText()),"","", true, true, true) == false) {
                        return;
                    };

                    // Saves the trailing operand for a repeated '='.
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
            if (calcEdit.getText().toString().isEmpty()) {
                return;
            }
            if (calculate("", "", "PERSENT", false, true, true) == false) {
                return;
            }
            isRestored = false;
            errorState = false;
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
                pendingMemory = clearBtn.getText().toString(); //百分比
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

            // Right after a result with the cursor at the end, the input is cleared before the
            // operator continues from the result.
            if (errorState && autoClear) {
                engine.displayLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                this.decimalSeparator = ' ';
            }
            if (!resultField.getText().toString().isEmpty() && (errorState || (isRestored))) {
                //小數 or 整數
                if (!(resultField.getText().toString().contains("E+") || resultField.getText().toString().contains("E-"))) {
                    // The third-root operator is joined to the operand and passed with no separate
                    // operator. Other operators are passed as the second argument.
                    if ((actionButton.getId() == R.id.trootxbtn) || (btnpad == 8)) {
                        String sTemp = engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mc) + pendingMemory;
                        if (calculate(sTemp, "", "DGT_OPER", false, true, true) == false) { return; }
                    } else {
                        String sTemp = engine.formatResult(resultField.getText().toString(), fmeBtn.getTag().toString(), mc);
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
                if (calculate("", pendingMemory, "OPER", false, true, true) == false) {
                    return;
                };

            }
            errorState = false;
            isRestored = false;

            // Only operators from the second keyboard page flip back to the previous page.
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
            // Starting a new number after a result with the cursor at the end clears both fields.
            // The sign key is excluded so it can act on the shown result.
            if (errorState && actionButton.getId() != R.id.pmbtn && autoClear) {
                engine.displayLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
                resultField.setText("");
                resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                this.decimalSeparator = ' ';
                errorState = false;
            }
            if (actionButton.getId() == R.id.dotbtn) {
                calculate(lastValue, "", "DOT", false, true, true);
                return;
            }
            if (actionButton.getId() == R.id.pmbtn) {
                //正負號切換
                lastValue = resultField.getText().toString();
                // The shown result is negated and becomes the new input. Example: "12" becomes
                // "-12", and "-12" becomes "12".
                if (errorState && (!lastValue.isEmpty()) && autoClear) {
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
                // Inserts the text of the key stored above, which is the key just pressed.
                calculate(clearBtn.getText().toString(), "", "DIGIT", false, true, true);
            }
            isRestored = false;
            errorState = false;
        }
    }

}
