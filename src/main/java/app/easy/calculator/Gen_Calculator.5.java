package app.easy.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Locale;

public class Gen_Calculator extends Activity{
	boolean isRestored = false;
	Boolean isError;
	private boolean flag;
	private String lastExpression;
	private boolean editingHistory;
	private Boolean autoClear;
	private int selectedIndex;
	int scale;
	// Shows the history position as "count/position"
	private TextView expressionView;
	private Cursor historyCursor;

	private final ArrayList<String> historyEntries;
	private final ArrayList<HistoryEntry> history;

	int cursorStart;
	int buttonWidth;
	int buttonHeight;

	Button currentButton;
	private int dialogStyleRes;
	float digitTextSize;
	float resultTextSize;
	private ViewFlipper mFlipper;
	private Animation animationSlideIn;
	private Animation animationSlideOut;

	EditText calcEdit;
	EditText resultField;
	Button clearButton;
	Button clearAllButton;
	Button actionButton;
	Button digit1Btn;
	private Button ansButton;
	private Button functionButton;

	private Button angleButton;
	private TextView angleModeView;

	private ExpressionEvaluator calculatorUtil;
	private MemoryDbAdapter configDbAdapter;
	CalculatorEngine calcEngine;
	private HistoryDbAdapter historyDbAdapter;
	MyApp app;

	int themeIndex;
	LinearLayout calcTextLayout;
	Button fmeBtn;
	Button invBtn;
	/**
	 * 16 significant digits, rounded HALF_UP. For example, 1/3 becomes 0.3333333333333333.
	 */
	private final MathContext mathContext = new MathContext(16);
	private Boolean animateOn;
	boolean errorState = false;
	private ImageButton fontChangeButton;
	private ImageButton closeButton;

	/**
	 * Records the given display text together with the current cursor position.
	 *
	 * @param value display text
	 */
	private void addHistory(String value) {
		// The entry's id holds the cursor position, not a row id, so the caret can be restored
		// with the text.
		HistoryEntry he = new HistoryEntry();
		he.setText(value);
		he.setId(calcEdit.getSelectionStart());
		history.add(he);
		// selectedIndex always points at the newest entry after a record.
		selectedIndex = history.size() - 1;
	}

	/**
	 * Show expression quick-select dialog (onClick to number button).
	 * @param symbol Clicked number
	 * @param fmtItem Result
	 */
	private void showExpressionChoices(String symbol, String fmtItem) {
		// The same array is passed to the listener, so the labels and their order decide which
		// expression a click produces.
		final CharSequence[] options = {
				symbol,
				"ANS + " + symbol,
				"ANS - " + symbol,
				"ANS × " + symbol,
				"ANS ÷ " + symbol
		};
		new android.app.AlertDialog.Builder(Gen_Calculator.this, dialogStyleRes)
				.setTitle(getResources()
						.getString(R.string.select_expression))
				.setItems(options, new ExpressionChoiceListener(this, options, fmtItem)).show();
	}

