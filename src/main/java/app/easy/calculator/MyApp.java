/*
 * Application-wide holder for the theme choice: an index from 1 to 11 and a flag for a random
 * theme. loadSettings must run first. It records the static instance that getAppContext uses and
 * reads both values from the THEME_INDEX preferences file. ThemeSetting writes that file with the
 * same keys.
 */
package app.easy.calculator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MyApp extends Application {

    /**
     * Set only by loadSettings, so getAppContext throws NullPointerException before that call.
     */
    private static MyApp instance;

    private boolean randomTheme = false;    // 랜덤 테마 여부
    private int themeIndex = 0;
    private boolean initialized = false;

    public final int themeOrange = 1;
    public final int themeBlue1 = 2;
    public final int themeBlue2 = 3;
    public final int themeNavy = 4;
    public final int themeGreen1 = 5;
    public final int themeGreen2 = 6;
    public final int themePink = 7;
    public final int themeRed = 8;
    public final int themePurple = 9;
    public final int themeBlack1 = 10;
    public final int themeBlack2 = 11;
    public final int themeRandom = 99;

    public MyApp() {

    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    private int randomThemeIndex() {
        // Math.random is below 1, so the product truncates to 0 through 10 and the result is 1
        // through 11, which is themeOrange through themeBlack2.
        return ((int) (Math.random() * 11)) + 1;
    }

    public void setThemeIndex(int index) {
        themeIndex = index;
    }

    public void loadSettings(boolean isInitialized) {
        instance = this;

        SharedPreferences preferences = getSharedPreferences("THEME_INDEX", Context.MODE_PRIVATE);
        themeIndex = preferences.getInt("THEME_INDEX", themeRandom);
        randomTheme = preferences.getBoolean("THEME_RANDOM_AT", true);

        // An index outside 1 to 11 with random off, such as the default 99, forces random mode.
        // Only the 99 case writes the flag back.
        if (!randomTheme && (themeIndex < themeOrange || themeIndex > themeBlack2)) {
            randomTheme = true;

            if (themeIndex == themeRandom) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("THEME_RANDOM_AT", true);
                editor.apply();
            }

            applyRandomTheme();
        } else {
            // In random mode a new index is drawn on every load and replaces the stored one.
            if (randomTheme) {
                applyRandomTheme();
            }
        }

        // The flag comes from the caller, not from preferences.
        initialized = isInitialized;
    }

    public Boolean getRandomTheme() {
        return randomTheme;
    }

    public void setRandomTheme(boolean randomTheme) {
        this.randomTheme = randomTheme;
    }

    public Boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void applyRandomTheme() {
        themeIndex = randomThemeIndex();
        randomTheme = true;
    }
}
