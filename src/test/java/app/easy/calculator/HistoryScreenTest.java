/*
 * Robolectric tests for the history screen reached by a long press on the calculator's expression
 * field, which has a history tab backed by HistoryDbAdapter and a storage tab backed by
 * HistoryDatabase. open seeds both stores before the long press, so the screen reads the rows when
 * it starts. The helpers tap rows, long-tap for the row menu, pick menu items and answer dialogs,
 * and each one lets queued work run before the test asserts. A line sent back is checked by
 * handing the finishing history activity's result to the calculator and reading its two fields as
 * "expression=result". The fields calc and hist hold the current pair of activities and are set
 * afresh by every test.
 */
package app.easy.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The history screen as reached from the general calculator by a long press on its expression. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HistoryScreenTest {
    /**
     * The calculator launched for the current test; results are returned to it.
     */
    private Activity calc;
    /**
     * The history screen followed from calc; every list and button lookup goes through it.
     */
    private Activity hist;

    /** Puts the lines in history.db and the rows in storage.db as the app does, then opens the screen. */
    private void open(String[] lines, String... stored) {
        calc = Screens.launch();
        HistoryDbAdapter history = new HistoryDbAdapter(calc);
        history.open();
        // The lines are written in the given order, and the tests expect the history tab to list
        // them in that same order.
        history.saveHistory(new ArrayList<>(Arrays.asList(lines)), 20);
        history.close();
        HistoryDatabase storage = new HistoryDatabase(calc);
        storage.open();
        // stored is read in triples of expression, date and comment, so its length must be a
        // multiple of 3.
        for (int i = 0; i < stored.length; i += 3) {
            storage.insertRecord(stored[i], stored[i + 1]);
            // i / 3 + 1 assumes the rows of a fresh database get ids 1, 2, 3 in insert order; for
            // example, the triple at i = 6 updates id 3. A null comment skips the update.
            if (stored[i + 2] != null) storage.updateRecord(i / 3 + 1, stored[i + 2]);
        }
        storage.close();
        Screens.longPress(calc, R.id.calcEdit);
        hist = Screens.follow(calc);
    }

    private void open(String... lines) {
        open(lines, new String[0]);
    }

    private ListView list(int id) {
        // Queued work is allowed to run before the list is read, so rows just changed are drawn.
        Screens.idle(100);
        return hist.findViewById(id);
    }

    /** The given text view of each row on screen, in list order. */
    private List<String> shown(int listId, int textId) {
        ListView list = list(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private void tap(int listId, int position) {
        ListView list = list(listId);
        // Subtracting the first visible position turns the adapter position into a child index,
        // and performItemClick goes through the item click listener the screen set.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        Screens.idle();
    }

    /** Holds a finger on the row until the long press fires, then lifts it. */
    private AlertDialog longTap(int listId, int position) {
        ListView list = list(listId);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch lands on the row's centre in list coordinates and is held long enough for the
        // row's long-press menu to open.
        Screens.longTouch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        // The row menu is read back as the most recent dialog shown.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void choose(AlertDialog menu, int item) {
        shadowOf(menu).clickOnItem(item);
        Screens.idle();
    }

    /**
     * Used on confirmation dialogs: the negative button cancels and the positive button proceeds.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle();
    }

    private String clipboard() {
        // Reads the first item of the primary clip; a test that copied nothing fails here because
        // there is no clip.
        return ((ClipboardManager) hist.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Hands the screen's result back to the calculator and returns the expression and result it shows. */
    private String backOnCalculator() {
        // The screen must already have ended itself after sending before its result is passed on.
        assertTrue(hist.isFinishing());
        Screens.returnResult(calc, hist);
        Screens.focus(calc);
        // The longer idle lets the calculator finish applying the returned line before its fields
        // are read.
        Screens.idle(1000);
        // Joining with "=" rebuilds the original line, for example "7×3" and "21" give "7×3=21",
        // so it compares directly with the seeded text.
        return ((EditText) calc.findViewById(R.id.calcEdit)).getText() + "=" + ((EditText) calc.findViewById(R.id.calcInputEdit)).getText();
    }

    private static final String[] LINES = {"1+2=3", "7×3=21", "9-4=5"};

    @Test
    public void historyTabListsTheLinesTheCalculatorSaved() {
        calc = Screens.launch();
        // Keys type 1+2, 7×3 and 9-4 with equals and clear between them, so here the history comes
        // from the calculator itself rather than from open.
        for (int key : new int[] {R.id.num1btn, R.id.plusbtn, R.id.num2btn, R.id.equalbtn, R.id.clearbtn,
                R.id.num7btn, R.id.mlpbtn, R.id.num3btn, R.id.equalbtn, R.id.clearbtn,
                R.id.num9btn, R.id.minusbtn, R.id.num4btn, R.id.equalbtn}) {
            Screens.press(calc, key);
        }
        Screens.longPress(calc, R.id.calcEdit);
        hist = Screens.follow(calc);
        // Each line is split at "=": the expression appears in one view, "= result" in another,
        // and a sequence number like "1." in a third.
        assertEquals(Arrays.asList("1.", "2.", "3."), shown(R.id.historyview, R.id.hseq));
        assertEquals(Arrays.asList("1+2", "7×3", "9-4"), shown(R.id.historyview, R.id.historytext1));
        assertEquals(Arrays.asList("= 3", "= 21", "= 5"), shown(R.id.historyview, R.id.historytext2));
    }

    @Test
    public void tapChecksAndUnchecksRow() {
        open(LINES);
        tap(R.id.historyview, 1);
        ListView list = list(R.id.historyview);
        // Only the tapped row is checked; a second tap on the same row clears it again.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.history_list_chk)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.history_list_chk)).isChecked());
        tap(R.id.historyview, 1);
        assertFalse(((CheckBox) list(R.id.historyview).getChildAt(1).findViewById(R.id.history_list_chk)).isChecked());
    }

    @Test
    public void longPressCopiesOrSendsThePressedLine() {
        open(LINES);
        // Item 0 of the row menu copies the line and leaves the screen open; item 1 sends the line
        // back and finishes.
        choose(longTap(R.id.historyview, 2), 0);
        assertEquals("9-4=5", clipboard());
        assertFalse(hist.isFinishing());
        choose(longTap(R.id.historyview, 1), 1);
        assertEquals("7×3=21", backOnCalculator());
    }

    @Test
    public void sendReturnsTheCheckedLine() {
        open(LINES);
        // Pressing send with no row checked shows a toast and does not finish the screen.
        Screens.press(hist, R.id.historytrans);
        assertEquals(hist.getString(R.string.history_trans_msg), ShadowToast.getTextOfLatestToast());
        tap(R.id.historyview, 2);
        Screens.press(hist, R.id.historytrans);
        assertEquals("9-4=5", backOnCalculator());
    }

    @Test
    public void saveCopiesCheckedLinesToStorageAndShowsIt() {
        open(LINES);
        tap(R.id.historyview, 0);
        tap(R.id.historyview, 2);
        Screens.press(hist, R.id.historysave);
        // Saving switches to the storage tab at index 1.
        assertEquals(1, ((TabLayout) hist.findViewById(R.id.htabs)).getSelectedTabPosition());
        assertEquals(Arrays.asList("1+2", "9-4"), shown(R.id.storageview, R.id.storagetext1));
        List<String> dates = shown(R.id.storageview, R.id.storagetext3);
        assertFalse(dates.get(0).isEmpty());
        // Rows saved in a single press get the same date text.
        assertEquals(dates.get(0), dates.get(1));
        // Saving copies rather than moves, so the history tab keeps all three lines.
        assertEquals(Arrays.asList("1+2", "7×3", "9-4"), shown(R.id.historyview, R.id.historytext1));
    }

    @Test
    public void deleteRemovesOnlyTheCheckedLines() {
        open("1+2=3", "7×3=21", "9-4=5", "8÷2=4");
        tap(R.id.historyview, 1);
        tap(R.id.historyview, 3);
        Screens.press(hist, R.id.historydel);
        // Deleting rows 1 and 3 leaves 1+2 and 9-4, and the sequence numbers are recomputed to
        // "1." and "2.".
        assertEquals(Arrays.asList("1+2", "9-4"), shown(R.id.historyview, R.id.historytext1));
        assertEquals(Arrays.asList("1.", "2."), shown(R.id.historyview, R.id.hseq));
        // Position 1 now holds 9-4, so sending it confirms the remaining rows map to the right
        // lines.
        tap(R.id.historyview, 1);
        Screens.press(hist, R.id.historytrans);
        assertEquals("9-4=5", backOnCalculator());
    }

    @Test
    public void deleteAllAsksThenEmptiesHistory() {
        open(LINES);
        Screens.press(hist, R.id.historyalldel);
        // Cancelling leaves all three rows in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, shown(R.id.historyview, R.id.hseq).size());
        Screens.press(hist, R.id.historyalldel);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list(R.id.historyview).getChildCount());
        // The database is checked directly, so the rows are gone from the store and not only from
        // the list.
        HistoryDbAdapter history = new HistoryDbAdapter(hist);
        history.open();
        assertEquals(0, history.getAllHistory().getCount());
        history.close();
    }

    /**
     * Three rows in the expression, date, comment triples that open expects; the null comment
     * leaves row 2 without one.
     */
    private static final String[] STORED = {"1+2=3", "d1", "first", "7×3=21", "d2", null, "9-4=5", "d3", "third"};

    @Test
    public void storageTabListsRowsWithDateAndComment() {
        // The history tab is empty, so only the storage tab has rows.
        open(new String[0], STORED);
        ((TabLayout) hist.findViewById(R.id.htabs)).getTabAt(1).select();
        assertEquals(Arrays.asList("1.", "2.", "3."), shown(R.id.storageview, R.id.seq));
        assertEquals(Arrays.asList("1+2", "7×3", "9-4"), shown(R.id.storageview, R.id.storagetext1));
        assertEquals(Arrays.asList("= 3", "= 21", "= 5"), shown(R.id.storageview, R.id.storagetext2));
        assertEquals(Arrays.asList("d1", "d2", "d3"), shown(R.id.storageview, R.id.storagetext3));
        // A row without a comment shows an empty string.
        assertEquals(Arrays.asList("first", "", "third"), shown(R.id.storageview, R.id.storagetext4));
    }

    /** In the comment editor the storage tab opened: checks what it shows, types the text, saves or cancels. */
    private void editComment(String expression, String comment, String text, boolean save) {
        // The comment editor opened by the storage tab, whose result goes back to hist.
        Activity editor = Screens.follow(hist);
        assertEquals(expression, ((TextView) editor.findViewById(R.id.s_text1)).getText().toString());
        EditText edit = editor.findViewById(R.id.commentEdit);
        assertEquals(comment, edit.getText().toString());
        edit.setText(text);
        Screens.press(editor, save ? R.id.savebtn : R.id.cancelbtn);
        assertTrue(editor.isFinishing());
        // Passes the editor's result back to the history screen so the storage list refreshes.
        Screens.returnResult(hist, editor);
    }

    @Test
    public void storageLongPressMenuActsOnThePressedRow() {
        open(new String[0], STORED);
        choose(longTap(R.id.storageview, 2), 0);
        assertEquals("9-4=5", clipboard());
        // Item 2 opens the comment editor for the pressed row; item 3 deletes it and item 1 sends
        // it back.
        choose(longTap(R.id.storageview, 0), 2);
        editComment("1+2=3", "first", "changed", true);
        assertEquals(Arrays.asList("changed", "", "third"), shown(R.id.storageview, R.id.storagetext4));
        choose(longTap(R.id.storageview, 1), 3);
        // After 7×3 is deleted, position 1 holds 9-4, which is why the next send returns "9-4=5".
        assertEquals(Arrays.asList("1+2", "9-4"), shown(R.id.storageview, R.id.storagetext1));
        choose(longTap(R.id.storageview, 1), 1);
        assertEquals("9-4=5", backOnCalculator());
    }

    @Test
    public void storageSendReturnsTheCheckedRow() {
        open(new String[0], STORED);
        Screens.press(hist, R.id.storagetrans);
        assertEquals(hist.getString(R.string.history_trans_msg), ShadowToast.getTextOfLatestToast());
        tap(R.id.storageview, 1);
        Screens.press(hist, R.id.storagetrans);
        assertEquals("7×3=21", backOnCalculator());
    }

    @Test
    public void storageCommentButtonEditsTheCheckedRowOnly() {
        open(new String[0], STORED);
        tap(R.id.storageview, 2);
        Screens.press(hist, R.id.storagecomment);
        // Cancel discards the typed text, so the comment stays "third".
        editComment("9-4=5", "third", "kept?", false);
        assertEquals(Arrays.asList("first", "", "third"), shown(R.id.storageview, R.id.storagetext4));
        tap(R.id.storageview, 1);
        Screens.press(hist, R.id.storagecomment);
        editComment("7×3=21", "", "note", true);
        assertEquals(Arrays.asList("first", "note", "third"), shown(R.id.storageview, R.id.storagetext4));
        // After a saved edit the row's check is cleared.
        assertFalse(((CheckBox) list(R.id.storageview).getChildAt(1).findViewById(R.id.storage_list_chk)).isChecked());
    }

    @Test
    public void storageDeleteSelectedAsksThenRemovesCheckedRows() {
        open(new String[0], STORED);
        tap(R.id.storageview, 0);
        tap(R.id.storageview, 2);
        Screens.press(hist, R.id.storagedel);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, shown(R.id.storageview, R.id.seq).size());
        Screens.press(hist, R.id.storagedel);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the unchecked middle row remains after confirming.
        assertEquals(Arrays.asList("7×3"), shown(R.id.storageview, R.id.storagetext1));
    }

    @Test
    public void storageDeleteAllAsksThenEmptiesStorage() {
        open(new String[0], STORED);
        Screens.press(hist, R.id.storagealldel);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, shown(R.id.storageview, R.id.seq).size());
        Screens.press(hist, R.id.storagealldel);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes every row, so the list has no children.
        assertEquals(0, list(R.id.storageview).getChildCount());
    }
}
