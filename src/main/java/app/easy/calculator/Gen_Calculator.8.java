package app.easy.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Gen_Calculator extends Activity {
    private Button clearButton;
    private String callCalcIn;
    private ImageButton menuButton;
    Boolean hasError;
    float inputTextSize;
    private Boolean historyEnabled;
    float resultTextSize;
    private DisplayMetrics displayMetrics;
    private float subTextSize;
    int digitColor;
    LinearLayout mainPanel;
    int exponentColor;
    LinearLayout subPanel;
    int decimalColor;
    LinearLayout extraPanel;
    EditText inputText;
    private boolean useMaterial;
    EditText resultText;
    private Button deleteButton;
    HorizontalScrollView sciScrollView;
    private Button soundCheckButton;
    LinearLayout popupLayout;
    Button equalsButton;
    private ImageButton historyButton;
    private EditText memoryText;
    private ImageButton memoryButton;
    private ImageButton themeButton;
    private Boolean firstFocus;
    Button ansButton;
    Button angleButton;
    SoundPool soundPool;
    private TextView angleStatusView;
    private TextView historyStatusView;
    private HistoryDbAdapter historyDb;
    private TextView memoryStatusView;
    private MemoryDbAdapter memoryDb;
    MyApp myApp;
    Button shiftButton;
    private ExpressionEvaluator evaluator;
    Button sinButton;
    CalculatorEngine engine;
    Button cosButton;
    Button tanButton;
    Button logButton;
    Button powButton;
    Button sinhButton;
    Button coshBtn;
    Button tanhButton;
    Button lnButton;
    Button hypButton;
    boolean skipSave = false;
    private final ArrayList<String> historyList;
    private Cursor cursor;
    int themeIndex;
    private int currentSoundType;
    private boolean resultShown;
    int soundId;
    int newThemeIndex;
    private int dialogTheme;
    @SuppressLint("HandlerLeak")
    final Handler handler;

    /** Called when the activity is destroyed. */
    @Override
    public void onDestroy() {

        int l = inputText.getText().toString().length();

        // Auto-evaluates only with history on, no result or error showing, and input ending in a
        // digit or in ')' with all brackets closed. The isEmpty test must stay before the charAt
        // calls: && stops there, so charAt(l - 1) never runs with l at 0.
        if ((engine.historyLimit > 0) && (!skipSave) && (!resultShown) && (!hasError) &&
                (!TextUtils.isEmpty(inputText.getText().toString())) &&
                (((inputText.getText().toString().charAt(l - 1) >= '0')
                        && (inputText.getText().toString().charAt(l - 1) <= '9'))
                        || ((inputText.getText().toString().charAt(l - 1) == ')')
                        && (engine.countOpenBrackets(inputText.getText()) == 0)))) {

                // calculate fills resultText, so it must run before the entry "input=result" is
                // built below.
                calculate("", "", "", false, false, false);
                if (historyEnabled) {
                    historyList.add(inputText.getText().toString() + "=" + resultText.getText().toString());
                }
        }

        // An SQLException is only logged, so the cursor and both databases below are still closed.
        if (historyList.size() > 0) {
            try {
                historyDb.insertHistory(historyList, engine.historyLimit);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        if (memoryDb != null) memoryDb.close();
        if (historyDb != null) historyDb.close();

        releaseResources();

        // Called last, after the history is saved and the databases are closed.
        super.onDestroy();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With a caller's input present, the result is set on every back press, even one that
            // only closes a panel.
            if ( !TextUtils.isEmpty(callCalcIn)) {
                Intent data = new Intent();
                data.putExtra("CALL_CALC_OUT",resultText.getText().toString());
                setResult(RESULT_OK, data);
            }

            // Back closes the scientific panel first, then the popup. Only when neither is visible
            // does super handle the key.
            if (sciScrollView.getVisibility()== View.VISIBLE) {

                animateGroupOut(sciScrollView);
                sciScrollView.setVisibility(View.INVISIBLE);

            // Drops the pending message 0 so it cannot act on the panel after it is hidden.
            if (handler.hasMessages(0)) handler.removeMessages(0);

            if (ansButton.getTag().equals("20")) updateAnsButton("20");

            return true;

            } else if (popupLayout.getVisibility()== View.VISIBLE) {

                startFadeSlide(popupLayout);
                popupLayout.setVisibility(View.INVISIBLE);

                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        MenuHandler menuHandler = new MenuHandler(this, resultText.getText().toString());

        if (menuHandler.handleMenuItem(item)) {

            if(item.getItemId() == R.id.menu_simple) {

                scheduleDelayedTask();

            } else if(item.getItemId() == R.id.menu_chg_init) {

                resetButtonDefaults();
                return true;

            } else if( item.getItemId() == R.id.menu_chg_on) {

                applyButtonIconStyle(1);

                new AlertDialog.Builder(this,dialogTheme)
                        .setTitle(getString(R.string.information))
                        .setMessage(getString(R.string.button_change_infomation))
                        .setNegativeButton(getString(R.string.confirmation), null)
                        .show();
                return true;

            } else if( item.getItemId() == R.id.menu_chg_off) {

                applyButtonIconStyle(2);
                return true;

            } else if( item.getItemId() == R.id.menu_next_theme || item.getItemId() == R.id.menu_prev_theme ) {

                Handler startupHandler = new Handler();
                startupHandler.postDelayed(new CalcStartupTask(this), 500);

                return true;

            }else {
                // Every item MenuHandler handles is consumed; only unhandled items reach super.
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {

        // The panel is hidden without animation and its pending message dropped, so it is closed
        // on return.
        if (sciScrollView.getVisibility()==View.VISIBLE) {
            sciScrollView.setVisibility(View.INVISIBLE);

            if (handler.hasMessages(0)) handler.removeMessages(0);

        }
        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Preferences are reloaded on every resume; the evaluator mode must be synced after
        // loading.
        engine.loadPreferences(this);
        evaluator.mode = engine.calcMode;

        // soundCheckButton serves as a probe for the click-sound state currently set on all
        // buttons.
        boolean fpc = soundCheckButton.isSoundEffectsEnabled();

        // With sound type 0 the system click follows the preference. Other types play a soundPool
        // sample, so the system click is turned off below.
        if (fpc != engine.soundEffects && engine.soundType == 0) {

            engine.setButtonSoundEffects(mainPanel, engine.soundEffects);
            engine.setButtonSoundEffects(subPanel,engine.soundEffects);
            engine.setChildButtonSoundEffects(extraPanel, engine.soundEffects);
            historyButton.setSoundEffectsEnabled(engine.soundEffects);
            memoryButton.setSoundEffectsEnabled(engine.soundEffects);
            themeButton.setSoundEffectsEnabled(engine.soundEffects);
        }

        // Read again because the block above may have just changed it.
        fpc = soundCheckButton.isSoundEffectsEnabled();

        if (fpc && engine.soundType != 0) {

            engine.setButtonSoundEffects(mainPanel, false);
            engine.setButtonSoundEffects(subPanel,false);
            engine.setChildButtonSoundEffects(extraPanel, false);
            historyButton.setSoundEffectsEnabled(false);
            memoryButton.setSoundEffectsEnabled(false);
            themeButton.setSoundEffectsEnabled(false);
        }

        // A sample is loaded only when the sound type changes. Type 0 loads nothing and leaves
        // soundId as it was.
        if (currentSoundType != engine.soundType) {

            if (engine.soundType == 1) {

                soundId = soundPool.load(this, R.raw.btn_sound_1, 1);

            } else if (engine.soundType == 2) {

                soundId = soundPool.load(this, R.raw.btn_sound_2, 1);
            }

            currentSoundType = engine.soundType;
        }


        // firstFocus stays true until the first onWindowFocusChanged, so fonts and sizes are
        // applied once. The 4 dp increase is not added again on later resumes. With density 2.0,
        // each size grows by 8 px.
        if (firstFocus) {


            if (engine.fontType == 0) {

                inputText.setTypeface(null);
                resultText.setTypeface(null);
                memoryText.setTypeface(null);

            } else if (engine.fontType == 1) {

                Typeface clockfont = Typeface.createFromAsset(getAssets(), "digital_font1.ttf");

                inputText.setTypeface(clockfont);
                resultText.setTypeface(clockfont);
                memoryText.setTypeface(clockfont);

                inputTextSize += (displayMetrics.density * 4);
                resultTextSize += (displayMetrics.density * 4);
                subTextSize += (displayMetrics.density * 4);
                engine.displayTextSize += (displayMetrics.density * 4);

            } else if (engine.fontType ==2) {

                Typeface clockfont = Typeface.createFromAsset(getAssets(), "digital_font1_ital.ttf");

                inputText.setTypeface(clockfont);
                resultText.setTypeface(clockfont);
                memoryText.setTypeface(clockfont);

                inputTextSize += (displayMetrics.density * 4);
                resultTextSize += (displayMetrics.density * 4);
                subTextSize += (displayMetrics.density * 4);
                engine.displayTextSize += (displayMetrics.density * 4);
            }

            // sizes are only applied for the known font types
            if (engine.fontType == 0 || engine.fontType == 1 || engine.fontType == 2) {
                // Pixel units, because the sizes were already scaled by density.
                inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                memoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
            }

        }

        if (engine.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (engine.historyLimit > 0) {

            historyStatusView.setText(String.format("%s", "H(ON)"));

        } else {
            historyStatusView.setText(String.format("%s", "H(OFF)"));
        }

        // Material style needs API 21 or later as well as the preference.
        useMaterial = (Build.VERSION.SDK_INT >= 21  && engine.lollipopStyle);

        newThemeIndex = myApp.getThemeIndex();

        // Re-skins only when the theme index or the lollipop style differs from what was last
        // applied.
        if (themeIndex != newThemeIndex || engine.lollipopStyle != myApp.getLollipopStyle().booleanValue()) {

            updateDialogStyle();

            // These tags are set to style groups before the panels are skinned. Shift, hyp and
            // angle get their "10"/"20" tags back only after skinning, so keep this order.
            shiftButton.setTag("SPCB");
            hypButton.setTag("DIGIT");
            angleButton.setTag("DIGIT");
            sinButton.setTag("DIGIT");
            cosButton.setTag("DIGIT");
            tanButton.setTag("DIGIT");
            logButton.setTag("DIGIT");
            sinhButton.setTag("DIGIT");
            coshBtn.setTag("DIGIT");
            tanhButton.setTag("DIGIT");
            lnButton.setTag("DIGIT");
            powButton.setTag("DIGIT");
            findViewById(R.id.msbtn).setTag("DIGIT");
            findViewById(R.id.mplusbtn).setTag("DIGIT");
            findViewById(R.id.mminusbtn).setTag("DIGIT");
            findViewById(R.id.pmbtn).setTag("DIGIT");
            findViewById(R.id.rootbtn).setTag("DIGIT");
            findViewById(R.id.onexbtn).setTag("DIGIT");

            setViewMargins(mainPanel,1);
            setViewMargins(subPanel,2);
            applySkinToButtons(extraPanel);

            if (!TextUtils.isEmpty(inputText.getText().toString()))  {

                refreshInputDisplay();

                engine.colorizeDecimal(resultText, digitColor, decimalColor, exponentColor);
            }

            // Records the applied theme and style, so the next resume skips re-skinning until one
            // of them changes.
            themeIndex = myApp.getThemeIndex();
            myApp.setLollipopStyle(engine.lollipopStyle);

            angleButton.setTag("10");

            applyButtonIcons();

            shiftButton.setTag("20");
            hypButton.setTag("10");

            toggleInverseButtons();

            // Layout animations run only for a re-skin after startup, not during the first resume.
            if (!firstFocus) {

                startLayoutAnimations();
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (firstFocus) {

            // View widths are known only once the window has focus, so the limits are computed
            // here, once. At density 3 and a 1080 px field: 1080 - 20 - 18 = 1042.
            int m = engine.dpToPx(6.0F);

            engine.inputMaxWidth = inputText.getWidth() - 20 - m;
            engine.resultMaxWidth = resultText.getWidth() - 20 - m;

            restoreAngleModeAndInput();

            firstFocus = false;
        }
    }

}
