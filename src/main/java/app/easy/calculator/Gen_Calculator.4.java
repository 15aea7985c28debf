package app.easy.calculator;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

/**
 * Calculator screen. Every drawable and colour choice in the skin pass depends on themeIndex
 * (cases 1–11) and on busy, which switches to the _v21 drawable of the same name.
 */
public class Gen_Calculator extends Activity {

    private ViewFlipper flipper;
    Button historyList;
    private ImageButton imageButtonBack;
    private ImageButton imageButtonMemory;
    private ImageButton calcMemoryButton;
    /**
     * bracketColor, buttonMarginLarge, cursorStart, buttonWidth and buttonHeight all receive
     * resolved colour ints from ContextCompat.getColor in the mode-1 skin pass, not sizes or
     * resource ids. They keep the previous values when mode is not 1 or themeIndex has no case.
     */
    private int bracketColor;
    private int buttonMarginLarge;
    int cursorStart;
    LinearLayout digitLayout1;
    int buttonWidth;
    LinearLayout digitLayout2;
    int buttonHeight;
    LinearLayout addButtonRow;
    private LinearLayout bottomPanel;
    private LinearLayout editPanel;
    /**
     * Passed to setViewMargins for every re-skinned view except in theme 11, which passes
     * altButtonColor instead. Neither value is assigned in the skin pass.
     */
    private int buttonColor;
    private int altButtonColor;
    EditText calcEdit;
    private LinearLayout displayPanel;
    // true when the _v21 drawables are used
    private boolean busy;
    EditText resultField;
    private RelativeLayout displayLayout;
    LinearLayout calcTextLayout;
    private ImageButton expandButton;
    private EditText calcTextEdit;
    private ImageButton collapseButton;
    private ImageButton imageButtonAux;
    private ImageButton historyButton;
    private TextView infoText2;
    private TextView etcInfoText;
    private TextView historyInfoText;
    private TextView expressionView;
    private TextView angleModeView;
    MyApp app;
    /**
     * Skin selector. Cases run 1–11, with 7 as pink and 8 as red, although their cases appear in
     * the order 8 then 7. Any other value leaves the fixed views alone and skips CLEAR and SPCB
     * buttons, while DIGIT buttons still get the white skin.
     */
    int themeIndex;

