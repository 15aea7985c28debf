/*
 * Robolectric tests that drive the general calculator through its theme chooser, next/previous
 * theme menu items and key-change screen, then check both the widgets and the "THEME_INDEX" and
 * "BtnChgPref" preference files. Helpers launch the calculator, open the chooser and replay the
 * lifecycle back to the calculator, while the tests follow each started activity and hand its
 * result back. Several tests launch again to show that a choice outlives a restart.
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
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The theme chooser, next/previous theme and the customisable keys, reached from the general calculator. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndKeysTest {
    /**
     * The six keys that the menu marks and resets, in the same order as the default labels checked
     * in the reset test.
     */
    private static final int[] KEYS = {R.id.msbtn, R.id.mplusbtn, R.id.mminusbtn, R.id.pmbtn, R.id.rootbtn, R.id.onexbtn};

    private static Gen_Calculator start() {
        Activity calc = Screens.launch();
        return (Gen_Calculator) calc;
    }

    /** Opens the theme chooser from the menu, taps the tile at the position, and comes back to the calculator. */
    private static Activity chooseTheme(Gen_Calculator calc, int tile) {
        Screens.menu(calc, R.id.menutheme);
        Activity chooser = Screens.follow(calc);
        RecyclerView grid = chooser.findViewById(R.id.recyclerView);
        // The grid holds twelve tiles; the last position, 11, is the random tile used by the
        // random-theme test.
        assertEquals(12, grid.getAdapter().getItemCount());
        // Scrolling and idling first lets the tile be bound, since
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        grid.scrollToPosition(tile);
        Screens.idle();
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Screens.idle();
        assertTrue(chooser.isFinishing());
        // The chooser only finishes, so the test pauses it and restarts, starts and resumes the
        // calculator itself; without this the calculator's themeIndex would not be checked after
        // returning.
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(chooser);
        ins.callActivityOnRestart(calc);
        ins.callActivityOnStart(calc);
        ins.callActivityOnResume(calc);
        Screens.idle();
        return chooser;
    }

    private static SharedPreferences themeFile(Activity activity) {
        return activity.getSharedPreferences("THEME_INDEX", 0);
    }

    private static String shown(Activity calc) {
        return ((TextView) calc.findViewById(R.id.calcEdit)).getText() + "|" + ((TextView) calc.findViewById(R.id.calcInputEdit)).getText();
    }

    @Test
    public void aTappedThemeIsSavedAndTheCalculatorReskins() {
        Gen_Calculator calc = start();
        chooseTheme(calc, 3);
        // The saved index is the tile position plus one: tile 3 gives 4, and tile 10 gives 11 in
        // the wrap-around test.
        assertEquals(4, themeFile(calc).getInt("THEME_INDEX", 0));
        // The default is true, so the check fails if the flag was never written false.
        assertFalse(themeFile(calc).getBoolean("THEME_RANDOM_AT", true));
        assertEquals(4, calc.themeIndex);
    }

    @Test
    public void theRandomTileGivesANewThemeAtEachStart() {
        Gen_Calculator calc = start();
        chooseTheme(calc, 11);
        assertEquals(calc.getString(R.string.select_random), ShadowToast.getTextOfLatestToast());
        // The default is false, so this passes only if the random tile wrote true.
        assertTrue(themeFile(calc).getBoolean("THEME_RANDOM_AT", false));
        Set<Integer> themes = new HashSet<>();
        // Six fresh launches each read a theme in 1..11, and at least two distinct values must
        // appear across them.
        for (int i = 0; i < 6; i++) {
            int theme = ((MyApp) Screens.launch().getApplication()).getThemeIndex();
            assertTrue(theme >= 1 && theme <= 11);
            themes.add(theme);
        }
        assertTrue(themes.size() > 1);
    }

    @Test
    public void nextAndPreviousThemeStepWithWrapAround() {
        Gen_Calculator calc = start();
        chooseTheme(calc, 10);
        assertEquals(11, calc.themeIndex);
        Screens.menu(calc, R.id.menu_next_theme);
        Screens.idle(600);
        // Next from theme 11 wraps to 1, previous from 1 wraps back to 11, and a second previous
        // steps normally to 10.
        assertEquals(1, themeFile(calc).getInt("THEME_INDEX", 0));
        assertEquals(1, calc.themeIndex);
        Screens.menu(calc, R.id.menu_prev_theme);
        Screens.idle(600);
        assertEquals(11, themeFile(calc).getInt("THEME_INDEX", 0));
        assertEquals(11, calc.themeIndex);
        Screens.menu(calc, R.id.menu_prev_theme);
        Screens.idle(600);
        assertEquals(10, calc.themeIndex);
    }

    @Test
    public void aLongPressedKeyTakesTheChosenFunctionAlsoAfterARestart() {
        Gen_Calculator calc = start();
        Screens.longPress(calc, R.id.rootbtn);
        ShadowActivity.IntentForResult request = shadowOf(calc).peekNextStartedActivityForResult();
        // A long press asks for a result with request code 0 and passes the key's id as a string
        // under "ACT_IN".
        assertEquals(0, request.requestCode);
        assertEquals(String.valueOf(R.id.rootbtn), request.intent.getStringExtra("ACT_IN"));
        Activity change = Screens.follow(calc);
        ListView functions = change.findViewById(R.id.btnList);
        assertEquals(16, functions.getAdapter().getCount());
        // The list offers 16 functions; position 1 returns "4" under "ACT_OUT" and labels the key
        // "X2".
        Button square = functions.getAdapter().getView(1, null, functions).findViewById(R.id.calcbtn_btn);
        square.performClick();
        // Choosing a function opens a confirm dialog; only its positive button finishes the screen
        // with a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(change.isFinishing());
        assertEquals("4", shadowOf(change).getResultIntent().getStringExtra("ACT_OUT"));
        // Hands the finished screen's result back to the calculator so the key relabels.
        Screens.returnResult(calc, change);

        Button key = calc.findViewById(R.id.rootbtn);
        assertEquals("X2", key.getText().toString());
        for (int id : new int[]{R.id.rootbtn, R.id.num3btn, R.id.equalbtn}) Screens.press(calc, id);
        // Root key, 3, equals now gives "sqr(3)" in the expression field and 9 in the input field,
        // so the key squares.
        assertEquals("sqr(3)|9", shown(calc));

        key = Screens.launch().findViewById(R.id.rootbtn);
        assertEquals("X2", key.getText().toString());
        // After a new launch the key keeps both the label and the function code "4" as its tag.
        assertEquals("4", key.getTag());
    }

    @Test
    public void noKeepsTheKeyAsItWas() {
        Gen_Calculator calc = start();
        Screens.longPress(calc, R.id.onexbtn);
        Activity change = Screens.follow(calc);
        ListView functions = change.findViewById(R.id.btnList);
        functions.getAdapter().getView(0, null, functions).findViewById(R.id.calcbtn_btn).performClick();
        // The negative button leaves the screen open and writes nothing for the key into
        // "BtnChgPref".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(change.isFinishing());
        assertFalse(calc.getSharedPreferences("BtnChgPref", 0).contains(String.valueOf(R.id.onexbtn)));
    }

    @Test
    public void theMenuShowsOrHidesTheHintAndResetsTheKeys() {
        // commit writes code 3 for the plus-minus key before launch, which then labels the key
        // "Mod".
        RuntimeEnvironment.getApplication().getSharedPreferences("BtnChgPref", 0).edit().putInt(String.valueOf(R.id.pmbtn), 3).commit();
        Gen_Calculator calc = start();
        assertEquals("Mod", ((Button) calc.findViewById(R.id.pmbtn)).getText().toString());
        Screens.menu(calc, R.id.menu_chg_on);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Index 3 of getCompoundDrawables is the bottom drawable: turning the hint on shows a
        // dialog and sets it on each of the six keys, and turning it off removes it.
        for (int id : KEYS) assertNotNull(((Button) calc.findViewById(id)).getCompoundDrawables()[3]);
        Screens.menu(calc, R.id.menu_chg_off);
        for (int id : KEYS) assertNull(((Button) calc.findViewById(id)).getCompoundDrawables()[3]);

        Screens.menu(calc, R.id.menu_chg_init);
        String[] labels = {"M+", "MR", "MM", "±", "√", "1/x"};
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(labels[i], ((Button) calc.findViewById(KEYS[i])).getText().toString());
        }
        // A fresh launch also shows the default labels, so the reset clears the stored choices as
        // well as the buttons.
        Activity restarted = Screens.launch();
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(labels[i], ((Button) restarted.findViewById(KEYS[i])).getText().toString());
        }
    }
}