	/**
	 * Calculating expressions
	 * @param strDigit numeric character selected
	 * @param fmtItem result
	 * @param opType input type (DIGIT, OPER, DEL, ...)
	 * @param widget passed on when the result is displayed
	 * @param activity whether to record the display lines in the history
	 * @param keyboard whether to apply the input to the edit field first
	 * @return continue or not
	 */
	final boolean calculate(String strDigit, String fmtItem,
										   String opType, Boolean widget,
										   Boolean activity, Boolean keyboard) {
		String strItem = fmtItem.replace(" ", "");
		String strOperator = strDigit.replace(" ", "");
		// A history entry other than the newest is being edited, so the current display lines are
		// first stored as a new entry. selectedIndex of -1 means nothing is selected.
		if (editingHistory&&history.size()>0&&!(selectedIndex==-1||selectedIndex==history.size()-1)){
			if (activity) {
				if (calcEngine.displayLines.size() > 0) {
					// List.toString gives "[a, b]"; stripping the brackets and turning ", " into
					// newlines stores ["1+2", "3"] as "1+2\n3".
					addHistory(calcEngine.displayLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
				}
			}
			editingHistory = false;
		}
		if (keyboard) {
			// A true return from applyInput ends handling here, before any history record or
			// evaluation.
			if (calcEngine.applyInput(calcEdit, strOperator, strItem, opType, digitTextSize)){return false;}
			refreshInputDisplay();
		}
		if (activity) {
			if (calcEngine.displayLines.size() > 0) {
				addHistory(calcEngine.displayLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
			}
		}

		boolean bAutoCalc=false;
		// With auto calculation off, evaluation still happens after an operator, percent or
		// closing bracket, or after a deletion that leaves the text ending in an operator, '%' or
		// ')'.
		if (!calcEngine.autoCalculation) {
			if (opType.equals("DEL") || opType.equals("CEDEL")) {
				String lastSign = calcEngine.getOperatorBefore(calcEdit.getText().toString(), 0);
				final int inputLength = calcEdit.getText().toString().length();
				if (!lastSign.isEmpty()) {
					bAutoCalc = true;
				} else {
					// Guards charAt(inputLength - 1) against empty text.
					if (inputLength < 1) {
						bAutoCalc = false;
					} else if (calcEdit.getText().toString().charAt(inputLength - 1) == '%'||calcEdit.getText().toString().charAt(inputLength - 1) == ')') {
						bAutoCalc = true;
					}
				}
			} else if (opType.equals("OPER") || opType.equals("PERSENT") || opType.equals("DGT_OPER") || opType.isEmpty()||opType.equals("EBRACK")) {
				bAutoCalc = true;
			}
		}

		if(calcEngine.autoCalculation||bAutoCalc){
			StringBuilder stringBuilder = new StringBuilder(calcEdit.getText().toString());

			if (stringBuilder.toString().isEmpty()) {
				return false;
			}

			// A trailing operator is dropped before evaluating, so "12+" evaluates as "12" and the
			// result updates while the next operand is still missing.
			String lastSign = calcEngine.getOperatorBefore(stringBuilder.toString(), 0);
			if (!lastSign.isEmpty()) {
				stringBuilder.delete(stringBuilder.length()-lastSign.length(),stringBuilder.length());
			}

			if (stringBuilder.toString().isEmpty()) {
				resultField.setText("");
				resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				return false;
			}
			int lastPos=stringBuilder.length() - 1;
			// An expression ending in '(' cannot be evaluated yet. It returns true so input goes
			// on, and the old result is cleared only when the key was a deletion.
			if (stringBuilder.charAt(lastPos) == '(') {
				if (opType.equals("DEL") || opType.equals("CEDEL")) {
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				}
				return true;
			}else if(lastPos==0&&stringBuilder.charAt(lastPos) == '-'){
				resultField.setText("");
				resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				return true;
			}
			animateOn=true;
			lastExpression = calcEngine.normalizeExpression(stringBuilder.toString().replace("\n", ""));
				try {
				// Grouping separators are removed before evaluation. With "," as the separator,
				// "1,234+1" is evaluated as "1234+1".
				String inputCalcSub=lastExpression.replace(calcEngine.groupingSeparatorStr,"");

					String rs=calculatorUtil.evaluate(inputCalcSub, mathContext);

					// evaluate reports failures as the strings "", "ZERO_DIV", "Infinity", "NaN"
					// and "FACT_LEN_ERROR". Each clears the error and animation flags and returns
					// false.
					if (rs.isEmpty()) {
						errorState=false;
						isRestored=false;
						animateOn=false;
						resultField.setText("");
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("ZERO_DIV")) {
						// Division by zero shows a message only if errorState was already set.
						// Otherwise the result is just blanked.
						if(errorState){
							resultField.setText(getResources().getString(R.string.calc_rst_err_msg1));
						}else{
							resultField.setText("");
						}
						errorState=false;
						isRestored=false;
						animateOn=false;
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("Infinity")) {
						errorState=false;
						isRestored=false;
						animateOn=false;
						resultField.setText(getResources().getString(R.string.calc_rst_err_msg2));
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("NaN")) {
						errorState=false;
						isRestored=false;
						animateOn=false;
						resultField.setText(getResources().getString(R.string.calc_rst_err_msg1));
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						return false;
					} else if (rs.equals("FACT_LEN_ERROR")) {
						errorState=false;
						isRestored=false;
						animateOn=false;
						resultField.setText("");
						resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
						Toast.makeText(
								Gen_Calculator.this,
								getString(R.string.fact_input_error),
								Toast.LENGTH_SHORT).show();
						return false;
					}
					String result = calcEngine.formatResult(rs, fmeBtn.getTag().toString(), mathContext);
					calcEngine.fitTextWithAnimation(Gen_Calculator.this,resultField, result, resultTextSize,widget);
					calcEngine.colorizeDecimal(resultField,cursorStart,buttonHeight,buttonWidth);
				} catch (NumberFormatException e) {
					errorState=false;
					isRestored=false;
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
					animateOn=false;
					return false;
				} catch (Exception e) {
					errorState=false;
					isRestored=false;
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
					animateOn=false;
					return false;
				} catch (OutOfMemoryError e) {
					errorState=false;
					isRestored=false;
					Toast.makeText(Gen_Calculator.this, getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
					resultField.setText("");
					resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
					animateOn=false;
					return false;
				}
		}
		return true;
	}

	final void openSimpleCalculator(){
		Intent intent = new Intent(Gen_Calculator.this,Simple_Calculator.class);
		startActivity(intent);
		// overridePendingTransition must follow startActivity and finish directly for the fade to
		// replace the default transition.
		finish();
		overridePendingTransition(R.anim.loadfadein, R.anim.loadfadeout);
	}

	/**
	 * The style is persisted before it is applied. Style 1 puts the long_click drawable under six
	 * buttons and style 2 removes it; other values are saved but change nothing.
	 */
	private void applyButtonIconStyle(int buttonIconStyle) {
		SharedPreferences btnChgPref = getSharedPreferences("BtnChgPref",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = btnChgPref.edit();
		editor.putInt("IMAGE_EXPRESS", buttonIconStyle);
		editor.apply();

		if (buttonIconStyle == 1) {
				currentButton = findViewById(R.id.msbtn);
				currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

				currentButton = findViewById(R.id.mplusbtn);
				currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

				currentButton = findViewById(R.id.mminusbtn);
				currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

			currentButton = findViewById(R.id.pmbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

			currentButton = findViewById(R.id.rootbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

			currentButton = findViewById(R.id.onexbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);

		} else if (buttonIconStyle == 2) {
			currentButton = findViewById(R.id.msbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.mplusbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.mminusbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.pmbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.rootbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currentButton = findViewById(R.id.onexbtn);
			currentButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		}
	}

	private void animateGroupIn(ViewGroup group) {
		// true makes all parts of the set share one interpolator.
		AnimationSet as = new AnimationSet(true);
		Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		alphaIn.setDuration(700);
		as.addAnimation(alphaIn);
		// Moves from one own width to the left back into place, giving a 700 ms slide-in with
		// fade.
		Animation tranlate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		tranlate.setDuration(700);
		as.addAnimation(tranlate);
		group.startAnimation(as);
	}

	/**
	 * 電卓画面表示数字の送信
	 * @param strDisplay
	 *            電卓画面表示数字
	 */
	private void sendKeypadInput(String strDisplay) {
		// Stored under kind "1", the same kind clearKeypadInput deletes.
		configDbAdapter.insertByKind("1", strDisplay);
	}

	/**
	 * Calculating and displaying the results.
	 * @param strDigit strDigit
	 * @return the formatted result
	 */
	private String evaluateExpression(String strDigit) {
		strDigit = strDigit.replace(" ", "");
		if (strDigit.length() == 0) {
			return "";
		}
		lastExpression = calcEngine.normalizeExpression(strDigit.replace("\n", ""));
		String rs="";
		try {
			// If formatResult throws after evaluate succeeded, the raw unformatted rs is returned.
			// If evaluate throws, "" is returned.
			rs=calculatorUtil.evaluate(lastExpression.replace(calcEngine.groupingSeparatorStr,""), mathContext);

			if (rs.isEmpty()) {
				Toast.makeText(this,getString(R.string.operation_error),Toast.LENGTH_SHORT).show();
				return "";
			} else {
				return calcEngine.formatResult(rs, fmeBtn.getTag().toString(), mathContext);
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this,getString(R.string.operation_error)+" : "+e.getMessage(), Toast.LENGTH_SHORT).show();
			resultField.setText("");
			resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
		} catch (Exception e) {
			Toast.makeText(this,getString(R.string.operation_error)+" : "+e.getMessage(), Toast.LENGTH_SHORT).show();
			resultField.setText("");
			resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
		}  catch (OutOfMemoryError e) {
			Toast.makeText(Gen_Calculator.this, getString(R.string.amount_exceeding_the_limit)+" : "+e.toString(), Toast.LENGTH_SHORT).show();
			resultField.setText("");
			resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
		}
		return rs;
	}

	private void scheduleDelayedTask() {
		Handler alarm = new Handler();
		Runnable task = new CalcRefreshTask(this);
		// The refresh runs once, 500 ms later, on the looper of the calling thread.
		alarm.postDelayed(task, 500);
	}

	/**
	 * The tag records the function code. Codes with no case, such as 12, keep the old label but
	 * still update the tag.
	 */
	@SuppressLint("SetTextI18n")
	private void setButtonLabel(int nextValue) {
		switch (nextValue) {
			case 3:
				currentButton.setText(String.format("%s", "Mod"));
				break;
			case 6:
				currentButton.setText(Html.fromHtml("X<small><sup>y</sup></small>"));
				break;
			case 10:
				currentButton.setText("√");
				break;
			case 7:
				currentButton.setText(Html.fromHtml("<small><sup>y</sup></small>\u221AX"));
				break;
			case 8:
				currentButton.setText(Html.fromHtml("<small><sup>3</sup></small>\u221AX"));
				break;
			case 1:
				currentButton.setText("(");
				break;
			case 2:
				currentButton.setText(")");
				break;
			case 13:
				currentButton.setText("±");
				break;
			case 11:
				currentButton.setText("1/x");
				break;
			case 4:
				currentButton.setText(Html.fromHtml("X<small><sup>2</sup></small>"));
				break;
			case 5:
				currentButton.setText(Html.fromHtml("X<small><sup>3</sup></small>"));
				break;
			case 9:
				currentButton.setText(Html.fromHtml("10<small><sup>x</sup></small>"));
				break;
			case 14:
				currentButton.setText("M+");
				break;
			case 15:
				currentButton.setText("M-");
				break;
			case 18:
				currentButton.setText(String.format("%s", "MS"));
				break;
			case 19:
				currentButton.setText(String.format("%s", "MM"));
				break;
			case 17:
				currentButton.setText(String.format("%s", "MR"));
				break;
			case 16:
				currentButton.setText(String.format("%s", "MC"));
				break;
		}
		currentButton.setTag(String.valueOf(nextValue));
	}

	private void animateGroupOut(ViewGroup group) {
		AnimationSet as = new AnimationSet(true);
		Animation alphaOut = new AlphaAnimation(2.0f, 0.0f);
		alphaOut.setDuration(700);
		as.addAnimation(alphaOut);
		// Slides the group one own width to the left over 700 ms.
		Animation tranlate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		tranlate.setDuration(700);
		as.addAnimation(tranlate);
		group.startAnimation(as);
	}

	private void showPreviousPage() {
		if(invBtn.getTag()=="20"){
			toggleInverseButtons();
		}
		mFlipper.setInAnimation(animationSlideIn);
		mFlipper.setOutAnimation(animationSlideOut);
		mFlipper.showPrevious();
	};

	private void animateGroupFromTop(ViewGroup group) {
		AnimationSet as = new AnimationSet(true);
		Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		alphaIn.setDuration(800);
		as.addAnimation(alphaIn);

		// Drops in from one own height above over 800 ms.
		Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translate.setDuration(800);
		as.addAnimation(translate);
		group.startAnimation(as);
	}

	/**
	 * Tag "20" with isRestored true marks ANS as pressed, and "10" with false as normal. Themes 10
	 * and 11 share a colour; an unlisted theme keeps the old colour but still gets tag "20".
	 */
	private void updateAnsButton(String mode) {
		if (mode.equals("10")) {
			if (themeIndex == 1) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_ong_skin_ans_prs));
			} else if (themeIndex == 2) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_blue_skin_ans_prs));
			} else if (themeIndex == 3) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_blue2_skin_ans_prs));
			} else if (themeIndex == 4) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_navy_skin_ans_prs));
			} else if (themeIndex == 5) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_green_skin_ans_prs));
			} else if (themeIndex == 6) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_green2_skin_ans_prs));
			} else if (themeIndex == 10) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_blk_skin_ans_prs));
			} else if (themeIndex == 11) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_blk_skin_ans_prs));
			} else if (themeIndex == 8) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_red_skin_ans_prs));
			} else if (themeIndex == 7) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_pink_skin_ans_prs));
			} else if (themeIndex == 9) {
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_purple_skin_ans_prs));
			}
			isRestored = true;
			actionButton.setTag("20");
		} else {
			actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));
			isRestored = false;
			actionButton.setTag("10");
		}
	}

	final void openHistory() {
		// History is written only when there is something to save, limited by historyWriteSize.
		// The result returns with request code 1.
		if(historyEntries.size() > 0){
			historyDbAdapter.saveHistory(historyEntries, calcEngine.historyWriteSize);
		}
		Intent intent = new Intent(Gen_Calculator.this,HistoryAct.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Shows a history entry of the form "expression=result" in the input and result fields.
	 */
	@SuppressLint("SetTextI18n")
	private void showResult(String strDigit) {
		if(!TextUtils.isEmpty(strDigit)){
			// Only the first '=' splits the entry, so "2+3=5" gives expression "2+3" and result
			// "5". Entries without '=' are ignored.
			int cutIndex = strDigit.indexOf("=");
			if(cutIndex > -1){
			    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
				resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				String fmtItem;
				// Tag "10" is the normal ANS state, and the input is replaced by the stored
				// expression. With tag "20" the input is kept and only the result is shown.
				if (actionButton.getTag().equals("10")) {
					calcEdit.setText("");
					calcEngine.displayLines.clear();
					calcEdit.setText(strDigit.substring(0, cutIndex));
					resultField.setText("");
					fmtItem = strDigit.substring(cutIndex + 1);
					fmtItem = calcEngine.formatResult(fmtItem, fmeBtn.getTag().toString(), mathContext);
					errorState=false;
				} else {
					resultField.setText("");
					fmtItem = strDigit.substring(cutIndex + 1);
					fmtItem = calcEngine.formatResult(fmtItem, fmeBtn.getTag().toString(), mathContext);
				}
				isError = true;
				calcEngine.setInputText(calcEdit, "", digitTextSize);
				refreshInputDisplay();
				// Expressions with sin, cos or tan are evaluated again rather than showing the
				// stored result.
				if (calcEdit.getText().toString().contains("sin(")||calcEdit.getText().toString().contains("cos(")||calcEdit.getText().toString().contains("tan(")) {
					if(!calculate("", "", "", false,true,false)){
						return;
					}
				}else{
					calcEngine.fitTextWithAnimation(Gen_Calculator.this,resultField, fmtItem, resultTextSize, false);
					calcEngine.colorizeDecimal(resultField,cursorStart,buttonHeight,buttonWidth);
				}
				flag = true;
				// Position is shown 1-based. A cursor with 5 rows at position 2 shows "5/3".
				expressionView.setText(String.format(Locale.getDefault(), "%d%s%d", historyCursor.getCount(), "/", historyCursor.getPosition() + 1));
				if(calcTextLayout.getVisibility() == View.VISIBLE){
					updateSecondaryInput();
				}
				calcEdit.setSelection(calcEdit.length());
			}
		}
	}

	final void clearHistory(){
		history.clear();
		// -1 marks no selection, which the editing check in calculate treats like the newest
		// entry.
		selectedIndex =-1;
	}

	/**
	 * Shows the operator selection dialog for the clicked number.
	 * @param inputText number clicked
	 */
	private void showOperatorChoices(String inputText) {
		// Dialog labels come from R.array.operater_list. The listener gets these symbols together
		// with the clicked number.
		final CharSequence[] items = { "+", "-","\u00D7", "\u00F7"};
		new android.app.AlertDialog.Builder(this, dialogStyleRes)
				.setTitle(getResources().getString(R.string.select_operator))
				.setItems(R.array.operater_list,
						new OperatorChoiceListener(this,items,inputText)).show();
	}

	/**
	 * Delete of expression storage information (memory)
	 */
	private void clearKeypadInput() {
		try{
			configDbAdapter.deleteByKind("1");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles a number key press.
	 * @param v the number pressed
	 */
	private void inputDigit(String v) {
		// Errors after a result with autoClear on lead to a choice between starting over and
		// chaining with ANS. Otherwise, a digit typed right after a non-operator other than '('
		// asks which operator to insert.
		scale = calcEdit.getSelectionStart();
		if(errorState&&autoClear){
			showExpressionChoices(v,resultField.getText().toString());
		}else {
			// The character before the cursor is examined. At cursor 0 the first character is used
			// instead.
			int scal=scale;
			if(scal>0){
				scal-=1;
			}
			String str = calcEngine.getOperatorAt(calcEdit.getText().toString(), scal);
			char lc = ' ';
			if(str.trim().isEmpty()) {
				lc = calcEdit.getText().toString().charAt(scal);
			}
			if(!calcEdit.getText().toString().isEmpty()&&str.trim().isEmpty()&&!(lc=='(')){
				showOperatorChoices(v);
			}else {
				calculate(v, "", "DIGIT", false,true, true);
			}
		}
	}
}