    // Applies the selected skin. With mode 1 the panels, edit fields and operator buttons are
    // re-skinned too; the tagged text buttons in each row of the given layout are recoloured either way.
    private void applySelectedTheme(LinearLayout layout, int mode){
        // Apply theme to UI

        if (layout == null){return;}

        // Only mode 1 touches the fixed views and the five stored colour fields; any other mode
        // goes straight to the row loop. A null layout returns before this, so the fixed views are
        // not re-skinned either. With mode 1, every view field used below must already be bound.
        // The current content view must also contain every id looked up, or the first missing one
        // throws NullPointerException.
        if (mode == 1) {
            // Skins 1–9 share the common panel and edit-field colours and differ in accent
            // drawables and info-text colours. Skins 10 and 11 switch everything to the blk
            // resources. A new skin needs a case here and a case in both switches of the row loop,
            // or its CLEAR and SPCB buttons are skipped.
            switch (themeIndex){
                case 1: { // orange

                    // The light skins give the slide, undo and redo buttons the white slide
                    // selector; only expandButton's icon carries the skin colour.
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_ong);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    // calcMemoryButton takes the skin's calc selector, the same one the four
                    // arithmetic operators get. The two arrow buttons take the neutral digit
                    // selector.
                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_ong);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    // Both the plain and the _v21 drawable must exist for every skin, since busy
                    // can select either.
                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    // With themeIndex 1 and busy true this is selector_calc_orange_skin_v21; with
                    // busy false it is selector_calc_orange_skin.
                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21: R.drawable.selector_calc_orange_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_ong);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21:R.drawable.selector_calc_orange_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_ong);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21:R.drawable.selector_calc_orange_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_ong);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21: R.drawable.selector_calc_orange_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_ong);
                    setViewMargins(mnsBtn,buttonColor);

                    // In skins 1–9 the equals button takes the plain skin selector, the one SPCB
                    // text buttons get in the row loop, not the calc selector of the other
                    // operators. Its icon is the same in every skin.
                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_orange_skin_v21: R.drawable.selector_orange_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    // The edit fields use the common colours in all light skins, and the
                    // containers behind calcEdit and resultField are painted the same colour as
                    // the fields.
                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    // These five values are only stored here; nothing in this method reads them
                    // back. Orange takes this first value from clr_calc_ong_skin_prs, while the
                    // other light skins use clr_edt1_<skin>_skin_operator. The dot colour in
                    // buttonHeight is common to skins 1–9.
                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_calc_ong_skin_prs);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);


                    // Panel colours are identical across skins 1–9; only 10 and 11 change them.
                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    // angleModeView and infoText2 share the info2 colour; historyInfoText,
                    // etcInfoText and expressionView get info3, info4 and info5.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_ong_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_ong_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_ong_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    // In orange, displayLayout gets the same colour as displayPanel; skins 2–9
                    // give it clr_dsp_pnl2_common_skin.
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    // The flipper shares the digit-panel colour in every skin.
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));


                    break;
                }
                // Blue follows the same steps as orange with blue drawables and per-view info
                // colours.
                case 2: { // blue

                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_blue);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blue);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21: R.drawable.selector_calc_blue_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blue);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21:R.drawable.selector_calc_blue_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blue);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21:R.drawable.selector_calc_blue_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blue);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21: R.drawable.selector_calc_blue_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blue);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_blue_skin_v21: R.drawable.selector_blue_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));



                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blue_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blue_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blue_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }
                // In blue2, all five info views take the single clr_theme_blue2_default colour
                // instead of per-view info colours. Skins 4, 6 and 7 follow the same pattern; 1,
                // 2, 5, 8 and 9 use per-view colours.
                case 3: { // blue2
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_blue2);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blue2);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21: R.drawable.selector_calc_blue2_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blue2);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21:R.drawable.selector_calc_blue2_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blue2);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21:R.drawable.selector_calc_blue2_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blue2);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21: R.drawable.selector_calc_blue2_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blue2);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_blue2_skin_v21: R.drawable.selector_blue2_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));



                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));

                    break;
                }
                // Navy takes one theme-default colour for all info text, like blue2.
                case 4: { // navy
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_navy);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_navy);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21: R.drawable.selector_calc_navy_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_navy);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21:R.drawable.selector_calc_navy_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_navy);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21:R.drawable.selector_calc_navy_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_navy);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21: R.drawable.selector_calc_navy_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_navy);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_navy_skin_v21: R.drawable.selector_navy_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }
                // Green uses per-view info colours, like orange and blue.
                case 5: { // green
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_green);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_green);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21: R.drawable.selector_calc_green_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_green);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21:R.drawable.selector_calc_green_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_green);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21:R.drawable.selector_calc_green_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_green);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21: R.drawable.selector_calc_green_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_green);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_green_skin_v21: R.drawable.selector_green_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_green_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_green_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_green_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Green2 takes one theme-default colour for all info text.
                case 6: { // green2
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_green2);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_green2);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21: R.drawable.selector_calc_green2_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_green2);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21:R.drawable.selector_calc_green2_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_green2);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21:R.drawable.selector_calc_green2_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_green2);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21: R.drawable.selector_calc_green2_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_green2);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_green2_skin_v21: R.drawable.selector_green2_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Red uses per-view info colours. The order of cases in a switch has no effect, so
                // 8 before 7 changes nothing.
                case 8: { // red
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_red);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_red);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_red_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21: R.drawable.selector_calc_red_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_red);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21:R.drawable.selector_calc_red_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_red);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21:R.drawable.selector_calc_red_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_red);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21: R.drawable.selector_calc_red_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_red);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_red_skin_v21: R.drawable.selector_red_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_red_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_red_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_red_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }
                // Pink takes one theme-default colour for all info text.
                case 7: { // pink
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_pink);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_pink);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21: R.drawable.selector_calc_pink_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_pink);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21:R.drawable.selector_calc_pink_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_pink);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21:R.drawable.selector_calc_pink_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_pink);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21: R.drawable.selector_calc_pink_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_pink);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_pink_skin_v21: R.drawable.selector_pink_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));


                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Purple uses per-view info colours.
                case 9: { // purple
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);

                    expandButton.setImageResource(R.drawable.ic_slide_purple);
                    collapseButton.setImageResource(R.drawable.ic_undo_black);
                    historyButton.setImageResource(R.drawable.ic_redo_black);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_purple);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_black);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_black);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);

                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_common_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_common_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);

                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21: R.drawable.selector_calc_purple_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_purple);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);

                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21:R.drawable.selector_calc_purple_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_purple);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21:R.drawable.selector_calc_purple_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_purple);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21: R.drawable.selector_calc_purple_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_purple);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_purple_skin_v21: R.drawable.selector_purple_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    calcTextEdit.setBackgroundResource(R.drawable.textview_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_common_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_common_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));


                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_purple_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_purple_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_purple_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                    break;
                }

                // Black uses the dark slide selector and white icons, and every panel, edit-field
                // and info colour comes from the blk set. busy still picks the _v21 variants for
                // the drawables here.
                case 10: { // black
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);

                    expandButton.setImageResource(R.drawable.ic_slide);
                    collapseButton.setImageResource(R.drawable.ic_undo_white);
                    historyButton.setImageResource(R.drawable.ic_redo_white);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread_white);

                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blk);
                    setViewMargins(calcMemoryButton,buttonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_white);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_white);
                    setViewMargins(imageButtonBack,buttonColor);
                    setViewMargins(imageButtonMemory,buttonColor);

                    if(busy){
                        // The clear button takes a dedicated clear selector here rather than the
                        // calc selector used by skins 1–9.
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_clear_blk_skin_v21);
                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
                    }else{
                        calcMemoryButton.setBackgroundResource(R.drawable.selector_clear_blk_skin);
                        imageButtonBack.setBackgroundResource(R.drawable.selector_digit_blk_skin);
                        imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_blk_skin);
                    }

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);
                    mlpBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21: R.drawable.selector_calc_blk_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blk);
                    setViewMargins(mlpBtn,buttonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);
                    divBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21:R.drawable.selector_calc_blk_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blk);
                    setViewMargins(divBtn,buttonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21:R.drawable.selector_calc_blk_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blk);
                    setViewMargins(plusButton,buttonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21: R.drawable.selector_calc_blk_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blk);
                    setViewMargins(mnsBtn,buttonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    // Unlike skins 1–9, the equals button here shares the calc selector of the
                    // other operators.
                    equalBtn.setBackgroundResource((busy)? R.drawable.selector_calc_blk_skin_v21: R.drawable.selector_calc_blk_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,buttonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));

                    // textview_blk_border replaces the textview_border used by the light skins.
                    calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_blk_skin_fnt));

                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                    // buttonHeight gets the blk dot colour here, where skins 1–9 all use the
                    // common one.
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));



                    // angleModeView takes info1 here, where the other per-view skins give it the
                    // same colour as infoText2.
                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info1_blk_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));

                    break;
                }

                // The second black variant ignores busy throughout and always uses the single blk2
                // drawables. It passes altButtonColor to setViewMargins instead of buttonColor.
                // Its edit-field, panel and info colours match theme 10.
                case 11: { // black, second variant
                    expandButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    collapseButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    historyButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);

                    expandButton.setImageResource(R.drawable.ic_slide);
                    collapseButton.setImageResource(R.drawable.ic_undo_white);
                    historyButton.setImageResource(R.drawable.ic_redo_white);
                    historyList.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);

                    imageButtonAux.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                    imageButtonAux.setImageResource(R.drawable.ic_spread_white);

                    // There is no busy branch here; blk2 has only one variant of each drawable.
                    calcMemoryButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                    calcMemoryButton.setImageResource(R.drawable.ic_left_clear_blk);
                    setViewMargins(calcMemoryButton,altButtonColor);
                    imageButtonBack.setImageResource(R.drawable.ic_next_white);
                    imageButtonMemory.setImageResource(R.drawable.ic_previous_white);
                    setViewMargins(imageButtonBack,altButtonColor);
                    setViewMargins(imageButtonMemory,altButtonColor);

                    imageButtonBack.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                    imageButtonMemory.setBackgroundResource(R.drawable.selector_digit_blk2_skin);

                    // operator button

                    ImageButton mlpBtn = findViewById(R.id.mlpbtn);
                    mlpBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    mlpBtn.setImageResource(R.drawable.ic_calc_mul_blk);
                    setViewMargins(mlpBtn,altButtonColor);

                    ImageButton divBtn = findViewById(R.id.divbtn);
                    divBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    divBtn.setImageResource(R.drawable.ic_calc_div_blk);
                    setViewMargins(divBtn,altButtonColor);

                    ImageButton plusButton = findViewById(R.id.plusbtn);
                    plusButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    plusButton.setImageResource(R.drawable.ic_calc_plus_blk);
                    setViewMargins(plusButton,altButtonColor);

                    ImageButton mnsBtn = findViewById(R.id.minusbtn);
                    mnsBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    mnsBtn.setImageResource(R.drawable.ic_calc_minus_blk);
                    setViewMargins(mnsBtn,altButtonColor);

                    ImageButton equalBtn = findViewById(R.id.equalbtn);
                    // All five operators, equals included, share selector_calc_blk2_skin.
                    equalBtn.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                    equalBtn.setImageResource(R.drawable.ic_calc_equeal_blk);
                    setViewMargins(equalBtn,altButtonColor);

                    calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                    calcEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));

                    calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
                    calcTextEdit.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt1_blk_skin_fnt));
                    resultField.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                    resultField.setTextColor(ContextCompat.getColor(this,  R.color.clr_edt2_blk_skin_fnt));


                    buttonMarginLarge = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                    bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                    cursorStart = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                    buttonWidth = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                    buttonHeight = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

                    bottomPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                    editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                    calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));

                    angleModeView.setTextColor(ContextCompat.getColor(this, R.color.clr_info1_blk_skin_img_fnt));
                    infoText2.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                    historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                    etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                    expressionView.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                    findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                    findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));

                    displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                    displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));

                    digitLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    digitLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                    flipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                    break;
                }

                // With no matching case, the fixed views and the five colour fields keep what the
                // previous call set.
                default:
                    break;
            }
        }

        // Recolour the tagged text buttons in each row of the layout
        for (int row = 0; row < layout.getChildCount(); row++) {
            // Each direct child of layout is treated as a row and cast to LinearLayout; any other
            // view type there throws ClassCastException.
            LinearLayout rowLayout = (LinearLayout) layout.getChildAt(row);
            // A null row ends the whole pass, not just this row, so later rows are left unchanged.
            if (rowLayout == null) return;
            // Only the row's direct children are visited. A tagged nested layout inside a row
            // would reach the Button cast below and throw.
            for(int column = 0; column < rowLayout.getChildCount(); column++){
                // Skips image buttons, matched by class name in View.toString, so any subclass
                // whose name contains ImageButton is skipped too. Also skips every child without a
                // tag. Each remaining child must be a Button, or the cast below throws
                // ClassCastException.
                if(rowLayout.getChildAt(column).toString().contains("ImageButton")
                        || rowLayout.getChildAt(column).getTag() == null) continue;
                Button button = (Button) rowLayout.getChildAt(column);
                // setViewMargins runs before the tag is examined. A button whose tag matches no
                // branch, or whose skin has no CLEAR or SPCB case, still gets this call but keeps
                // its old background and text colour.
                setViewMargins(button, themeIndex == 11 ? altButtonColor : buttonColor);

                // Holds a colour resource id, resolved once at the end of the iteration. Every
                // branch either assigns it or continues, which keeps it definitely assigned.
                int textColor;
                // Tags are compared through toString() and are case-sensitive, so "digit" matches
                // no branch.
                if(button.getTag().toString().equals("DIGIT")){
                    // DIGIT buttons depend only on whether the skin is 10, 11 or anything else.
                    // Any other value, including one with no case such as 0, gets the white digit
                    // skin.
                    if (themeIndex == 10) {
                        button.setBackgroundResource((busy)? R.drawable.selector_digit_blk_skin_v21: R.drawable.selector_digit_blk_skin);
                        textColor = R.color.clr_dgt_blk_skin_fnt;
                    } else if (themeIndex == 11) {
                        // Theme 11 ignores busy here as well.
                        button.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                        textColor = R.color.clr_dgt_blk_skin_fnt;
                    } else {
                        button.setBackgroundResource((busy)? R.drawable.selector_digit_white_skin_v21: R.drawable.selector_digit_white_skin);
                        // Light skins use clr_dgt_black_skin_fnt, a different resource from the
                        // clr_dgt_blk_skin_fnt used by 10 and 11.
                        textColor = R.color.clr_dgt_black_skin_fnt;
                    }
                }else if(button.getTag().toString().equals("CLEAR")) {
                    // CLEAR buttons take the same calc selector as the skin's operator buttons and
                    // calcMemoryButton. All light skins share clr_dgt_common_skin_fnt.
                    switch (themeIndex) {
                        case 1:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_orange_skin_v21: R.drawable.selector_calc_orange_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 2:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_blue_skin_v21: R.drawable.selector_calc_blue_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 3:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_blue2_skin_v21: R.drawable.selector_calc_blue2_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 4:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_navy_skin_v21: R.drawable.selector_calc_navy_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 5:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_green_skin_v21: R.drawable.selector_calc_green_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 6:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_green2_skin_v21: R.drawable.selector_calc_green2_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 8:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_red_skin_v21: R.drawable.selector_calc_red_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 7:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_pink_skin_v21: R.drawable.selector_calc_pink_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 9:
                            button.setBackgroundResource((busy)? R.drawable.selector_calc_purple_skin_v21: R.drawable.selector_calc_purple_skin);
                            textColor = R.color.clr_dgt_common_skin_fnt;
                            break;
                        case 10:
                            button.setBackgroundResource((busy)? R.drawable.selector_clear_blk_skin_v21: R.drawable.selector_clear_blk_skin);
                            // Theme 10 alone uses clr_clear_skin_fnt for CLEAR; theme 11 reuses
                            // the digit font colour.
                            textColor = R.color.clr_clear_skin_fnt;
                            break;
                        case 11:
                            button.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                            textColor = R.color.clr_dgt_blk_skin_fnt;
                            break;
                        // With no case for this themeIndex, the button is skipped before any
                        // background or text colour is set.
                        default:
                            continue;
                    }
                }else if(rowLayout.getChildAt(column).getTag().toString().equals("SPCB")){
                    switch (themeIndex) {
                        case 1:
                            button.setBackgroundResource((busy)? R.drawable.selector_orange_skin_v21: R.drawable.selector_orange_skin);
                            textColor = R.color.white;
                            break;
                        case 2:
                            button.setBackgroundResource((busy)? R.drawable.selector_blue_skin_v21: R.drawable.selector_blue_skin);
                            textColor = R.color.white;
                            break;
                        case 3:
                            button.setBackgroundResource((busy)? R.drawable.selector_blue2_skin_v21: R.drawable.selector_blue2_skin);
                            textColor = R.color.white;
                            break;
                        case 4:
                            button.setBackgroundResource((busy)? R.drawable.selector_navy_skin_v21: R.drawable.selector_navy_skin);
                            textColor = R.color.white;
                            break;
                        case 5:
                            button.setBackgroundResource((busy)? R.drawable.selector_green_skin_v21: R.drawable.selector_green_skin);
                            textColor = R.color.white;
                            break;
                        case 6:
                            button.setBackgroundResource((busy)? R.drawable.selector_green2_skin_v21: R.drawable.selector_green2_skin);
                            textColor = R.color.white;
                            break;
                        case 8:
                            button.setBackgroundResource((busy)? R.drawable.selector_red_skin_v21: R.drawable.selector_red_skin);
                            textColor = R.color.white;
                            break;
                        case 7:
                            button.setBackgroundResource((busy)? R.drawable.selector_pink_skin_v21: R.drawable.selector_pink_skin);
                            textColor = R.color.white;
                            break;
                        case 9:
                            button.setBackgroundResource((busy)? R.drawable.selector_purple_skin_v21: R.drawable.selector_purple_skin);
                            textColor = R.color.white;
                            break;
                        case 10:
                            // Theme 10 has a single SPCB drawable and ignores busy here. Theme 11
                            // gives SPCB buttons the operator selector.
                            button.setBackgroundResource(R.drawable.selector_spc_blk_skin);
                            textColor = R.color.clr_spcb_skin_fnt;
                            break;
                        case 11:
                            button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                            textColor = R.color.clr_spcb_skin_fnt;
                            break;
                        default:
                            continue;
                    }
                }else{
                    // Any other tag leaves the button with only the setViewMargins call above.
                    continue;
                }
                // With themeIndex 5, a DIGIT button resolves clr_dgt_black_skin_fnt here and a
                // SPCB button resolves R.color.white.
                button.setTextColor(ContextCompat.getColor(this,textColor));
            }
        }

    }
}
