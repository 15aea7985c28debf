/*
 * Carries out the calculator's menu commands for one activity. handleMenuItem maps each item id to
 * an action: starting a screen named by the package name plus a fixed suffix, stepping the theme
 * index, or opening the store page. Screens start through one of three helpers. One does a plain
 * start, one starts for result with request code 4 carrying input as CALC_RESULT, and one starts
 * for result with code 3 carrying input as CALL_UNIT_CONVERT_IN. A class that cannot be found
 * shows a notice dialog; other reflection failures are only logged.
 */
package app.easy.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

class MenuHandler {
    private final MyApp app;
    private final Activity activity;
    private CalcDisplay resultCodes = new CalcDisplay();
    /**
     * Text handed to the memory and unit-converter screens; launchUnitConverter may overwrite it.
     */
    private String input;

    public MenuHandler(Activity activity, String input_) {
        // The cast requires the application object to be MyApp, otherwise construction throws
        // ClassCastException.
        this.app = (MyApp) activity.getApplication();
        this.activity = activity;
        this.input = input_;
    }

    private void launchActivity(Activity activity, String className) {
        try {
            // An instance is created only to obtain its class, which needs a public no-argument
            // constructor. Otherwise an InstantiationException or IllegalAccessException is logged
            // and nothing starts.
            Activity activityInstance = (Activity) Class.forName(className).newInstance();

            Intent intent = new Intent(activity, activityInstance.getClass());
            activity.startActivity(intent);

        } catch (ClassNotFoundException e) {

            // The dialog tells the user that the page cannot be found and offers a single confirm
            // button.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle("안내");
            alertDialog.setMessage("페이지를 찾을수 없습니다.");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new ThirdDialogClickListener(this));
            alertDialog.show();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private void switchTheme(String action) {
        if (action.equals("next")) {
            // Stepping forward wraps from themeBlack2 to themeOrange and otherwise adds one;
            // stepping back wraps the other way and otherwise subtracts one. The indexes from
            // themeOrange to themeBlack2 are treated as consecutive.
            if (this.app.getThemeIndex() == this.app.themeBlack2) {
                this.app.setThemeIndex(this.app.themeOrange);
            } else {
                this.app.setThemeIndex(this.app.getThemeIndex() + 1);
            }
        } else {
            if (this.app.getThemeIndex() == this.app.themeOrange) {
                this.app.setThemeIndex(this.app.themeBlack2);
            } else {
                this.app.setThemeIndex(this.app.getThemeIndex() - 1);
            }
        }
        // The index is saved only while random theme is off, so THEME_RANDOM_AT is written as
        // false here. apply() writes in the background.
        if (!this.app.getRandomTheme()) {
            SharedPreferences pref = activity.getSharedPreferences("THEME_INDEX", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("THEME_INDEX", this.app.getThemeIndex());
            editor.putBoolean("THEME_RANDOM_AT", this.app.getRandomTheme());
            editor.apply();
        }
    }

    private void launchActivityForResult(Activity activity, String className) {
        try {
            Activity activityInstance = (Activity) Class.forName(className).newInstance();

            Intent intent = new Intent(activity, activityInstance.getClass());
            // Request code 4 lets the caller's onActivityResult tell the memory screen's result
            // apart.
            intent.putExtra("CALC_RESULT", this.input);
            activity.startActivityForResult(intent, 4);

        } catch (ClassNotFoundException e) {

            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle("안내");
            alertDialog.setMessage("페이지를 찾을수 없습니다.");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new FirstDialogClickListener(this));
            alertDialog.show();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private void launchUnitConverter(Activity activity, String className) {
        try {
            Activity activityInstance = (Activity) Class.forName(className).newInstance();

            Intent intent = new Intent(activity, activityInstance.getClass());
            // An empty or null input becomes "NO_INPUT". The assignment stays in the field, so a
            // later memory launch from this handler sends "NO_INPUT" as CALC_RESULT.
            if (TextUtils.isEmpty(this.input)) this.input = "NO_INPUT";
            intent.putExtra("CALL_UNIT_CONVERT_IN", this.input);
            // Request code 3 marks the unit converter's result.
            activity.startActivityForResult(intent, 3);

        } catch (ClassNotFoundException e) {

            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle("안내");
            alertDialog.setMessage("페이지를 찾을수 없습니다.");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new SecondDialogClickListener(this));
            alertDialog.show();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuoptions:
                launchActivity(activity, activity.getPackageName() + ".Preferences");
                return true;

            case R.id.menu_help:
                launchActivity(activity, activity.getPackageName() + ".HelpItemListActivity");
                return true;

            case R.id.menuunit:
                launchUnitConverter(activity, activity.getPackageName() + ".UnitConverter");
                return true;

            case R.id.menumemory:
                launchActivityForResult(activity, activity.getPackageName() + ".CalcMemory");
                return true;

            case R.id.menutheme:
                launchActivity(activity, activity.getPackageName() + ".ThemeSetting");
                return true;

            case R.id.menu_next_theme:
                switchTheme("next");
                return true;

            case R.id.menu_prev_theme:
                switchTheme("prev");
                return true;

            // These ids are consumed with no action, so the caller gets true but nothing changes.
            case R.id.menu_chg_on:
            case R.id.menu_chg_off:
            case R.id.menu_chg_init:
            case R.id.menu_general:
            case R.id.menu_simple:
                return true;

            case R.id.menugrade:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // If no activity can handle the market URI, the exception is logged and the
                    // item still counts as handled.
                    intent.setData(Uri.parse("market://details?id=app.kwc.easy.calculator"));
                    activity.startActivity(intent);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return true;
        }
        // Unknown ids return false, so the caller can apply its own handling.
        return false;
    }
}
