/*
 * Drives the memory screen under Robolectric. Each test stores terms in memory.db through
 * MemoryDbAdapter under kind "1", keys a number into the general calculator, presses its M- key
 * and follows the activity that key starts. Helpers read the input line, read the list rows and
 * check them against the database, long-press rows, press back and answer the latest dialog.
 * backOnCalculator requires the memory screen to be finishing before it hands the result to the
 * calculator and refocuses it. open must run first, since every helper reads the calc or mem field
 * it sets.
 */
package app.easy.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The memory screen as reached from the general calculator's memory key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MemoryScreenTest {
    /**
     * Set by open: calc is the launched calculator and mem is the memory screen it started. Both
     * are replaced when a test calls open again.
     */
    private Activity calc;
    private Activity mem;

    /**
     * Indexed by digit value, so KEYS[d] is the key for digit d, which open relies on.
     */
    private static final int[] KEYS = {R.id.num0btn, R.id.num1btn, R.id.num2btn, R.id.num3btn, R.id.num4btn,
            R.id.num5btn, R.id.num6btn, R.id.num7btn, R.id.num8btn, R.id.num9btn};

    /** Stores the terms in memory.db as the calculator's memory keys do, keys in the number (its result shows it), presses MM. */
    private void open(String result, String... terms) {
        // launch follows every activity started along the way, so calc is the screen in front
        // after start-up.
        calc = Screens.launch();
        MemoryDbAdapter db = new MemoryDbAdapter(calc);
        db.open();
        // Every term goes in under kind "1", the same kind terms() queries back, and all are
        // stored before the memory screen is created.
        for (String term : terms) db.insertMemory("1", term);
        db.close();
        // key - '0' turns a digit character into its KEYS index, so result may hold only 0-9, and
        // any other character falls outside the array. An empty result presses nothing and leaves
        // the input blank.
        for (char key : result.toCharArray()) Screens.press(calc, KEYS[key - '0']);
        Screens.press(calc, R.id.mminusbtn);
        // The calculator's M- key is what requests the memory screen, and follow then starts the
        // activity it asked for.
        mem = Screens.follow(calc);
    }

    private String input() {
        return ((EditText) mem.findViewById(R.id.calcInputEdit)).getText().toString();
    }

    private void type(String text) {
        ((EditText) mem.findViewById(R.id.calcInputEdit)).setText(text);
    }

    private ListView list() {
        // Runs posted and delayed work up to 100 ms so that the rows reflect the latest change
        // before they are read.
        Screens.idle(100);
        return mem.findViewById(R.id.InputList);
    }

    /** The terms shown in the list, and what memory.db holds, which must agree. */
    private List<String> terms() {
        ListView list = list();
        List<String> shown = new ArrayList<>();
        // Only attached child rows are read; the test's tall screen qualifier leaves room for the
        // few terms used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.memory_list_txt)).getText().toString());
        }
        MemoryDbAdapter db = new MemoryDbAdapter(mem);
        db.open();
        Cursor cursor = db.queryByKind("1");
        List<String> stored = new ArrayList<>();
        while (cursor.moveToNext()) stored.add(cursor.getString(2));
        cursor.close();
        db.close();
        // Asserting here makes every test that reads terms also check that the list and the
        // database agree in content and order.
        assertEquals(stored, shown);
        return shown;
    }

    /** Holds a finger on the row until the long press fires, then lifts it. */
    private void longTap(int position) {
        ListView list = list();
        View row = list.getChildAt(position);
        // The point is in the list's coordinates: a quarter of the way across the row, at its
        // vertical middle. For example, a row at left 0 with width 400 is touched at x 100.
        Screens.longTouch(list, row.getLeft() + row.getWidth() / 4f, row.getTop() + row.getHeight() / 2f);
    }

    private void back() {
        // Back is sent as a down then an up event, as a hardware key delivers it, so handlers on
        // either action see it.
        mem.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mem.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle();
    }

    /** Hands the memory screen's result back and returns what the calculator's expression shows. */
    private String backOnCalculator() {
        // Fails the test unless the memory screen has already finished itself, before any result
        // is handed over.
        assertTrue(mem.isFinishing());
        Screens.returnResult(calc, mem);
        // Focus is given back after the result arrives, in the order a device follows when the
        // calculator returns to the front.
        Screens.focus(calc);
        return ((EditText) calc.findViewById(R.id.calcEdit)).getText().toString();
    }

    @Test
    public void opensWithTheCalculatorResultAndTheStoredTerms() {
        // A memory.db of version 1, whose table has no kind column, is rebuilt on opening.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("memory.db", 0, null);
        // Builds the version-1 layout with the platform API before the app opens the file, so
        // MemoryDbAdapter meets the old schema, and the terms stored afterwards must still read
        // back.
        old.execSQL("create table memory (_id integer primary key autoincrement, memory text not null)");
        old.setVersion(1);
        old.close();
        open("12", "+5", "-3");
        assertEquals("12", input());
        assertEquals(Arrays.asList("+5", "-3"), terms());
    }

    @Test
    public void mcClearsAllTerms() {
        open("12", "+5", "-3");
        Screens.press(mem, R.id.mcbtn);
        assertEquals(Arrays.asList(), terms());
    }

    @Test
    public void msReplacesTheTermsWithTheInput() {
        open("12", "+5", "-3");
        Screens.press(mem, R.id.msbtn);
        // MS keeps only the input, 12, as a single unsigned term.
        assertEquals(Arrays.asList("12"), terms());
    }

    @Test
    public void mPlusStoresTheValueAndMMinusItsNegation() {
        open("12");
        Screens.press(mem, R.id.mplusbtn);
        Screens.press(mem, R.id.mminusbtn);
        type("-4");
        Screens.press(mem, R.id.mplusbtn);
        Screens.press(mem, R.id.mminusbtn);
        // Traced so far: input 12 gives +12 and -12, and input -4 gives -4 and +4. With an empty
        // input, M+, M- and MS change nothing, which leaves those four terms.
        type("");
        Screens.press(mem, R.id.mplusbtn);
        Screens.press(mem, R.id.mminusbtn);
        Screens.press(mem, R.id.msbtn);
        assertEquals(Arrays.asList("+12", "-12", "-4", "+4"), terms());
    }

    @Test
    public void mrJoinsAndEvaluatesAllTerms() {
        // MR joins +5-3+2.5 and evaluates it to 4.5, replacing the input 12, while the three terms
        // stay stored.
        open("12", "+5", "-3", "+2.5");
        Screens.press(mem, R.id.mrbtn);
        assertEquals("4.5", input());
        assertEquals(3, terms().size());
    }

    @Test
    public void rowDeleteButtonRemovesThatTerm() {
        open("12", "+5", "-3", "+2.5");
        // Deletes row 1, the -3 term, so MR then evaluates +5+2.5 to 7.5.
        list().getChildAt(1).findViewById(R.id.memory_del_btn).performClick();
        assertEquals(Arrays.asList("+5", "+2.5"), terms());
        Screens.press(mem, R.id.mrbtn);
        assertEquals("7.5", input());
    }

    @Test
    public void longPressOnRowReturnsThatTermToTheCalculator() {
        // Row 1 holds an empty term, so its long press only shows a toast and the screen stays
        // open. Row 2 holds -3, which is returned as MEMORY_OUT and becomes the calculator's
        // expression.
        open("", "+5", "", "-3", "+2.5");
        longTap(1);
        assertEquals(mem.getString(R.string.transfer_value_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(mem.isFinishing());
        longTap(2);
        assertEquals("-3", shadowOf(mem).getResultIntent().getStringExtra("MEMORY_OUT"));
        assertEquals("-3", backOnCalculator());
    }

    @Test
    public void longPressOnInputCopiesOrPastes() {
        open("12");
        ClipboardManager clipboard = (ClipboardManager) mem.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 0 of the input's long-press dialog copies the input. Item 1 pastes the clipboard
        // over it, turning 12 into 345.
        mem.findViewById(R.id.calcInputEdit).performLongClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "345"));
        mem.findViewById(R.id.calcInputEdit).performLongClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("345", input());
    }

    @Test
    public void backAfterMrAsksWhetherToTransfer() {
        // With an empty starting input, MR recalls 2 from +5-3, and back then asks whether to
        // transfer it instead of closing.
        open("", "+5", "-3");
        Screens.press(mem, R.id.mrbtn);
        back();
        assertFalse(mem.isFinishing());
        // Declining closes the screen with RESULT_CANCELED; the result is still handed back so
        // that the calculator can open the screen again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mem.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mem).getResultCode());
        Screens.returnResult(calc, mem);

        // The terms are still stored, so the second round recalls 2 again, and accepting sends it
        // as MEMORY_OUT.
        Screens.press(calc, R.id.mminusbtn);
        mem = Screens.follow(calc);
        Screens.press(mem, R.id.mrbtn);
        back();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", shadowOf(mem).getResultIntent().getStringExtra("MEMORY_OUT"));
        assertEquals("2", backOnCalculator());
    }

    @Test
    public void mrOnEmptyMemoryClearsTheInputAndBackClosesWithoutAsking() {
        open("12");
        // With no terms stored, MR empties the input 12, and back then closes at once with no
        // result intent.
        Screens.press(mem, R.id.mrbtn);
        assertEquals("", input());
        back();
        assertTrue(mem.isFinishing());
        assertNull(shadowOf(mem).getResultIntent());
    }

    @Test
    public void afterMcOrAnEmptyMrBackNoLongerOffersTheRecalledValue() {
        open("", "+5");
        // MC after MR drops the recalled value, so back closes without asking or returning a
        // result.
        Screens.press(mem, R.id.mrbtn);
        Screens.press(mem, R.id.mcbtn);
        back();
        assertTrue(mem.isFinishing());
        assertNull(shadowOf(mem).getResultIntent());

        // open relaunches both screens and stores +5 again. Deleting that only term and recalling
        // again gives an empty MR, which also drops the value recalled first.
        open("", "+5");
        Screens.press(mem, R.id.mrbtn);
        list().getChildAt(0).findViewById(R.id.memory_del_btn).performClick();
        Screens.press(mem, R.id.mrbtn);
        back();
        assertTrue(mem.isFinishing());
    }
}
