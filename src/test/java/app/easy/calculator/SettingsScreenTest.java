/*
 * Opens the settings screen from the general calculator's popup menu and checks both the
 * preference rows and their effect back on the calculator. openSettings launches the app and
 * returns the calculator and the settings activity as a pair. The helpers find a row by preference
 * key in the fragment's ListView, tap rows or choose entries in the dialogs they open, and read
 * summaries and stored SharedPreferences values. back finishes the settings and drives the
 * calculator through restart, start and resume by hand, so values read there apply before the
 * checks. Tests that seed default preferences do so before openSettings, so the screen reads them
 * when it is created.
 */
package app.easy.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen opened from the general calculator's menu, and its settings taking effect there. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** Starts the app, and opens Settings from its popup menu. */
    private static Activity[] openSettings() {
        Activity calc = Screens.launch();
        Screens.menu(calc, R.id.menuoptions);
        // Index 0 is the calculator and index 1 the settings activity it started; follow yields
        // null if the menu item started nothing.
        return new Activity[]{calc, Screens.follow(calc)};
    }

    private static PreferenceFragment fragment(Activity prefs) {
        // The preference fragment is the one attached to the content view.
        return (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static int row(Activity prefs, String key) {
        ListView list = fragment(prefs).getListView();
        // Scans every adapter item, category rows included, and matches on the preference key;
        // throws AssertionError when no row has the key.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) return i;
        }
        throw new AssertionError("no row " + key);
    }

    /** The row of the key as the list draws it. */
    private static View rowView(Activity prefs, String key) {
        ListView list = fragment(prefs).getListView();
        // Builds a fresh row view from the adapter instead of reading an attached child, so rows
        // outside the visible area can be read too.
        return list.getAdapter().getView(row(prefs, key), null, list);
    }

    /** Taps the row of the key and returns the dialog it opens, if any. */
    private static AlertDialog tap(Activity prefs, String key) {
        ListView list = fragment(prefs).getListView();
        int i = row(prefs, key);
        // Uses the row's position as both position and id, which sends the tap through the list's
        // item click handling: dialog rows open their dialog and checkbox rows toggle.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Screens.idle();
        // Returns the latest dialog shown anywhere, so for a row that opens none this may be an
        // earlier dialog or null.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(Activity prefs, String key, int entry) {
        // entry is a zero-based index into the list dialog's entries; for list_decimal_place,
        // index 2 stores "2".
        tap(prefs, key).getListView().performItemClick(null, entry, entry);
        Screens.idle();
    }

    private static CharSequence summary(Activity prefs, String key) {
        return fragment(prefs).findPreference(key).getSummary();
    }

    /** Touches the wheel at the given point, relative to its centre. */
    private static void touch(View wheel, float dx, float dy) {
        // Offsets are taken from 300,300 as the wheel's centre, so touch(wheel, 240, 0) lands 240
        // px to its right. Down and up happen at the same point.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300 + dx, 300 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        Screens.idle();
    }

    /** Back from the settings: they close and the calculator resumes. */
    private static void back(Activity calc, Activity prefs) {
        // Follows the lifecycle of leaving settings: the settings finish and pause, then the
        // calculator restarts, starts and resumes, so settings read in those callbacks apply.
        prefs.finish();
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(prefs);
        ins.callActivityOnRestart(calc);
        ins.callActivityOnStart(calc);
        ins.callActivityOnResume(calc);
        Screens.idle();
    }

    private static String type(Activity calc, int... keys) {
        for (int key : keys) Screens.press(calc, key);
        // Joins the expression and input lines with "|"; for example, keys 2, ÷, 3 with evaluation
        // off give "2÷3|2".
        return ((TextView) calc.findViewById(R.id.calcEdit)).getText() + "|" + ((TextView) calc.findViewById(R.id.calcInputEdit)).getText();
    }

    private static String stored(Context context, String key) {
        // String.valueOf renders a missing key as "null" and any stored value as text, so list
        // choices compare as their stored strings.
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key));
    }

    @Test
    public void aListSettingShowsTheChosenEntry() {
        Activity prefs = openSettings()[1];
        // With nothing stored the default entry is shown; choosing index 2 stores and shows "2".
        assertEquals("No rounding", summary(prefs, "list_decimal_place"));
        choose(prefs, "list_decimal_place", 2);
        assertEquals("2", summary(prefs, "list_decimal_place"));
        assertEquals("2", stored(prefs, "list_decimal_place"));
    }

    @Test
    public void theBaseColourCheckboxSwitchesTheColourPickers() {
        Activity prefs = openSettings()[1];
        Preference picker1 = fragment(prefs).findPreference("dialog_color_piker1");
        Preference picker2 = fragment(prefs).findPreference("dialog_color_piker2");
        // The pickers start disabled while the base colour box is at its default, and each tap on
        // the box flips both pickers together.
        assertFalse(picker1.isEnabled() || picker2.isEnabled());
        tap(prefs, "chk_base_color");
        assertTrue(picker1.isEnabled() && picker2.isEnabled());
        tap(prefs, "chk_base_color");
        assertFalse(picker1.isEnabled() || picker2.isEnabled());
    }

    @Test
    public void aColourPickedInTheRingIsStoredAndShown() {
        Activity prefs = openSettings()[1];
        tap(prefs, "chk_base_color");
        AlertDialog dialog = tap(prefs, "dialog_color_piker1");
        View wheel = ((ViewGroup) dialog.findViewById(android.R.id.widget_frame)).getChildAt(0);
        // The ring touch only selects a colour and leaves the dialog open; the touch at the centre
        // confirms it.
        touch(wheel, 240, 0);   // the ring, at angle 0: red
        assertTrue(dialog.isShowing());
        touch(wheel, 0, 0);     // the centre disc reports the colour
        assertFalse(dialog.isShowing());
        // The colour is stored as an int under the picker's key, and the row's summary is drawn in
        // that colour.
        assertEquals(Color.RED, PreferenceManager.getDefaultSharedPreferences(prefs).getInt("dialog_color_piker1", 0));
        assertEquals(Color.RED, ((TextView) rowView(prefs, "dialog_color_piker1").findViewById(R.id.summary)).getCurrentTextColor());
    }

    @Test
    public void theButtonSoundIsChosenPreviewedAndUsedByTheKeys() {
        Activity[] screens = openSettings();
        Activity calc = screens[0], prefs = screens[1];
        // Three sounds are offered. A row's play button previews its sound through the
        // preference's soundPool without choosing it, while clicking the row itself stores its
        // index.
        ListView rows = tap(prefs, "custom_btn_sound_key").getListView();
        assertEquals(3, rows.getAdapter().getCount());
        View sound2 = rows.getAdapter().getView(2, null, rows);
        sound2.findViewById(R.id.extra_sound_play).performClick();
        BtnSoundListPref pref = (BtnSoundListPref) fragment(prefs).findPreference("custom_btn_sound_key");
        assertTrue(shadowOf(pref.soundPool).wasResourcePlayed(R.raw.btn_sound_2));
        sound2.performClick();
        Screens.idle();
        assertEquals("2", stored(prefs, "custom_btn_sound_key"));
        back(calc, prefs);
        // Back on the calculator, a digit key plays the chosen sound through the calculator's own
        // soundPool.
        type(calc, R.id.num1btn);
        assertTrue(shadowOf(((Gen_Calculator) calc).soundPool).wasResourcePlayed(R.raw.btn_sound_2));
    }

    @Test
    public void backOnTheCalculatorTheSettingsTakeEffect() {
        Activity[] screens = openSettings();
        Activity calc = screens[0], prefs = screens[1];
        // The chosen entries map to the checks below: vibration entry 3 to a 40 ms buzz, history
        // entry 0 to H(OFF), and decimal entry 1 to one place, so 2÷3 shows 0.7. Operator entry 3
        // adds a + after a closing bracket, and slide-close entry 1 hides the panel between 1.5 s
        // and 3.5 s.
        choose(prefs, "list_touch_vibrate_strength", 3);
        choose(prefs, "list_history_write_size", 0);
        choose(prefs, "list_decimal_place", 1);
        choose(prefs, "list_operater_auto_add", 3);
        choose(prefs, "list_slide_button_auto_close", 1);
        // Each checkbox tap flips its default: the screen stays on, evaluation waits for equals
        // (the input keeps 2 after 2÷3), and the custom colours are turned on.
        tap(prefs, "chk_screen_on_keep");
        tap(prefs, "chk_auto_calculation");
        tap(prefs, "chk_base_color");
        // Read before leaving, so the operator span on the calculator is compared with the colour
        // the picker row showed.
        int operatorColour = ((TextView) rowView(prefs, "dialog_color_piker1").findViewById(R.id.summary)).getCurrentTextColor();
        back(calc, prefs);

        assertTrue((calc.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("H(OFF)", ((TextView) calc.findViewById(R.id.hstinfo_txt)).getText().toString());
        assertEquals("2÷3|2", type(calc, R.id.num2btn, R.id.divbtn, R.id.num3btn));
        assertEquals(40, shadowOf((Vibrator) calc.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("2÷3|0.7", type(calc, R.id.equalbtn));
        Screens.press(calc, R.id.clearbtn);
        // Lets the clear key's delayed work run out before the next expression is typed.
        Screens.idle(2000);
        assertEquals("(1+2)+3|3", type(calc, R.id.sbrackbtn, R.id.num1btn, R.id.plusbtn, R.id.num2btn, R.id.ebrackbtn, R.id.num3btn));
        Spanned shown = (Spanned) ((TextView) calc.findViewById(R.id.calcEdit)).getText();
        // Characters 2 to 3 are the first + in "(1+2)+3", which must carry the operator colour.
        ForegroundColorSpan[] spans = shown.getSpans(2, 3, ForegroundColorSpan.class);
        assertEquals(operatorColour, spans[0].getForegroundColor());

        Screens.press(calc, R.id.slidebtn);
        View panel = ((Gen_Calculator) calc).calcScrollView;
        // The panel is still visible 1.5 s after the slide key and hidden by 3.5 s.
        Screens.idle(1500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Screens.idle(2000);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // Reopening settings and unticking keep-screen-on clears the window flag on return, so the
        // flag is reapplied each time the calculator resumes.
        Screens.menu(calc, R.id.menuoptions);
        prefs = Screens.follow(calc);
        tap(prefs, "chk_screen_on_keep");
        back(calc, prefs);
        assertEquals(0, calc.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void summaryRulesForTheOperatorKeyAndForUnknownValues() {
        // Seeds values that no list entry matches: decimal place "9" then has no summary, and
        // operator "?" shows only a newline and the explanation.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("list_decimal_place", "9").putString("list_operater_auto_add", "?").commit();
        Activity prefs = openSettings()[1];
        String explanation = prefs.getString(R.string.summary_operater_auto_add);
        assertNull(summary(prefs, "list_decimal_place"));
        assertEquals("\n" + explanation, summary(prefs, "list_operater_auto_add").toString());
        choose(prefs, "list_operater_auto_add", 2);
        // A chosen operator is shown before a blank line and the explanation; entry 0 shows none
        // and stores "NO_SET".
        assertEquals("÷\n\n" + explanation, summary(prefs, "list_operater_auto_add").toString());
        choose(prefs, "list_operater_auto_add", 0);
        assertEquals("\n" + explanation, summary(prefs, "list_operater_auto_add").toString());
        assertEquals("NO_SET", stored(prefs, "list_operater_auto_add"));
    }

    @Test
    public void theColourPickersAreOnWhenTheBaseColourIsOffAtOpening() {
        // With the base colour box stored as false, the pickers open enabled, the reverse of the
        // default case.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("chk_base_color", false).commit();
        Activity prefs = openSettings()[1];
        assertTrue(fragment(prefs).findPreference("dialog_color_piker1").isEnabled());
        assertTrue(fragment(prefs).findPreference("dialog_color_piker2").isEnabled());
    }

    @Test
    public void withNothingStoredThePickersShowAndKeepTheCalculatorsColours() {
        Activity prefs = openSettings()[1];
        // With no colours stored, the summaries show green and magenta, and confirming picker 2
        // unchanged stores the magenta it showed.
        assertEquals(Color.GREEN, ((TextView) rowView(prefs, "dialog_color_piker1").findViewById(R.id.summary)).getCurrentTextColor());
        assertEquals(Color.MAGENTA, ((TextView) rowView(prefs, "dialog_color_piker2").findViewById(R.id.summary)).getCurrentTextColor());
        tap(prefs, "chk_base_color");
        tap(prefs, "dialog_color_piker2").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(Color.MAGENTA, PreferenceManager.getDefaultSharedPreferences(prefs).getInt("dialog_color_piker2", 0));
    }

    @Test
    @Config(qualifiers = "ko")
    public void inKoreanTheLottoEntryOpensItsOfferWhichLinksToTheStore() {
        Activity prefs = openSettings()[1];
        // Under the ko locale the entry starts LottoAppDown. Its buy key starts a market VIEW
        // intent for extra_lotto_app_id, and its exit key finishes it.
        tap(prefs, "lotto_app_down_key");
        Activity lotto = Screens.follow(prefs);
        assertTrue(lotto instanceof LottoAppDown);
        Screens.press(lotto, R.id.buybtn);
        Intent store = shadowOf(lotto).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + lotto.getString(R.string.extra_lotto_app_id), store.getDataString());
        Screens.press(lotto, R.id.exitbtn);
        assertTrue(lotto.isFinishing());
    }

    @Test
    public void inOtherLanguagesTheLottoEntryIsRemoved() {
        Activity prefs = openSettings()[1];
        // Without that locale the category stays, but the lotto preference is removed from it.
        assertNotNull(fragment(prefs).findPreference("etc_category"));
        assertNull(fragment(prefs).findPreference("lotto_app_down_key"));
    }
}
