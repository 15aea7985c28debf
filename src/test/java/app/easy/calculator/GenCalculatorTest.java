/*
 * Drives the general calculator screen through Robolectric as a user would. Screens.launch starts
 * the app from its launcher entry; keys are then pressed, touched or long-pressed, and the tests
 * read the expression field calcEdit and the result field calcInputEdit. Every key and text helper
 * works on the activity held in a, so launch or Screens.start must run first. Preferences and
 * button remapping are written before launch so the screen reads them when it starts. Memory,
 * history, dialogs, toasts, started intents and the clipboard are checked through the database
 * adapter and Robolectric shadows.
 */
package app.easy.calculator;

import static app.easy.calculator.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The general calculator as a user runs it from the launcher: its keys, long presses and menu. */
@RunWith(RobolectricTestRunner.class)
public class GenCalculatorTest {
    /**
     * The activity in front, set by launch or Screens.start and used by every key and text helper.
     */
    private Activity a;

    @Before
    public void setUp() {
        // Tests that switch to Locale.GERMANY never switch back, so each test restarts from US
        // here.
        Locale.setDefault(Locale.US);
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity launch() {
        a = Screens.launch();
        return a;
    }

    private void keys(int... ids) {
        for (int id : ids) {
            Screens.press(a, id);
        }
    }

    /** Touches a key (DOWN, then UP after the given milliseconds), as CE and DEL take it. */
    private void hold(int id, long millis) {
        View key = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t; the UP carries t + millis, so the key sees a press of
        // that length.
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock by millis lets anything the key posts while held run before
        // the UP arrives.
        Screens.idle(millis);
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
    }

    private void clear() {
        keys(clearbtn);
        Screens.idle(300);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String input() {
        return text(calcEdit);
    }

    private String result() {
        return text(calcInputEdit);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void menu(int item) {
        Screens.menu(a, item);
    }

    private void prefs(String key, String value) {
        // commit writes synchronously, so the value is in place before launch reads the defaults.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
    }

    private void back() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets work posted by the Back handling run before the test checks visibility or
        // finishing.
        Screens.idle();
    }

    @Test
    public void launcherOpensGeneralScreen() {
        launch();
        assertTrue(a instanceof Gen_Calculator);
        // Starting from the launcher records G under FIRST_RUN_ACTIVITY in FIRST_RUN_OPTION.
        assertEquals("G", app().getSharedPreferences("FIRST_RUN_OPTION", 0).getString("FIRST_RUN_ACTIVITY", ""));
        assertFalse(((TextView) a.findViewById(sinbtn)).isAllCaps());
    }

    /** Android ends a no-history activity once another is in front, so Back leaves the app. */
    @Test
    public void theLauncherLeavesTheHistory() throws Exception {
        // Reads the manifest flags of TotalCalculator, the launcher entry that hands over to the
        // general screen.
        ActivityInfo launcher = app().getPackageManager().getActivityInfo(new ComponentName(app(), TotalCalculator.class), 0);
        assertTrue((launcher.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    @Test
    public void digitsOperatorsAndEquals() {
        launch();
        // The expected result traces as 100.5 + 2×3 − 8÷4 = 100.5 + 6 − 2 = 104.5.
        keys(num1btn, num00btn, dotbtn, num5btn, plusbtn, num2btn, mlpbtn, num3btn, minusbtn, num8btn, divbtn, num4btn);
        assertEquals("100.5+2×3-8÷4", input());
        keys(equalbtn);
        assertEquals("104.5", result());
    }

    private int colourAt(int id, int index) {
        Spanned shown = (Spanned) ((TextView) a.findViewById(id)).getText();
        // Takes the first ForegroundColorSpan over the single character at index; the lookup fails
        // if no span covers it.
        return shown.getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void resultFormattedWithGroupingAndThemeColours() {
        launch();
        keys(num1btn, num2btn, num3btn, num4btn, dotbtn, num5btn, plusbtn, num1btn, num0btn, num0btn, num1btn, equalbtn);
        assertEquals("1,234.5+1,001", input());
        assertEquals("2,235.5", result());
        assertTrue(Color.alpha(colourAt(calcInputEdit, 0)) > 0);
        // Index 7 of 1,234.5+1,001 is the +, so operators carry a colour as well as the result.
        assertTrue(Color.alpha(colourAt(calcEdit, 7)) > 0);
    }

    @Test
    public void repeatedEqualsReappliesLastOperation() {
        launch();
        // After 2+3 = 5, a second equals adds 3 again, giving 8.
        keys(num2btn, plusbtn, num3btn, equalbtn, equalbtn);
        assertEquals("8", result());
        // A new number drops the repeated +3: the second equals builds 7+7 from the new entry.
        keys(num7btn, equalbtn, equalbtn);
        assertEquals("7+7", input());
        assertEquals("14", result());
    }

    @Test
    public void bracketsGroupAndCloseOnEquals() {
        launch();
        // The leading closing bracket has nothing to close and leaves no trace, so the input
        // evaluates as (1+2)×3 = 9.
        keys(ebrackbtn, sbrackbtn, num1btn, plusbtn, num2btn, ebrackbtn, mlpbtn, num3btn, equalbtn);
        assertEquals("9", result());
        clear();
        // Equals closes the open bracket: 2×(1+3) = 8.
        keys(num2btn, mlpbtn, sbrackbtn, num1btn, plusbtn, num3btn, equalbtn);
        assertEquals("8", result());
    }

    @Test
    public void clearKeys() {
        launch();
        keys(num1btn, num2btn, plusbtn, num3btn, num4btn);
        // DEL removes one character; CE below removes the last number and keeps the operator
        // before it.
        hold(delbtn, 0);
        assertEquals("12+3", input());
        keys(num3btn);
        hold(cebtn, 0);
        assertEquals("12+", input());
        keys(num5btn, equalbtn);
        clear();
        assertEquals("", input());
        assertEquals("", result());
        keys(num7btn);
        assertEquals("7", input());
        keys(dotbtn, num5btn, plusbtn, num2btn, dotbtn, num5btn);
        ((EditText) a.findViewById(calcEdit)).setSelection(4);
        // With the caret just after the + of 7.5+2.5, CE leaves the text as it is.
        hold(cebtn, 0);
        assertEquals("7.5+2.5", input());
    }

    @Test
    public void deleteRepeatsWhileHeld() {
        launch();
        keys(num1btn, num2btn, num3btn, num4btn, num5btn, num6btn);
        // Held for 1450 ms, DEL removes four of the six digits: one on the press and the rest from
        // repeats while the key is held.
        hold(delbtn, 1450);
        assertEquals("12", input());
    }

    @Test
    public void signKey() {
        // Remaps onexbtn before launch; the last lines show that it then negates the entry as
        // pmbtn does.
        buttonCodes(onexbtn, 13);
        launch();
        keys(num5btn, pmbtn);
        assertEquals("-5", result());
        // After -5+8 = 3, the sign key puts the negated result -3 into the expression.
        keys(plusbtn, num8btn, equalbtn, pmbtn);
        assertEquals("-3", input());
        clear();
        keys(num6btn, onexbtn);
        assertEquals("-6", result());
    }

    @Test
    public void percentKeyAndLongPress() {
        launch();
        keys(num2btn, num0btn, num0btn, persentbtn, num1btn, num0btn);
        assertEquals("200%10", input());
        // % between two numbers shows 10% of 200 as the live result 20.
        assertEquals("20", result());
        clear();
        keys(num2btn, num0btn, num0btn, plusbtn, num1btn, num0btn);
        // A long press on % turns the last operand into that percent of the left value: 200+10
        // becomes 200+20 = 220.
        Screens.longPress(a, persentbtn);
        assertEquals("220", result());
        Locale.setDefault(Locale.GERMANY);
        // Launching again rebuilds the screen under the German comma decimal mark.
        launch();
        keys(num2btn, num0btn, num0btn, plusbtn, num1btn, dotbtn, num5btn);
        Screens.longPress(a, persentbtn);
        // 1,5% of 200 is 3, which replaces the operand in the expression.
        assertEquals("200+3", input());
    }

    @Test
    public void scientificPageWithInverseTrig() {
        launch();
        ViewFlipper flipper = a.findViewById(viewflipper);
        keys(nextbtn);
        assertEquals(1, flipper.getDisplayedChild());
        keys(invbtn);
        assertEquals("sin-1", text(sinbtn));
        keys(sinbtn);
        // Choosing any function returns the flipper to the number page, child 0.
        assertEquals(0, flipper.getDisplayedChild());
        keys(num0btn, dotbtn, num5btn, equalbtn);
        assertEquals("asin(0.5)", input());
        assertEquals("30", result());
    }

    @Test
    public void trigAndHyperbolicLongPressGivesInverse() {
        launch();
        keys(nextbtn, sinbtn, num9btn, num0btn, equalbtn);
        assertEquals("1", result());
        // nextbtn comes before each function because choosing one returns to the first page;
        // tanh(0) = 0.
        keys(nextbtn, tanhbtn, num0btn, equalbtn);
        assertEquals("0", result());
        keys(nextbtn);
        // A long press on a trig key enters its inverse, acos.
        Screens.longPress(a, cosbtn);
        keys(num1btn, equalbtn);
        assertEquals("acos(1)", input());
        assertEquals("0", result());
    }

    @Test
    public void logsPowersAndRoots() {
        launch();
        keys(nextbtn, logbtn, num1btn, num0btn, num0btn, equalbtn);
        assertEquals("2", result());
        // xysquarebtn raises the previous result 2 to the power 3; trootxbtn then takes the cube
        // root of 8.
        keys(nextbtn, xysquarebtn, num3btn, equalbtn);
        assertEquals("8", result());
        keys(nextbtn, trootxbtn, equalbtn);
        assertEquals("2", result());
        keys(rootbtn, num8btn, num1btn, equalbtn);
        assertEquals("9", result());
        // nextbtn is pressed twice because lnbtn returns to the first page and ebtn is on the
        // second.
        keys(nextbtn, lnbtn, nextbtn, ebtn, equalbtn);
        assertEquals("1", result());
    }

    @Test
    public void factorialModAndCombinations() {
        launch();
        keys(nextbtn, factbtn, num5btn, equalbtn);
        assertEquals("120", result());
        // Mod continues from the result 120: 120 = 17×7 + 1, so the result is 1.
        keys(nextbtn, modbtn, num7btn, equalbtn);
        assertEquals("1", result());
        keys(num5btn, nextbtn, ncrbtn, num2btn, equalbtn);
        assertEquals("10", result());
        keys(num5btn, nextbtn, nprbtn, num2btn, equalbtn);
        assertEquals("20", result());
    }

    @Test
    public void piAndE() {
        launch();
        keys(num2btn, mlpbtn, nextbtn, pibtn, equalbtn);
        assertTrue(result(), result().startsWith("6.283185307"));
    }

    @Test
    public void angleModesCycle() {
        launch();
        // Closing the bracket completes sin(90), so the live result shows 1 in degrees.
        keys(nextbtn, sinbtn, num9btn, num0btn, ebrackbtn);
        assertEquals("1", result());
        // Switching to radians re-evaluates the same expression: sin(90 rad) ≈ 0.894.
        keys(nextbtn, degreesbtn);
        assertEquals("RAD", text(degreesbtn));
        assertEquals("RAD", text(degreesinfo_txt));
        assertTrue(result(), result().startsWith("0.89"));
        keys(degreesbtn);
        assertEquals("GRAD", text(degreesinfo_txt));
        // In grads, 90 is 81°, and sin 81° = 0.98768834059513….
        assertEquals("0.98768834059513", result().substring(0, 16));
        keys(degreesbtn);
        // A third press returns to degrees, so the key cycles DEG, RAD, GRAD.
        assertEquals("DEG", text(degreesbtn));
    }

    @Test
    public void scientificNotationKey() {
        launch();
        keys(num1btn, num2btn, num3btn, num4btn, num5btn, equalbtn);
        assertEquals("12,345", result());
        // fmebtn toggles the shown result between E notation and the grouped form.
        keys(nextbtn, fmebtn);
        assertEquals("1.2345E+4", result());
        keys(fmebtn);
        assertEquals("12,345", result());
        Locale.setDefault(Locale.GERMANY);
        launch();
        keys(num1btn, num2btn, num3btn, num4btn, num5btn, equalbtn, nextbtn, fmebtn);
        // Under German marks the mantissa takes a comma and the grouped form a dot.
        assertEquals("1,2345E+4", result());
        keys(fmebtn);
        assertEquals("12.345", result());
    }

    @Test
    public void errorsShowMessages() {
        launch();
        keys(num1btn, divbtn, num0btn);
        // Division by zero shows nothing while typing; only equals shows the message.
        assertEquals("", result());
        keys(equalbtn);
        assertEquals(a.getString(R.string.calc_rst_err_msg1), result());
        clear();
        keys(nextbtn, factbtn, num1btn, dotbtn, num5btn, equalbtn);
        // A non-integer factorial is reported by a toast rather than in the result field.
        assertEquals(a.getString(R.string.fact_input_error), ShadowToast.getTextOfLatestToast());
    }

    private int memoryRows() {
        // Counts the memory rows of kind 1; the adapter is opened and closed on each call.
        MemoryDbAdapter db = new MemoryDbAdapter(app());
        db.open();
        int n = db.queryByKind("1").getCount();
        db.close();
        return n;
    }

    private void buttonCodes(int... idCodes) {
        // Each id and code pair goes into BtnChgPref keyed by the id as text; the tests call this
        // before launch.
        android.content.SharedPreferences.Editor e = app().getSharedPreferences("BtnChgPref", 0).edit();
        // Arguments come as id, code pairs, so their count must be even.
        for (int i = 0; i < idCodes.length; i += 2) {
            e.putInt(String.valueOf(idCodes[i]), idCodes[i + 1]);
        }
        e.commit();
    }

    @Test
    public void memoryKeysStoreAndRecall() {
        launch();
        keys(num5btn, equalbtn, msbtn);
        // Each stored value raises the count shown in M(n).
        assertEquals("M(1)", text(meminfo_txt));
        keys(num3btn, equalbtn, msbtn);
        assertEquals("M(2)", text(meminfo_txt));
        assertEquals(2, memoryRows());
        clear();
        keys(mplusbtn);
        // With empty input, the recall key inserts the total of the stored values, 5 + 3 = 8.
        assertEquals("8", input());
    }

    @Test
    public void memorySumsAndClear() {
        // Remaps three keys; the test checks rootbtn's label and the effects of the other two
        // through memory counts and totals.
        buttonCodes(rootbtn, 15, onexbtn, 18, pmbtn, 16);
        launch();
        assertEquals("M-", text(rootbtn));
        keys(num9btn, equalbtn, onexbtn, num4btn, equalbtn, msbtn, num3btn, equalbtn, rootbtn);
        // Three stored entries, whose total is read back below as 10.
        assertEquals("M(3)", text(meminfo_txt));
        clear();
        keys(mplusbtn);
        assertEquals("10", input());
        // The remapped pmbtn empties the memory: no indicator text and no rows left.
        keys(pmbtn);
        assertEquals("", text(meminfo_txt));
        assertEquals(0, memoryRows());
    }

    @Test
    public void recalledValueThroughAnsAndOperatorDialogs() {
        launch();
        keys(num5btn, equalbtn, msbtn, num2btn, equalbtn, mplusbtn);
        // With a result shown, recall opens a dialog of ways to join the stored 5; item 1 appends
        // +5, and item 2 below appends ×5.
        shadowOf(dialog()).clickOnItem(1);
        Screens.idle();
        assertEquals("2+5", input());
        assertEquals("7", result());
        clear();
        keys(num3btn, mplusbtn);
        shadowOf(dialog()).clickOnItem(2);
        Screens.idle();
        assertEquals("3×5", input());
        assertEquals("15", result());
    }

    @Test
    public void memoryScreenGetsResultAndItsValueIsInserted() {
        launch();
        keys(num4btn, equalbtn, mminusbtn);
        // mminusbtn starts CalcMemory for a result with request code 4 and passes the current
        // result as CALC_RESULT.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CalcMemory.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4, started.requestCode);
        assertEquals("4", started.intent.getStringExtra("CALC_RESULT"));
        clear();
        // The returned MEMORY_OUT of +12 is inserted as 12, without its plus sign.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("MEMORY_OUT", "+12"));
        Screens.idle();
        assertEquals("12", input());
    }

    @Test
    public void historySavedAndBrowsed() {
        launch();
        // History is on when no preference is set.
        assertEquals("H(ON)", text(hstinfo_txt));
        keys(num1btn, plusbtn, num2btn);
        // Clearing the unfinished 1+2 still saves it as the first history entry.
        clear();
        keys(num3btn, mlpbtn, num4btn, equalbtn, hleftbtn);
        assertEquals("3×4", input());
        assertEquals("12", result());
        // The counter reads total/position: two entries, now at entry 2.
        assertEquals("2/2", text(hstcnt_txt));
        keys(hleftbtn, hleftbtn);
        assertEquals("1+2", input());
        assertEquals("2/1", text(hstcnt_txt));
        keys(hrightbtn);
        assertEquals("2/2", text(hstcnt_txt));
        keys(num5btn);
        // Typing leaves history browsing and empties the counter.
        assertEquals("", text(hstcnt_txt));
    }

    @Test
    public void historyOffWritesNothing() {
        // A write size of 0 turns history off before launch.
        prefs("list_history_write_size", "0");
        launch();
        assertEquals("H(OFF)", text(hstinfo_txt));
        keys(num1btn, plusbtn, num2btn, equalbtn, hleftbtn);
        assertEquals(a.getString(R.string.no_history), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undoAndRedo() {
        launch();
        keys(num1btn, plusbtn, num2btn, undobtn);
        assertEquals("1+", input());
        keys(undobtn, undobtn);
        assertEquals("1", input());
        keys(redobtn);
        assertEquals("1+", input());
        // Typing after the redo continues from the restored 1+, and the live result updates to 8.
        keys(num7btn);
        assertEquals("1+7", input());
        assertEquals("8", result());
    }

    @Test
    public void longPressOnExpressionOpensHistoryAndShowsReturnedLine() {
        launch();
        keys(num2btn, equalbtn);
        Screens.longPress(a, calcEdit);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HistoryAct.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // TRAN_OUT is split at = into the expression and the result.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("TRAN_OUT", "7×6=42"));
        Screens.idle();
        assertEquals("7×6", input());
        assertEquals("42", result());
        // historybtn opens the same history screen under request code 1.
        Screens.press(a, historybtn);
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void longPressOnResultCopies() {
        launch();
        keys(num2btn, plusbtn, num3btn, equalbtn);
        Screens.longPress(a, calcInputEdit);
        // Item 0 of the copy dialog copies expression and result as 2+3=5; item 2 copies only the
        // result.
        shadowOf(dialog()).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2+3=5", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.longPress(a, calcInputEdit);
        shadowOf(dialog()).clickOnItem(2);
        assertEquals("5", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ansModeContinuesFromRecalledResult() {
        launch();
        keys(ansbtn, plusbtn);
        // With ansbtn pressed first, + on an empty expression leaves it empty.
        assertEquals("", input());
        keys(ansbtn, num1btn, plusbtn, num2btn, equalbtn);
        clear();
        // After ansbtn, hleft puts the last result 3 in the result field and leaves the expression
        // empty.
        keys(ansbtn, hleftbtn);
        assertEquals("", input());
        assertEquals("3", result());
        keys(plusbtn, num4btn);
        assertEquals("3+4", input());
        assertEquals("7", result());
        clear();
        // After 3×, hleft inserts the last result 7 into the expression.
        keys(num3btn, mlpbtn, hleftbtn, plusbtn, num1btn);
        assertEquals("3×7+1", input());
        keys(slidebtn, slidebtn);
        assertEquals("10", a.findViewById(ansbtn).getTag());
    }

    @Test
    public void bracketLongPressWraps() {
        launch();
        keys(num1btn, plusbtn, num2btn);
        // A long press on ( wraps the whole expression in brackets.
        Screens.longPress(a, sbrackbtn);
        assertEquals("(1+2)", input());
        keys(mlpbtn, num3btn);
        assertEquals("9", result());
    }

    @Test
    public void slideStripHidesItselfAndBackClosesPanels() {
        launch();
        View strip = a.findViewById(gen_calc_layout);
        keys(slidebtn);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // After seven seconds of looper time without input, the strip hides itself.
        Screens.idle(7000);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        keys(slidebtn, ansbtn);
        // Back closes the open strip instead of leaving the screen.
        back();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals("10", a.findViewById(ansbtn).getTag());
        // calcSpreadBtn opens a panel repeating the expression; Back closes it, and the activity
        // keeps running.
        keys(num1btn, plusbtn, num2btn, calcSpreadBtn);
        assertEquals(View.VISIBLE, a.findViewById(calc_text_inear).getVisibility());
        assertEquals("1+2", text(calcText));
        back();
        assertEquals(View.INVISIBLE, a.findViewById(calc_text_inear).getVisibility());
        assertFalse(a.isFinishing());
    }

    private void assertStarts(int item, Class<?> screen) {
        menu(item);
        // Checks the target of the next plain startActivity made after the menu item is chosen.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensScreens() {
        launch();
        assertStarts(menuoptions, Preferences.class);
        assertStarts(menu_help, HelpItemListActivity.class);
        assertStarts(menutheme, ThemeSetting.class);
        keys(num6btn, equalbtn);
        menu(menumemory);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CalcMemory.class.getName(), started.intent.getComponent().getClassName());
        // The menu reaches the memory screen with the same request code 4 that the key uses.
        assertEquals(4, started.requestCode);
        assertEquals("6", started.intent.getStringExtra("CALC_RESULT"));
        menu(menugrade);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating item opens a market: URI with ACTION_VIEW.
        assertEquals("market", rate.getData().getScheme());
    }

    @Test
    public void callerGetsResultBack() throws Exception {
        // Exported, so other apps can start it with CALL_CALC_IN.
        assertTrue(app().getPackageManager().getActivityInfo(new ComponentName(app(), Gen_Calculator.class), 0).exported);
        a = Screens.start(new Intent(app(), Gen_Calculator.class).putExtra("CALL_CALC_IN", "1"));
        keys(num6btn, mlpbtn, num7btn, equalbtn);
        // Back returns 6×7 = 42 to the caller as CALL_CALC_OUT with RESULT_OK.
        back();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("42", shadowOf(a).getResultIntent().getStringExtra("CALL_CALC_OUT"));
    }

    @Test
    public void draftAndAngleModeRestoredAtNextStart() {
        launch();
        keys(num1btn, plusbtn, num2btn, equalbtn, num5btn, plusbtn, nextbtn, degreesbtn);
        // recreate followed by a new launch checks what survives: the unfinished 5+, the radian
        // mode, and the finished 1+2 as the only history entry.
        a.recreate();
        Screens.idle();
        launch();
        assertEquals("5+", input());
        assertEquals("RAD", text(degreesinfo_txt));
        assertEquals("RAD", text(degreesbtn));
        keys(hleftbtn);
        assertEquals("1+2", input());
        assertEquals("1/1", text(hstcnt_txt));
    }

    @Test
    public void keysVibrateAndSoundPerPreferences() {
        // Written before launch: key sound 1 and a vibration strength of 30 ms.
        prefs("custom_btn_sound_key", "1");
        prefs("list_touch_vibrate_strength", "30");
        launch();
        keys(num1btn);
        assertEquals(30, shadowOf((android.os.Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(shadowOf(((Gen_Calculator) a).soundPool).wasResourcePlayed(R.raw.btn_sound_1));
        // The keys' own system click is off, so the pool sound is the only one played.
        assertFalse(a.findViewById(num1btn).isSoundEffectsEnabled());
        assertFalse(a.findViewById(calcSpreadBtn).isSoundEffectsEnabled());
    }

    /** CE and DEL play the system click, the default key sound, as the other keys do. */
    @Test
    public void ceAndDelClickLikeTheOtherKeys() throws Exception {
        launch();
        List<Integer> played = new ArrayList<>();
        Object attachInfo = ReflectionHelpers.getField(a.findViewById(cebtn), "mAttachInfo");
        Object window = ReflectionHelpers.getField(attachInfo, "mRootCallbacks");
        Class<?> callbacks = Class.forName("android.view.View$AttachInfo$Callbacks");
        // Swaps the window's AttachInfo callbacks for a proxy that records each playSoundEffect
        // argument and forwards every call to the original callbacks.
        ReflectionHelpers.setField(attachInfo, "mRootCallbacks", Proxy.newProxyInstance(callbacks.getClassLoader(),
                new Class<?>[] {callbacks}, (proxy, method, args) -> {
                    if (method.getName().equals("playSoundEffect")) played.add((Integer) args[0]);
                    method.setAccessible(true);
                    return method.invoke(window, args);
                }));
        hold(cebtn, 0);
        hold(delbtn, 0);
        // CE and DEL each give exactly one CLICK.
        assertEquals(Arrays.asList(SoundEffectConstants.CLICK, SoundEffectConstants.CLICK), played);
    }
}
