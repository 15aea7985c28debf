/*
 * Runs the simple calculator through its keys, menus and long presses under Robolectric. Before
 * launching, tests store "S" or "G" under FIRST_RUN_ACTIVITY in FIRST_RUN_OPTION, which selects
 * the screen that launch brings up. They then press keys and read the expression line calcEdit and
 * the result line calcInputEdit. Screens opened for a result are answered by setting a result on
 * the child and handing it back. Several checks depend on timed work, so Screens.idle with a
 * duration moves the main looper past those delays.
 */
package app.easy.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The simple calculator, started from the launcher after it was last used, run through its own keys. */
@RunWith(RobolectricTestRunner.class)
public class SimpleCalculatorTest {

    private static void lastUsed(String screen) {
        // commit writes synchronously, so the value is in place before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_RUN_OPTION", Context.MODE_PRIVATE)
                .edit().putString("FIRST_RUN_ACTIVITY", screen).commit();
    }

    /** The launcher opens the simple screen. */
    private static Activity simple() {
        lastUsed("S");
        return Screens.launch();
    }

    private static void type(Activity a, int... keys) {
        for (int key : keys) Screens.press(a, key);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void assertLines(Activity a, String expression, String result) {
        // Both lines must match: calcEdit holds the expression and calcInputEdit the result.
        assertEquals(expression, text(a, R.id.calcEdit));
        assertEquals(result, text(a, R.id.calcInputEdit));
    }

    /** Opens the screen's popup menu and picks the item. */
    private static void pick(Activity a, int item) {
        Screens.menu(a, item);
    }

    private static void clickItem(int which) {
        // Clicks the item at the index in the latest AlertDialog's list, then runs what the click
        // posts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        Screens.idle();
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Always touches at 1,1 inside the view, with only the action varying, so a test can hold
        // a DOWN while advancing time before sending the UP.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        Screens.idle();
    }

    /** Hands a result back from the screen that the calculator started. */
    private static void answer(Activity a, Activity child, String key, String value) {
        // Has the child finish with RESULT_OK and one string extra, then delivers that to the
        // calculator as the platform would.
        child.setResult(Activity.RESULT_OK, new Intent().putExtra(key, value));
        child.finish();
        Screens.returnResult(a, child);
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void typingEvaluatesAsYouGoAndEqualsRepeats() {
        Activity a = simple();
        // With automatic evaluation, 15.5 shows as soon as 3.5 is typed. The first equals fixes it
        // and the second repeats +3.5, giving 19. A digit after equals starts a new expression: 4
        // then 00 gives 400.
        type(a, R.id.num1btn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.dotbtn, R.id.num5btn);
        assertLines(a, "12+3.5", "15.5");
        type(a, R.id.equalbtn, R.id.equalbtn);
        assertLines(a, "15.5+3.5", "19");
        type(a, R.id.mlpbtn, R.id.num2btn);
        assertLines(a, "19×2", "38");
        type(a, R.id.equalbtn, R.id.num4btn, R.id.num00btn);
        assertLines(a, "400", "400");
        assertFalse(((TextView) a.findViewById(R.id.ansbtn)).isAllCaps());
    }

    @Test
    public void theKeysBesideTheShownStripTakeATouch() {
        Activity a = simple();
        type(a, R.id.num8btn, R.id.slidebtn);
        // The 8 and slide keys open the strip, and tap goes through the window, so the division
        // key registers only if nothing covers it there.
        Screens.tap(a, R.id.divbtn);
        assertEquals("8÷", text(a, R.id.calcEdit));
    }

    @Test
    public void divisionByZeroIsReportedOnEqualsAndTheExpressionStays() {
        Activity a = simple();
        type(a, R.id.num5btn, R.id.divbtn, R.id.num0btn);
        // While typing, 5÷0 leaves the result line empty. Only equals shows the error message, and
        // the expression stays editable.
        assertLines(a, "5÷0", "");
        type(a, R.id.equalbtn);
        assertLines(a, "5÷0", a.getString(R.string.calc_rst_err_msg1));
        type(a, R.id.minusbtn);
        assertEquals("5÷0-", text(a, R.id.calcEdit));
    }

    @Test
    public void withoutAutomaticEvaluationOperatorsAndEqualsEvaluate() {
        // Turned off before launch, so the result updates only on an operator or equals: 12 after
        // +, then 15 after equals.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("chk_auto_calculation", false).commit();
        Activity a = simple();
        type(a, R.id.num1btn, R.id.num2btn);
        assertLines(a, "12", "");
        type(a, R.id.plusbtn, R.id.num3btn);
        assertLines(a, "12+3", "12");
        type(a, R.id.equalbtn);
        assertLines(a, "12+3", "15");
    }

    @Test
    public void clearFadesBothLinesAndKeepsTheUnsavedExpression() {
        Activity a = simple();
        type(a, R.id.num1btn, R.id.plusbtn, R.id.num2btn, R.id.clearbtn);
        // Lets the clear's fade finish within 200 ms, after which both lines are empty.
        Screens.idle(200);
        assertLines(a, "", "");
        Screens.longPress(a, R.id.calcEdit);
        // The cleared 1+2 is still saved, so the newest history row, read at column 1, is 1+2=3.
        Cursor history = new HistoryDbAdapter(a) {{ open(); }}.getAllHistory();
        assertTrue(history.moveToLast());
        assertEquals("1+2=3", history.getString(1));
    }

    @Test
    public void deleteRemovesBeforeTheCursorAndRepeatsWhileHeld() {
        Activity a = simple();
        type(a, R.id.num1btn, R.id.num2btn, R.id.num3btn, R.id.plusbtn, R.id.num4btn, R.id.num5btn);
        ((EditText) a.findViewById(R.id.calcEdit)).setSelection(3);
        View delete = a.findViewById(R.id.delbtn);
        // The press alone deletes one character, turning 12+45 into 57. Holding for another second
        // deletes again, giving 1+45 = 46, and after release nothing more is removed.
        touch(delete, MotionEvent.ACTION_DOWN);
        assertLines(a, "12+45", "57");
        Screens.idle(1000);
        assertLines(a, "1+45", "46");
        touch(delete, MotionEvent.ACTION_UP);
        Screens.idle(1000);
        assertLines(a, "1+45", "46");
    }

    @Test
    public void percentKeyAndItsLongPress() {
        Activity a = simple();
        // 10% after 200+ is taken as ten percent of 200, giving 220. After equals, 50 followed by
        // a long press on % gives 0.5 on both lines.
        type(a, R.id.num2btn, R.id.num0btn, R.id.num0btn, R.id.plusbtn, R.id.num1btn, R.id.num0btn, R.id.persentbtn);
        assertLines(a, "200+10%", "220");
        type(a, R.id.equalbtn, R.id.num5btn, R.id.num0btn);
        Screens.longPress(a, R.id.persentbtn);
        assertLines(a, "0.5", "0.5");
    }

    @Test
    public void ansLatchTakesTheResultAsOperandUntilThePanelCloses() {
        Activity a = simple();
        // 7, + and the slide key open the strip, and ANS latches with tag "20". Equals then uses
        // the last result 7 as the operand, giving 7+7=14, and closing the panel sets the tag back
        // to "10".
        type(a, R.id.num7btn, R.id.plusbtn, R.id.slidebtn, R.id.ansbtn);
        assertEquals("20", a.findViewById(R.id.ansbtn).getTag());
        type(a, R.id.equalbtn);
        assertLines(a, "7+7", "14");
        type(a, R.id.slidebtn);
        assertEquals("10", a.findViewById(R.id.ansbtn).getTag());
    }

    @Test
    public void slidePanelHidesWhenIdleAndInfoPanelShowsTheExpression() {
        Activity a = simple();
        type(a, R.id.slidebtn, R.id.ansbtn);
        // The strip is still shown at 5 s and hidden by 6 s, and hiding also sets the ANS tag back
        // to "10".
        Screens.idle(5000);
        assertEquals(View.VISIBLE, visibility(a, R.id.simple_calc_layout));
        Screens.idle(1000);
        assertEquals(View.INVISIBLE, visibility(a, R.id.simple_calc_layout));
        assertEquals("10", a.findViewById(R.id.ansbtn).getTag());
        // calcSpreadBtn toggles an info panel that shows the whole expression.
        type(a, R.id.num1btn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.calcSpreadBtn);
        assertEquals(View.VISIBLE, visibility(a, R.id.calc_text_inear));
        assertEquals("12+3", text(a, R.id.calcText));
        type(a, R.id.calcSpreadBtn);
        assertEquals(View.INVISIBLE, visibility(a, R.id.calc_text_inear));
    }

    @Test
    public void longPressOnTheResultCopies() {
        Activity a = simple();
        type(a, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        Screens.longPress(a, R.id.calcInputEdit);
        // Item 0 copies the expression with its result; item 2 copies only the result.
        clickItem(0);
        assertEquals("2+3=5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.longPress(a, R.id.calcInputEdit);
        clickItem(2);
        assertEquals("5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void historyEntryChosenComesBackToBothLines() {
        Activity a = simple();
        Screens.longPress(a, R.id.calcEdit);
        // Long-pressing the expression starts history for a result with request code 1, while
        // memory uses 4.
        assertEquals(1, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        Activity history = Screens.follow(a);
        assertSame(HistoryAct.class, history.getClass());
        // A TRAN_OUT of "7×6=42" splits at = onto both lines, and typing continues from it.
        answer(a, history, "TRAN_OUT", "7×6=42");
        assertLines(a, "7×6", "42");
        type(a, R.id.plusbtn, R.id.num1btn);
        assertLines(a, "7×6+1", "43");
    }

    @Test
    public void memoryValueIsCombinedWithTheResultOrJoinedByAnOperator() {
        Activity a = simple();
        type(a, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn);
        pick(a, R.id.menumemory);
        assertEquals(4, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        answer(a, Screens.follow(a), "MEMORY_OUT", "+8");
        // A returned memory value asks for a choice: one item combines the result 5 with 8, and
        // another appends the value after an operator.
        clickItem(3); // "ANS × 8"
        assertLines(a, "5×8", "40");
        pick(a, R.id.menumemory);
        answer(a, Screens.follow(a), "MEMORY_OUT", "2");
        clickItem(1); // "-"
        assertLines(a, "5×8-2", "38");
    }

    @Test
    public void popupMenuStepsTheTheme() {
        Simple_Calculator a = (Simple_Calculator) simple();
        int theme = a.themeId;
        // The theme changes only after a 500 ms delay. Next wraps from 11 to 1, and previous steps
        // back.
        pick(a, R.id.menu_next_theme);
        assertEquals(theme, a.themeId);
        Screens.idle(500);
        assertEquals(theme == 11 ? 1 : theme + 1, a.themeId);
        pick(a, R.id.menu_prev_theme);
        Screens.idle(500);
        assertEquals(theme, a.themeId);
    }

    @Test
    public void screensSwitchWithAFadeAndTheLauncherReopensTheLastUsed() {
        lastUsed("G");
        Activity general = Screens.launch();
        // Each switch finishes the current screen after a delay with the fadein transition and
        // starts the other one, and a fresh launch then reopens the screen used last.
        Screens.menu(general, R.id.menu_simple);
        Screens.idle(500);
        assertTrue(general.isFinishing());
        assertEquals(R.anim.loadfadein, shadowOf(general).getPendingTransitionEnterAnimationResourceId());
        Activity simple = Screens.follow(general);
        assertSame(Simple_Calculator.class, simple.getClass());
        assertSame(Simple_Calculator.class, Screens.launch().getClass());

        pick(simple, R.id.menu_general);
        Screens.idle(500);
        assertTrue(simple.isFinishing());
        assertEquals(R.anim.loadfadein, shadowOf(simple).getPendingTransitionEnterAnimationResourceId());
        assertSame(Gen_Calculator.class, Screens.follow(simple).getClass());
        assertSame(Gen_Calculator.class, Screens.launch().getClass());
    }
}
