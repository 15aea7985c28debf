/*
 * Robolectric tests that walk the calculator's help flow: open the help list from the calculator's
 * menu, tap a section to open its detail page, then inspect the views and the intents that result.
 * openHelp and openSection chain together, so each test starts from a fresh calculator and moves
 * forward through the activities each step starts. page reads the detail WebView's last loaded URL
 * and also opens the asset it names, so a page missing from the packaged assets fails the test.
 * The tests cover the section list, the detail title and page, a Korean locale, the mail and video
 * buttons, and Up.
 */
package app.easy.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** The help screens opened from the general calculator's menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    private static Activity openHelp() {
        Activity calc = Screens.launch();
        Screens.menu(calc, R.id.menu_help);
        return Screens.follow(calc);
    }

    /** Taps the section at the position and follows to the page it opens. */
    private static Activity openSection(Activity list, int position) {
        RecyclerView sections = list.findViewById(R.id.helpitem_list);
        // The child index equals the adapter position only while the list shows every row from the
        // top, which holds for the three sections here.
        sections.getChildAt(position).performClick();
        // Queued work runs before following, so the activity start triggered by the click has been
        // recorded.
        Screens.idle();
        return Screens.follow(list);
    }

    /** The page the section's WebView loaded, after checking that the app carries it. */
    private static String page(Activity detail) throws java.io.IOException {
        String url = shadowOf((WebView) detail.findViewById(R.id.helpitem_detail2)).getLastLoadedUrl();
        // Removing the asset prefix leaves an asset path such as memory_help.html; opening it
        // throws IOException if the app does not package that file.
        detail.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void theListShowsTheSections() {
        RecyclerView sections = openHelp().findViewById(R.id.helpitem_list);
        // With all three rows laid out as children, the rows can be checked by child index.
        assertEquals(3, sections.getChildCount());
        String[] titles = {"Percent", "Memory", "Brackets"};
        for (int i = 0; i < 3; i++) {
            // Numbers start at 1, so row 0 shows "1" and row 2 shows "3".
            assertEquals(String.valueOf(i + 1), ((TextView) sections.getChildAt(i).findViewById(R.id.id_text)).getText().toString());
            assertEquals(titles[i], ((TextView) sections.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
    }

    private static Bitmap drawn(View view) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapShowsThatSectionsPageAndTitle() throws Exception {
        Activity detail = openSection(openHelp(), 1);
        assertEquals("file:///android_asset/memory_help.html", page(detail));
        CollapsingToolbarLayout bar = detail.findViewById(R.id.toolbar_layout);
        assertEquals("Memory", bar.getTitle().toString());
        // Drawing the bar before and after clearing the title and comparing the pixels shows the
        // title is actually painted, not merely stored; this needs the native graphics mode set
        // above.
        Bitmap titled = drawn(bar);
        bar.setTitle("");
        assertFalse(titled.sameAs(drawn(bar)));
    }

    @Test
    @Config(qualifiers = "ko")
    public void inKoreanTheKoreanPageIsShown() throws Exception {
        // Position 2 is Brackets, and the ko qualifier makes the screen load the _ko variant of
        // its page.
        assertEquals("file:///android_asset/bracket_help_ko.html", page(openSection(openHelp(), 2)));
    }

    @Test
    public void theMailAndVideoButtonsSendTheirIntents() {
        Activity list = openHelp();
        Screens.press(list, R.id.fab);
        // The shadow returns the intent the activity started, which here is a chooser.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT; a mailto scheme on an
        // ACTION_SENDTO intent limits the targets to mail apps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // The detail page is opened from the same list activity, so its fab's intent is read from
        // the detail activity's own shadow.
        Activity detail = openSection(list, 0);
        Screens.press(detail, R.id.fab);
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/z337oSCPlWc", video.getDataString());
    }

    /** Robolectric does not carry out Activity.navigateUpTo, so this checks that Up is shown and taken by the screen. */
    @Test
    public void upIsShownAndLeadsToTheList() {
        Activity detail = openSection(openHelp(), 0);
        Toolbar toolbar = detail.findViewById(R.id.detail_toolbar);
        assertTrue(toolbar.getNavigationIcon() != null);
        // A true return shows that the screen handles the home item itself instead of leaving it
        // unhandled.
        assertTrue(((AppCompatActivity) detail).onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }
}
