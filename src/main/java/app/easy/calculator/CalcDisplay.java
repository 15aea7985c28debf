package app.easy.calculator;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

class CalcDisplay {
    /**
     * Separators are read once, in either constructor, from the default-locale
     * DecimalFormatSymbols. The String copies serve replace, contains and indexOf calls, and the
     * Character copies serve the char comparisons in the scanning loops.
     */
    String decimalSeparatorStr;
    String groupingSeparatorStr;
    Character decimalSeparator;
    Character groupingSeparator;
    /**
     * An ICU pattern with one integer digit, up to 29 optional fraction digits and an exponent
     * that always carries its sign. formatResult uses it when the caller forces scientific output
     * or the value is too long for plain digits.
     */
    final android.icu.text.DecimalFormat scientificFormat = new android.icu.text.DecimalFormat("0.#############################E+0");
    /**
     * Used for plain results, for grouping integer parts and for the percent result. It has no
     * initial value, so it must be assigned before formatGrouped, formatResult or the PERSENT key
     * is used.
     */
    DecimalFormat decimalFormat;
    /**
     * Tokens that colorOperators, colorizeOperatorsBold and step 4 of normalizeExpression look
     * for, one full pass per entry in array order. Multi-letter names are matched as plain
     * substrings.
     */
    private final String[] operatorTokens = {"-", "×", "+", "÷", "√", "(", ")", "^", "Mod", "nPr", "nCr", "%", "Or", "Xor", "And", "Rsh", "Lsh", "yroot"};
    /**
     * Operators that spaceOperators surrounds with blanks, so wrapExpression can treat the
     * blank-separated runs as operands. It holds '/', which operatorTokens does not.
     */
    private final String[] binaryOperators = {"-", "+", "×", "÷", "/", "^", "yroot", "Mod", "nPr", "nCr", "%"};
    /**
     * Read only through indexOf(char), so it acts as a set of single characters. Any letter in it,
     * such as 'o', 'd' or 'r', counts as an operator character when the code decides whether a '-'
     * is a sign.
     */
    private final String operatorChars = "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh";
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * True when the locale's decimal separator is anything but '.'. formatResult then maps that
     * separator to '.' before handing the text to BigDecimal.
     */
    Boolean commaIsDecimal = false;
    /**
     * Longest number allowed once grouping separators are removed. applyInput checks it only for
     * DIGIT input, and a '-' and the decimal separator still count toward the limit.
     */
    int maxDigits = 17;
    /**
     * The preference-backed fields from here on are assigned in loadPreferences. Until it runs
     * they keep Java defaults: 0, false, and null for the boxed keepScreenOn.
     */
    int slideButtonAutoClose;
    int firstExecuteScreen;
    /**
     * Forced to 0 by loadPreferences unless the stored value lies in 1..6.
     */
    int decimalPlace;
    /**
     * Operator inserted automatically when a digit, a function or '(' follows a closing
     * parenthesis (or, for functions and '(', a digit). The value "NO_SET" turns that case into a
     * refused key instead.
     */
    private String operatorAutoAdd;
    /**
     * Selects the animation fitTextWithAnimation plays: 1 to 4 pick a slide direction, and any
     * other value plays none.
     */
    private int resultAnimationEffect;
    boolean baseColor;
    int dialogColor1;
    int dialogColor2;
    int calculationWindowFont;
    int customBtnSoundKey;
    int soundVolume;
    int vibrateStrength;
    int historyWriteSize;
    boolean buttonSound;
    boolean autoCalculation;
    boolean buttonRippleEffect;
    Boolean keepScreenOn;
    private final String keyCode = "YOUR_KEY_CODE";
    /**
     * Pixel width that fitTextWithAnimation sizes against. fitWidth plays the same role for
     * setWrappedDisplay, applyInput and autoSizeAndWrap, and those methods stop early while their
     * width is not positive.
     */
    int targetWidth;
    int fitWidth;
    /**
     * Lower bound in pixels for every shrinking loop in this class.
     */
    float minTextSize;
    /**
     * 16 significant digits. The percent path in applyInput evaluates with it, and formatResult
     * switches its length limit to 34 only when handed a context whose precision is exactly 34.
     */
    MathContext mathContext = new MathContext(16);
    public final int stateOne = 1;
    public final int stateThree = 3;
    public final int stateFour = 4;
    public final int stateFive = 5;
    /**
     * The current text split into display lines, without their '\n' characters. The EditText is
     * rebuilt by joining these with newlines, and applyInput refuses to act when the joined length
     * differs from the field's length.
     */
    final ArrayList<String> displayLines = new ArrayList<>();
    /**
     * Scratch result of analyzeLastToken. It is overwritten on every call, so applyInput reads it
     * right after each analysis.
     */
    private final LastToken lastToken = new LastToken();

    /**
     * tokenLength is the length of the operator or function opener left of the cursor, or 1 for
     * anything else. tokenType is "OPER", "FUNC", "ETC" or "NONE". tokenCount counts the digits,
     * separators, newlines and exponent pairs of the trailing number, and tokenChar is the
     * character just left of the cursor.
     */
    private class LastToken {
        int tokenLength;
        String tokenType;
        int tokenCount;
        boolean hasExponent;
        Character tokenChar;
    }

    /**
     * Each search starts one past the previous match, so overlapping matches all count: "aaa" with
     * "aa" gives 2. Empty text or an empty needle gives 0.
     */
    private int countOccurrences(String text, String substr) {
        if (TextUtils.isEmpty(text)) return 0;
        if (substr.isEmpty()) return 0;

        int count = 0;
        int index = -1;
        while ((index = text.indexOf(substr, index + 1)) >= 0) {
            count++;
        }
        return count;
    }

    /**
     * Returns the index just past the n-th match, or -1 when there are fewer than n matches or n
     * is not positive. Empty text or an empty needle gives 0. For "1,2,3" with "," and n = 2, the
     * second comma is at 3, so the result is 4. applyInput adds the result to a base offset to
     * place the cursor.
     */
    private int findNthPosition(String text, String substr, int n) {
        if (TextUtils.isEmpty(text)) return 0;
        if (TextUtils.isEmpty(substr)) return 0;

        int result = -1;
        boolean aFound = true;
        int count = 0;
        int index = 0;

        while (aFound) {
            try {
                // The search resumes at the end of the previous match, so here, unlike
                // countOccurrences, matches never overlap.
                index = text.indexOf(substr, index);
                if (index == -1) {
                    aFound = false;
                } else {
                    count++;
                    // n번째를 찾았으면 그 끝 위치를 반환함.
                    if ((n > 0 && count == n) || n == 1) {
                        result = (index + substr.length());
                        break;
                    }
                    // 찾은 문자열 다음 위치로 이동
                    index += substr.length();
                }
            } catch (StringIndexOutOfBoundsException e) {
                Log.e("getSpcStrPos", e.getMessage());
                break;
            }
        }
        return result;
    }

    /**
     * Walks left from start down to end inclusive and returns the first character that is neither
     * the grouping separator nor a newline, as a one-character string. It returns "" when the
     * range holds only those characters or start < end. applyInput uses the result as a landmark
     * so the cursor can be restored after regrouping moves characters.
     */
    private String findPrevToken(String str, int start, int end) {
        // start : 찾기 시작 위치
        // end : 찾기 종료 위치

        for (int i = start; i >= end; i--) {
            if (str.charAt(i) == groupingSeparator || str.charAt(i) == '\n') {
                continue;
            } else {
                return String.valueOf(str.charAt(i));
            }
        }
        return "";
    }

    /**
     * Counts only the matches that begin before position. With "1,234", "2" and position 3, the
     * match at 2 counts and the result is 1. Matches overlap, as in countOccurrences.
     */
    private int countOccurrencesBefore(String text, String substr, int position) {
        if (TextUtils.isEmpty(text)) return 0;
        if (substr.isEmpty()) return 0;

        int count = 0;
        int index = -1;

        while ((index = text.indexOf(substr, index + 1)) >= 0) {
            if (index >= position) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Counts raw characters and ignores their order, so ")(" gives 0 just like "()".
     */
    private int getParenBalance(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        int parenStart = 0; // 왼쪽 괄호 카운트
        int parenEnd = 0; // 오른쪽 괄호 카운트

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '(')
                parenStart++;
            else if (str.charAt(i) == ')')
                parenEnd++;
        }
        // 0 : 괄호 짝이 맞음
        // 양수 : 왼쪽이 더 많음(닫는 괄호 추가 필요)
        // 음수 : 오른쪽이 더 많음
        return parenStart - parenEnd;
    }

    /**
     * Without a Context this instance has no displayMetrics and no context. dpToPx and the error
     * toasts in formatResult and applyInput read those.
     */
    public CalcDisplay() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        decimalSeparator = symbols.getDecimalSeparator();
        groupingSeparator = symbols.getGroupingSeparator();
        if (decimalSeparator == null) decimalSeparator = '.';
        if (groupingSeparator == null) groupingSeparator = ',';
        decimalSeparatorStr = String.valueOf(decimalSeparator);
        groupingSeparatorStr = String.valueOf(groupingSeparator);
        // Any separator other than '.' sets commaIsDecimal, not only ','.
        if (decimalSeparator != '.') commaIsDecimal = true;
    }

    /**
     * Same separator setup as the no-argument constructor, plus the display metrics for dpToPx and
     * the context used for error toasts.
     */
    public CalcDisplay(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        decimalSeparator = symbols.getDecimalSeparator();
        groupingSeparator = symbols.getGroupingSeparator();
        if (decimalSeparator == null) decimalSeparator = '.';
        if (groupingSeparator == null) groupingSeparator = ',';
        decimalSeparatorStr = String.valueOf(decimalSeparator);
        groupingSeparatorStr = String.valueOf(groupingSeparator);
        if (decimalSeparator != '.') commaIsDecimal = true;
        this.context = context;
    }

    /**
     * Checks in a fixed order: single-character operators, three-letter operators, "yroot", then
     * function openers from six characters down to two, and finally a number scan. The order
     * matters because names share endings: the last five characters of "asinh(" read "sinh(", so
     * the six-character names must be tried first.
     */
    private void analyzeLastToken(String expression, int cursorPosition) {
        // 커서 왼쪽의 마지막 토큰을 분석해서 lastToken에 저장한다.
        String tokenType = "FUNC";
        String token;
        int digitCount = 0;
        boolean hasExponent = false;
        int prevStart;

        // Resetting first means an early return, or a caught out-of-range exception, leaves a
        // "NONE" result with tokenChar ' ' instead of values from the previous call.
        lastToken.tokenLength = 0;
        lastToken.tokenType = "NONE";
        lastToken.tokenCount = 0;
        lastToken.hasExponent = false;
        lastToken.tokenChar = ' ';

        if (expression.isEmpty() || cursorPosition <= 0) return;
        int pos = cursorPosition - 1;

        // Each condition assigns prevStart before testing it, and the >= 0 part keeps substring
        // from running when the cursor is closer to the start than the name is long.
        try {
            if ((pos >= 0) && (expression.charAt(pos) == '+' || expression.charAt(pos) == '-'
                    || expression.charAt(pos) == '÷' ||
                    expression.charAt(pos) == '×' || expression.charAt(pos) == '%' ||
                    expression.charAt(pos)  == '^')) {
                tokenType = "OPER";
                token = expression.substring(pos, cursorPosition);
            } else if (((prevStart = (cursorPosition - 3)) >= 0) && (expression.substring(prevStart, cursorPosition).equals("nPr") ||
                    expression.substring(prevStart, cursorPosition).equals("nCr") ||
                    expression.substring(prevStart, cursorPosition).equals("Mod"))) {
                tokenType = "OPER";
                token = expression.substring(prevStart, cursorPosition);
            } else if (((prevStart = (cursorPosition - 5)) >= 0) && (expression.substring(prevStart, cursorPosition).equals("yroot"))) {
                tokenType = "OPER";
                token = expression.substring(prevStart, cursorPosition);
            } else if (((prevStart = (cursorPosition - 6)) >= 0) && (expression.substring(prevStart, cursorPosition).equals("asinh(") ||
                    expression.substring(prevStart, cursorPosition).equals("acosh(") ||
                    expression.substring(prevStart, cursorPosition).equals("atanh("))) {
                token = expression.substring(prevStart, cursorPosition);
            } else if (((prevStart = (cursorPosition - 5)) >= 0) && (expression.substring(prevStart, cursorPosition).equals("cube(") ||
                    expression.substring(prevStart, cursorPosition).equals("asin(") ||
                    expression.substring(prevStart, cursorPosition).equals("acos(") ||
                    expression.substring(prevStart, cursorPosition).equals("atan(") ||
                    expression.substring(prevStart, cursorPosition).equals("sinh(") ||
                    expression.substring(prevStart, cursorPosition).equals("cosh(") ||
                    expression.substring(prevStart, cursorPosition).equals("tanh(") ||
                    expression.substring(prevStart, cursorPosition).equals("fact(") ||
                    expression.substring(prevStart, cursorPosition).equals("powe(") ||
                    expression.substring(prevStart, cursorPosition).equals("frac("))) {
                token = expression.substring(prevStart, cursorPosition);
            } else if (((prevStart = (cursorPosition - 4)) >= 0) && (expression.substring(prevStart, cursorPosition).equals("log(") ||
                    expression.substring(prevStart, cursorPosition).equals("dms(") ||
                    expression.substring(prevStart, cursorPosition).equals("Int(") ||
                    expression.substring(prevStart, cursorPosition).equals("abs(") ||
                    expression.substring(prevStart, cursorPosition).equals("sin(") ||
                    expression.substring(prevStart, cursorPosition).equals("cos(") ||
                    expression.substring(prevStart, cursorPosition).equals("sqr(") ||
                    expression.substring(prevStart, cursorPosition).equals("tan(") ||
                    expression.substring(prevStart, cursorPosition).equals("deg("))) {
                token = expression.substring(prevStart, cursorPosition);
            } else if (((prevStart = (cursorPosition - 3)) >= 0) && (expression.substring(prevStart, cursorPosition).equals("ln("))) {
                token = expression.substring(prevStart, cursorPosition);
            } else if (((prevStart = (cursorPosition - 2)) >= 0) && (expression.substring(prevStart, cursorPosition).equals("√("))) {
                token = expression.substring(prevStart, cursorPosition);
            } else {
                // Number scan. The token is the single character left of the cursor, and
                // digitCount grows while the walk goes left over digits, separators and newlines.
                // An "E+" or "E-" pair adds 2 and is stepped over. For "1.5E-3" before the cursor,
                // '3' gives 1, the "E-" pair brings it to 3, and '5', '.' and '1' give 6, with
                // hasExponent true.
                token = (pos >= 0) ? expression.substring(pos, cursorPosition) : "";
                prevStart = pos; // 오른쪽에서 왼쪽으로

                boolean aFound = true;

                while ((prevStart >= 0) && (aFound)) {
                    if (((expression.charAt(prevStart) >= '0') && (expression.charAt(prevStart) <= '9')) ||
                            (expression.charAt(prevStart) == decimalSeparator) || (expression.charAt(prevStart) == groupingSeparator)
                            || (expression.charAt(prevStart) == '\n')) {
                        digitCount++;
                    } else if ((expression.charAt(prevStart) == '+') && ((prevStart - 1) >= 0) &&
                            (expression.charAt(prevStart - 1)  == 'E')) {
                        digitCount += 2;
                        prevStart--;
                        hasExponent = true;
                    } else if ((expression.charAt(prevStart) == '-') && ((prevStart - 1) >= 0) &&
                            ((expression.charAt(prevStart - 1) == 'E'))) {
                        digitCount += 2;
                        prevStart--;
                        hasExponent = true;
                    } else {
                        aFound = false;
                    }
                    prevStart--;
                }
                // "ETC" covers numbers and also any other character that matched nothing above,
                // such as ')', '(' or 'π'. Those report a digitCount of 0.
                tokenType = "ETC";
            }

            lastToken.tokenLength = (token.length()); // 토큰길이
            lastToken.tokenType = (tokenType); // 토큰 타입
            lastToken.tokenCount = (digitCount); // 숫자, 구분자, 지수 부분의 글자 수
            lastToken.hasExponent = (hasExponent); // 지수가 있는가?

            // 커서 바로 앞의 문자
            if ((pos >= 0) && (pos < expression.length())) {
                // tokenChar is set for every token type. Callers use it to spot ')', '(', the
                // decimal separator or a line break right before the cursor.
                lastToken.tokenChar = (expression.charAt(pos));
            } else {
                lastToken.tokenChar = (' ');
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcLastStrPos", e.getMessage());
        }
    }

    /**
     * Looks only in the right half of the first len characters, from len-1 down to len/2, for a
     * single-character operator and returns the index after it, or -1 when there is none. For
     * "3×45+sin(" (len 9) it checks indexes 8 down to 4, finds '+' at 4 and returns 5, so
     * applyInput can move "sin(" onto the next line.
     */
    private int findOperatorStart(String str, int len) {
        int position = -1;
        int mid = len / 2;

        if (len == mid) return position;

        for (int i = (len -1); i >= mid; i--) {
            if ((str.charAt(i) == '-') || (str.charAt(i) == '+') || (str.charAt(i) == '×') ||
                    (str.charAt(i) == '÷') || (str.charAt(i) == '%') || (str.charAt(i) == '^')) {
                return (i + 1);
            }
        }
        return position;
    }

    /**
     * Returns the expression without newlines and with a blank on each side of every binary
     * operator, so wrapExpression can count blanks to find operand edges. A '-' at the start, or
     * after an operator character or a blank, is a sign and stays unspaced. Any operator right
     * after 'E' belongs to an exponent and is skipped. "12×-3" becomes "12 × -3".
     */
    private String spaceOperators(Editable expression) {
        if (TextUtils.isEmpty(expression.toString())) return "";     // 입력값이 비어있는 경우
        StringBuilder result = new StringBuilder(expression.toString().replace("\n", ""));

        // 배열에 저장된 연산자의 왼쪽과 오른쪽에 공백을 추가한다.
        for (int i = 0; i < binaryOperators.length; i++) {
            int index = 0;
            int lastPos = 0;

            while (index != -1) {
                // Each operator gets its own pass over the whole string, and lastPos moves past
                // the blanks just inserted so the same match is not found again.
                index = result.toString().indexOf(binaryOperators[i], lastPos);
                if (index != -1) {
                    // 지수표기법(1E-3)의 기호는 연산자가 아니다.
                    if (index > 0 && result.toString().charAt(index - 1) == 'E') {
                        lastPos = index + binaryOperators[i].length() + 1;
                        continue;
                    }

                    // "-" 기호가 시작이거나, 이전 문자가 연산기호나 공백이면 공백을 추가하지 않는다.
                    char lastStr = ' ';
                    if (index > 0) lastStr = result.toString().charAt(index - 1);

                    // Operators other than "-" are always spaced. A "-" is spaced only when it has
                    // a non-blank, non-operator character before it.
                    if (!binaryOperators[i].equals("-") || (index != 0 &&
                            operatorChars.indexOf(lastStr) <= -1 && lastStr != ' ')) {
                        result.insert(index, " ");
                        result.insert(index + binaryOperators[i].length() + 1, " ");
                        lastPos = index + binaryOperators[i].length() + 2;
                    } else {
                        lastPos = index + binaryOperators[i].length() + 1;
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * Returns the text from the last '(' to the end when the counts of '(' and ')' differ, and
     * "NONE" otherwise; "(5+(2" gives "(2". applyInput evaluates this segment so a percent after
     * '+' or '-' applies to the innermost open group.
     */
    private String getOpenParenSegment(String expression) {
        // 닫히지 않은 마지막 '(' 부터의 문자열, 없으면 NONE
        if (TextUtils.isEmpty(expression)) return "NONE";
        if ((expression.length() != 0) && (getParenBalance(expression) != 0)) {
            int i = expression.lastIndexOf("(");
            if (i == -1) return "NONE";
            String result = expression.substring(i);
            if (result.isEmpty()) return "NONE";
            return result;
        }
        return "NONE";
    }

    /**
     * Returns the character at index, stepping one to the left when it is a newline. An
     * out-of-range index, or a newline at 0, gives ' '. The sign toggle uses it to see whether a
     * '-' follows '('.
     */
    private Character charBeforeIndex(String text, int index) {
        if ((index < 0) || (index >= text.length())) return ' ';
        if (text.charAt(index) == '\n') index--;
        if (index < 0) return ' ';
        return text.charAt(index);
    }

    /**
     * Strips any existing grouping separators, keeps a leading '-', formats the integer digits
     * through decimalFormat, and appends the separator and the fraction digits as they were. With
     * thousands grouping on ',', "1234.50" becomes "1,234.50", and "12." keeps its trailing point.
     */
    private String formatGrouped(String expression) {
        // 숫자 문자열에 그룹 구분자를 붙인다.
        expression = expression.replace(groupingSeparatorStr, ""); // 기존에 있는 구분자는 모두 제거

        if (expression.isEmpty()) return "";                      // 입력값이 비어있는 경우
        int len = expression.length();
        boolean aFound = false;                                 // 소수점을 찾았음?
        StringBuilder format = new StringBuilder();
        int beginPos = 0;
        int decPos = 0;
        int count = 0;
        int decCount = 0;

        try {
            // 음수일 때만 '-'기호 예외처리
            if (expression.charAt(0) == '-') {
                format.append("-");
                beginPos = 1;
            }

            for (int i = 0; i < len; i++) {
                if ((expression.charAt(i) >= '0') && (expression.charAt(i) <= '9')) {
                    if (!aFound) count++;
                    else decCount++;
                } else if (expression.charAt(i) == decimalSeparator) {
                    decPos = i;
                    aFound = true;
                }
            }

            // 정수부에만 구분자 붙이기
            if (count > 0) {
                // The integer part is taken as the count digits right after any '-'. The slice
                // therefore lines up only when the input holds nothing but a sign, digits and at
                // most one decimal separator.
                String integer = expression.substring(beginPos, (count + beginPos));
                format.append(decimalFormat.format(new BigDecimal(integer)));
            }

            // 소수점이 있었으면 소수점과 뒤에 숫자를 붙인다.
            if (aFound) format.append(decimalSeparatorStr);
            // The fraction is copied as typed, so trailing zeros such as those in "0.500" stay
            // while the user is still typing.
            if (decCount > 0) format.append(expression.substring(decPos + 1));
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("setCommaStr", e.getMessage());
        }

        return format.toString();
    }

    /**
     * Scans from pos, counting '(' and ')', and returns the index after the ')' that makes the
     * counts equal once at least one '(' was seen. If no ')' does, it returns the string's length.
     * From 0 in "(2+3)×4" it returns 5, which normalizeExpression uses to close its "(&1×"
     * wrapper.
     */
    private int findClosingParen(String expression, int pos) {
        int result = 0;
        int open = 0;
        int close = 0;

        while (pos < expression.length()) {
            if (expression.charAt(pos) == '(') { open++; }
            else if (expression.charAt(pos) == ')') { close++; }

            if ((open != 0) && (open == close)) {
                result = (pos + 1);
                break;
            }
            pos++;
        }

        if (result == 0)
            result = expression.length();

        return result;
    }

    /**
     * Scales by densityDpi / 160, the baseline density at which one dp is one pixel: at 480 dpi,
     * 10 dp gives 30 px. Only the Context constructor sets displayMetrics.
     */
    public int dpToPx(float dp){
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Same count as getParenBalance but on an Editable; character order is ignored.
     */
    public int parenBalance(Editable expression) {
        // 0 : 괄호 짝이 맞음
        // 양수 : 왼쪽이 더 많음(닫는 괄호 추가 필요)
        // 음수 : 오른쪽이 더 많음

        if (TextUtils.isEmpty(expression.toString())) return 0;
        int parenStart = 0; // 왼쪽 괄호 카운트
        int parenEnd = 0;   // 오른쪽 괄호 카운트

        for(int i = 0; i < expression.length(); i++) {
            if (expression.toString().charAt(i) == '(')
                parenStart++;
            else if (expression.toString().charAt(i) == ')')
                parenEnd++;
        }

        return (parenStart - parenEnd);
    }

    /**
     * Walks back from the end while the characters are '0', so "1.2300" gives 2 and "10.00" gives
     * 2, because the separator stops the walk.
     */
    public int trailingZeroCount(final String input) {
        // 소수점 이하 끝자리 '0' 갯수 구하기
        // 소수점이 없거나 지수 표기법이면 0

        int counter = 0;
        boolean hasSeparator = input.contains(decimalSeparatorStr);

        if (hasSeparator && !input.contains("E")) {
            int i = input.length() - 1;
            while (i >= 0 && input.charAt(i) == '0') {
                counter++;
                i--;
            }
        }
        return counter;
    }

    public String getKeyCode() {
        return this.keyCode;
    }

    /**
     * Returns the text of the first item in the primary clip. It returns null when the service,
     * the clip or any item is missing, or when the item has no text form.
     */
    public String readClipboard(Context tempContext) { // 텍스트 붙여넣기
        ClipboardManager clipboardManager = (ClipboardManager) tempContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if ((clipboardManager != null) && (clipboardManager.getPrimaryClip() != null) &&
                (clipboardManager.getPrimaryClip().getItemCount() > 0)) {
            CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            return (clipText != null) ? clipText.toString() : null;
        }

        return null;
    }

    /**
     * Works on the spaced form from spaceOperators and strips every blank before returning. Type 1
     * wraps from the start through the last operand, leaving a trailing operator outside: "1+2"
     * gives "(1+2)" and "1+2+" gives "(1+2)+". Type 2 scans right to left for the '(' that
     * balances the closing parentheses seen so far, counting blanks outside parentheses. It passes
     * over a '(' glued to a function name and skips, once, a group whose '(' follows a blank. When
     * that scan ends at position 0 it falls through to the type 1 wrapping.
     */
    public String wrapExpression(Editable expression, int type) {
        // 식의 일부를 괄호로 감싼 문자열을 반환하고, 감쌀 수 없으면 "false" 반환
        StringBuilder spaced = new StringBuilder(spaceOperators(expression));

        // Nothing can be wrapped when the text is empty or ends with an open '('.
        if ((spaced.length() == 0) || (spaced.charAt(spaced.length() - 1) == '(')) return "false";

        if (type == 2) {
            // 끝에서부터 짝이 맞는 괄호의 시작 위치를 찾는다.
            int lastPos = spaced.length() - 1;
            int pos = lastPos;
            int openCount = 0;              // 왼쪽 괄호 카운트
            int closeCount = 0;             // 오른쪽 괄호 카운트
            int spaceCount = 0;             // 괄호 밖의 공백 카운트
            boolean recordClose = true;     // 첫 번째 닫는 괄호 위치를 기록할지
            boolean skipOnce = true;        // 단일 식을 감싼 괄호는 한 번만 건너뛴다
            int firstClosedPos = 0;

            while (true) {
                if (pos < 0) {
                    pos = 0;
                    break;
                }
                if ((spaced.charAt(pos) == ' ') && (openCount == closeCount)) spaceCount++;

                if (spaced.charAt(pos) == ')') {
                    closeCount++;
                    if (recordClose) {
                        firstClosedPos = pos;
                        recordClose = false;
                    }
                    pos--;
                    continue;
                }
                if ((spaced.charAt(pos) != '(') || (++openCount != closeCount)) {
                    pos--;
                    continue;
                }
                if ((spaceCount <= 2) && skipOnce && (pos > 0) && (spaced.charAt(pos - 1) == ' ')) {
                    recordClose = true;
                    skipOnce = false;
                    pos--;
                    continue;
                }
                if ((pos > 0) && (spaced.charAt(pos - 1) != ' ')) {
                    recordClose = true;
                    pos--;
                    continue;
                }
                if ((spaceCount > 4) || ((spaceCount == 4) && (spaced.charAt(lastPos) != ' ')))
                    pos = firstClosedPos;
                break;
            }

            // Stopping on the last character counts as finding nothing, which sends type 2 on to
            // the type 1 wrapping below.
            if (pos == spaced.length() - 1) pos = 0;

            if (pos > 0) {
                int count = 0;
                int startIndex;
                // With more than four blanks outside parentheses, or exactly four and a non-blank
                // last character, the scan has jumped to the first ')' found. The '(' then goes
                // just after the second blank following that position.
                if ((spaceCount > 4) || ((spaceCount == 4) && (spaced.charAt(lastPos) != ' '))) {
                    startIndex = pos + 1;
                    while (true) {
                        if (startIndex >= spaced.length()) {
                            startIndex = 0;
                            break;
                        }
                        if ((spaced.charAt(startIndex) == ' ') && (++count == 2)) {
                            count = 0;
                            break;
                        }
                        startIndex++;
                    }
                } else {
                    startIndex = pos;
                }
                if (startIndex == (spaced.length() - 1)) startIndex = 0;

                int endIndex;
                // A spaced '%' leaves one trailing blank, so the ')' goes just before that blank
                // and the percent stays inside the group.
                if ((spaced.length() > 1) && (spaced.charAt(spaced.length() - 2) == '%')) {
                    endIndex = spaced.length() - 1;
                } else {
                    // Otherwise the walk goes left from the end. A non-blank last character puts
                    // the ')' at the very end. A trailing blank means a trailing operator, and the
                    // ')' goes at the second blank from the end so the operator stays outside.
                    endIndex = spaced.length() - 1;
                    while (true) {
                        if (endIndex < 0) {
                            endIndex = 0;
                            break;
                        }
                        if ((spaced.charAt(endIndex) != ' ') && (count == 0)) {
                            endIndex++;
                            break;
                        }
                        if ((spaced.charAt(endIndex) == ' ') && (++count == 2)) break;
                        endIndex--;
                    }
                }
                if (startIndex == endIndex) return "false";
                spaced.insert(endIndex, ")");
                spaced.insert(startIndex, "(");
                // The blanks only marked operand edges, so the result is returned in the unspaced
                // display form.
                return spaced.toString().replace(" ", "");
            }
        }

        // Type 2 also reaches this wrapping when its own scan found no start above 0.
        if (type == 1 || type == 2) {
            // 처음부터 마지막 식 앞까지 괄호로 감싼다.
            int spaceCount = 0;
            int endIndex = 0;
            if ((spaced.length() > 1) && (spaced.charAt(spaced.length() - 2) == '%')) {
                endIndex = spaced.length() - 1;
            } else {
                for (int i = (spaced.length() - 1); i >= 0; i--) {
                    if ((spaced.charAt(i) != ' ') && (spaceCount == 0)) {
                        endIndex = i + 1;
                        break;
                    } else if ((spaced.charAt(i) == ' ') && (++spaceCount == 2)) {
                        endIndex = i;
                        break;
                    }
                }
            }
            if (endIndex == 0) return "false";
            spaced.insert(endIndex, ")");
            spaced.insert(0, "(");
        }
        return spaced.toString().replace(" ", "");
    }

    /**
     * Removes newlines and blanks, then returns the operator that ends lastLength characters
     * before the end: '+', '-', '÷', '×', '^', "nPr", "nCr", "Mod" or "yroot". When none ends
     * there it returns "". With lastLength 0 it reports an operator at the very end, so "3×" gives
     * "×"; '%' is never reported.
     */
    public String getOperatorBefore(String str, int lastLength) {
        String computation = "";
        int opPos = str.replace("\n", "").replace(" ", "").length() - lastLength;
        if ( (opPos) < 0) return "";

        try {
            if (((opPos - 1) >= 0) && (str.replace("\n", "").replace(" ", "").charAt(opPos - 1) == '+'
                    || str.replace("\n", "").replace(" ", "").charAt(opPos - 1) == '-' ||
                    str.replace("\n", "").replace(" ", "").charAt(opPos - 1) == '÷' ||
                    str.replace("\n", "").replace(" ", "").charAt(opPos - 1) == '×' ||
                    str.replace("\n", "").replace(" ", "").charAt(opPos - 1) == '^')) {
                computation = String.valueOf(str.replace("\n", "").replace(" ", "").charAt(opPos - 1));
            } else if (((opPos - 3) >= 0) && (str.replace("\n", "").replace(" ", "").substring(opPos - 3, opPos).equals("nPr")
                    || str.replace("\n", "").replace(" ", "").substring(opPos - 3, opPos).equals("nCr") ||
                    str.replace("\n", "").replace(" ", "").substring(opPos - 3, opPos).equals("Mod"))) {
                computation = str.replace("\n", "").replace(" ", "").substring(opPos - 3, opPos);
            } else if (((opPos - 5) >= 0) && (str.replace("\n", "").replace(" ", "").substring(opPos - 5, opPos).equals("yroot"))) {
                computation = str.replace("\n", "").replace(" ", "").substring(opPos - 5, opPos);
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcOperator", e.getMessage());
        }

        return computation;
    }

    /**
     * Parses result with the given MathContext after dropping grouping separators, mapping a
     * non-'.' decimal separator to '.'. A sign of "20" forces scientific notation. Otherwise
     * scientific is chosen only when the digit count exceeds the limit (16, or 34 for a 34-digit
     * context) and the value is either whole (scale <= 0) or a small fraction whose scale exceeds
     * the limit with more than three leading zeros. At 16 digits, 12345678901234567890 rounds to
     * scale -4, shows 20 plain digits and goes scientific.
     */
    public String formatResult(String result, String sign, MathContext mathContext) {
        if (TextUtils.isEmpty(result)) return "0";
        String newValue = "0";

        int precision = 16;
        if (mathContext.getPrecision() == 34) precision = 34;

        try {
            // 소수점이 '.'이 아니라면 '.'으로 바꿔서 파싱한다.
            BigDecimal rawValue;
            if (commaIsDecimal) {
                rawValue = new BigDecimal(result.replace(groupingSeparatorStr, "")
                        .replace(decimalSeparatorStr, "."), mathContext);
            } else {
                rawValue = new BigDecimal(result.replace(groupingSeparatorStr, ""), mathContext);
            }

            // Counts the characters of the plain string other than '-' and the separator, leading
            // zeros of a fraction included, so tiny fractions count as long too.
            int valueLen = rawValue.toPlainString().replace(decimalSeparatorStr, "")
                    .replace("-", "").length();
            // 값이 너무 크거나 작은 숫자를 지수형 표기법으로 변환한다.
            if (sign.equals("20")) {
                newValue = scientificFormat.format(rawValue);
            } else if ((((rawValue.scale() > precision) && (rawValue.scale() - rawValue.precision() > 3))
                    || (rawValue.scale() <= 0)) && (valueLen > precision)) {
                newValue = scientificFormat.format(rawValue);
            } else {
                newValue = decimalFormat.format(rawValue);
            }
        } catch (NumberFormatException e) {
            // Each failure shows a toast and leaves newValue at "0". OutOfMemoryError needs its
            // own catch because it is an Error, not an Exception.
            Toast.makeText(context, context.getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            Toast toast = Toast.makeText(context, context.getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
        return newValue;
    }

    /**
     * Shrinks the font one pixel at a time until content is narrower than targetWidth, never going
     * below minTextSize. Or it grows the font until content no longer fits or maxFontSize is
     * reached. It then sets the text and, when animation is true, plays the slide chosen by
     * resultAnimationEffect.
     */
    public void fitTextWithAnimation(Context ctx, EditText edit, String content, float maxFontSize, Boolean animation) {
        // 글꼴 크기는 픽셀 단위, 최소 크기는 minTextSize
        if (targetWidth <= 0) return;
        float curFontSize = edit.getTextSize();
        float textWidth;
        boolean textChange = true;

        Paint textPaint = new Paint();
        textPaint.setTypeface(edit.getTypeface()); // 폰트 지정
        textPaint.setTextSize(curFontSize);

        textWidth = textPaint.measureText(content);

        // Shrinking starts only above minTextSize and growing only below maxFontSize. In every
        // other case the size is left unchanged.
        if ((curFontSize > minTextSize) && (targetWidth <= textWidth)) {
            while (targetWidth <= textWidth) {
                curFontSize--;
                if (curFontSize <= minTextSize) {
                    curFontSize = minTextSize;
                    break;
                }

                textPaint.setTextSize(curFontSize);
                textWidth = textPaint.measureText(content);
            }
        } else if (((curFontSize < maxFontSize) && (targetWidth > textWidth))) {
            while (targetWidth > textWidth) {
                curFontSize++;
                if (curFontSize >= maxFontSize) {
                    curFontSize = maxFontSize;
                    break;
                }

                textPaint.setTextSize(curFontSize);
                textWidth = textPaint.measureText(content);
            }

            // Growing stops at the first size that reaches targetWidth, so one step back gives the
            // last size that fit. When the cap stopped the loop, the measured width belongs to the
            // previous size and is still below targetWidth, so the cap is kept.
            if (targetWidth <= textWidth) {
                curFontSize -= 1;
            }
        } else {
            textChange = false;
        }

        if (textChange) {
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, curFontSize);
            textPaint.setTextSize(curFontSize);
        }

        edit.setText(content);

        // Values 1 to 4 load the right, left, bottom and top slide resources in that order. Any
        // other value leaves effect null, and nothing plays.
        if (animation && (resultAnimationEffect != 0)) {
            Animation effect = null;

            switch (resultAnimationEffect) {
                case 1:
                    // 오른쪽에서 왼쪽으로
                    effect = AnimationUtils.loadAnimation(ctx, R.anim.textanimation_right);
                    break;
                case 2:
                    // 왼쪽에서 오른쪽으로
                    effect = AnimationUtils.loadAnimation(ctx, R.anim.textanimation_left);
                    break;
                case 3:
                    // 아래에서 위로
                    effect = AnimationUtils.loadAnimation(ctx, R.anim.textanimation_bottom);
                    break;
                case 4:
                    // 위에서 아래로
                    effect = AnimationUtils.loadAnimation(ctx, R.anim.textanimation_top);
                    break;
            }

            if (effect != null) edit.startAnimation(effect);
        }
    }

    /**
     * Puts text on the primary clip under the label "text". Nothing happens when the clipboard
     * service is unavailable.
     */
    public void copyToClipboard(Context context, String text) { // 텍스트 복사
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Treats every child of root as a row ViewGroup and switches sound effects on its buttons. The
     * type is read from the class name that View.toString() contains, and "ImageButton" is checked
     * first because that name also contains "Button". Every child of root must be a ViewGroup, and
     * a null row ends the walk for the rows after it as well.
     */
    public void setButtonSoundEffects(ViewGroup root, boolean enabled) {
        if (root == null) return;

        for (int i = 0; i < root.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) root.getChildAt(i);
            if (row == null) return;

            for (int j = 0; j < row.getChildCount(); j++) {
                String keyName = row.getChildAt(j).toString();
                if (keyName.indexOf("ImageButton") > 0) {
                    ((ImageButton) row.getChildAt(j)).setSoundEffectsEnabled(enabled);
                } else if (keyName.indexOf("Button") > 0) {
                    ((Button) row.getChildAt(j)).setSoundEffectsEnabled(enabled);
                }
            }
        }
    }

    /**
     * Puts the caret after the last character; empty text is left alone.
     */
    public void moveCursorToEnd(EditText editText) {
        if (editText.length() > 0) editText.setSelection(editText.length());
    }

    /**
     * Fits the current text into the view width minus 30 px by moving the font 2 px at a time,
     * shrinking no lower than minTextSize and growing no higher than maxFontSize. It then tries
     * one pixel larger and keeps that size if the text still fits.
     */
    public void autoSizeText(EditText edit, float maxFontSize) {
        // 글꼴 크기는 픽셀 단위
        float minFontSize = minTextSize; // 지정한 글꼴 크기 보다 작게 하지 않기 위함
        int fitWidth = edit.getWidth() - 30;
        float curFontSize = edit.getTextSize();

        Paint textPaint = new Paint();
        textPaint.setTypeface(edit.getTypeface()); // 폰트 지정
        textPaint.setTextSize(curFontSize);
        float textWidth = textPaint.measureText(edit.getText().toString());
        String content = edit.getText().toString();

        if (fitWidth <= 0) return;

        if (fitWidth < textWidth) {
            // 글꼴 크기가 최소 크기이면 리턴한다.
            if (curFontSize <= minFontSize) return;

            while (fitWidth < textWidth) {
                if (curFontSize == minFontSize) return;
                curFontSize -= 2;
                if (curFontSize <= minFontSize) {
                    curFontSize = minFontSize;
                    break;
                }
                textPaint.setTextSize(curFontSize);
                textWidth = textPaint.measureText(content);
            }
            // 1을 더한 크기가 맞으면 그 크기를 쓴다.
            float nextFontSize = curFontSize + 1;
            textPaint.setTextSize(nextFontSize);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (fitWidth >= textPaint.measureText(content)) ? nextFontSize : curFontSize);
        } else if (fitWidth > textWidth) {
            // 글꼴 크기가 최대 크기이면 리턴한다.
            if (curFontSize >= maxFontSize) return;

            while (fitWidth > textWidth) {
                if (curFontSize == maxFontSize) return;
                curFontSize += 2;
                if (curFontSize >= maxFontSize) {
                    curFontSize = maxFontSize;
                    break;
                }
                textPaint.setTextSize(curFontSize);
                textWidth = textPaint.measureText(content);
            }
            // The growing loop ends on a size that overflows or on the cap. Either way 2 px are
            // taken back before the one-pixel-larger size is tried.
            curFontSize -= 2;
            float nextFontSize = curFontSize + 1;
            textPaint.setTextSize(nextFontSize);
            if (fitWidth >= textPaint.measureText(content)) curFontSize = nextFontSize;
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, curFontSize);
            if (curFontSize != curFontSize) {
                ValueAnimator animator = ValueAnimator.ofFloat(curFontSize, curFontSize);
                animator.setDuration(200);
                animator.addUpdateListener(valueAnimator -> {
                    Float value = (Float) valueAnimator.getAnimatedValue();
                    edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                });
                animator.start();
            }
        }
    }

    /**
     * Colours operator tokens. Parentheses get bracketColor, a sign minus gets red, and other
     * operators get operatorColor. '√' keeps its color. Spans are added on top of earlier ones,
     * and none are removed.
     */
    public void colorOperators(EditText edit, int operatorColor, int bracketColor) {
        if (TextUtils.isEmpty(edit.toString())) return;
        int beginPos = 0;
        int index = 0;
        // Spans go straight onto the field's Editable, so the view shows the colours without a
        // setText call.
        Spannable changeTxt = edit.getText();

        if (changeTxt.length() <= 0) return;

        for (int i = 0; i < operatorTokens.length; i++) {
            index = 0;
            beginPos = 0;
            while (index != -1) {
                index = changeTxt.toString().indexOf(operatorTokens[i], beginPos);
                if (index != -1) {
                    // E+ 표기법이면 색상 지정 안함
                    if (!((index > 0) && changeTxt.toString().charAt(index - 1) == 'E')) {
                        if (operatorTokens[i].equals("(") || operatorTokens[i].equals(")")) {
                            changeTxt.setSpan(new ForegroundColorSpan(bracketColor),
                                    index, (index + operatorTokens[i].length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (!operatorTokens[i].equals("√")) {
                            char lastStr = ' ';
                            if (index > 0) lastStr = changeTxt.toString().charAt(index - 1);

                            // 이전 문자가 연산자나 공백이면, 음수를 나타내는 기호로 판단하고 다른 색상으로 표시
                            if (operatorTokens[i].equals("-") && ((index == 0) ||
                                    (operatorChars.indexOf(lastStr) > -1) || (lastStr == ' '))) {
                                changeTxt.setSpan(new ForegroundColorSpan(
                                                Color.RED), index, (index + operatorTokens[i].length()),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                changeTxt.setSpan(new ForegroundColorSpan(
                                                operatorColor), index, (index + operatorTokens[i].length()),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // The next search starts after the whole token, so the same token never
                    // matches the same place twice.
                    beginPos = index + operatorTokens[i].length();
                }
            }
        }
    }

    /**
     * Splits the colouring at the first decimal separator only: the integer part gets colorInt,
     * the separator colorDec1 and everything after it colorDec2. Without a separator the whole
     * text gets colorInt. In a multi-number expression, the first number's separator decides the
     * split for the rest of the text.
     */
    public void colorizeDecimal(EditText edit, int colorInt, int colorDec1, int colorDec2) {
        if (TextUtils.isEmpty(edit.toString())) return;
        Spannable changeTxt = edit.getText();

        int index = changeTxt.toString().indexOf(decimalSeparatorStr);

        if (index != -1) {
            // 정수, 소수점, 소수점이하로 3개로 나누어 색상을 지정한다.
            changeTxt.setSpan(new ForegroundColorSpan(colorInt), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            changeTxt.setSpan(new ForegroundColorSpan(colorDec1), index, (index + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            changeTxt.setSpan(new ForegroundColorSpan(colorDec2), (index + 1), changeTxt.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            changeTxt.setSpan(new ForegroundColorSpan(colorInt), 0, edit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Breaks content into lines that fit the view width minus 20 px, preferring to break just
     * after an operator and otherwise after a parenthesis, then shows the lines joined by
     * newlines. Unlike setWrappedDisplay it keeps the font size and builds a local list, leaving
     * displayLines untouched.
     */
    public void wrapTextToWidth(EditText edit, String content) {  // 문자열 자동개행
        int i = 0;
        int beginPos = 0;
        int opPos = 0;
        int parenPos = 0;
        int length;
        ArrayList<String> lines = new ArrayList<>();

        int fitWidth = edit.getWidth() - 20;
        float curFontSize = edit.getTextSize();

        Paint textPaint = new Paint();
        textPaint.setTypeface(edit.getTypeface()); // 폰트 지정
        textPaint.setTextSize(curFontSize);
        content = content.replace("\n", "");

        if (fitWidth <= 0) return;

        lines.clear();
        for (i = 0; i < content.length(); i ++) {
            // Width is checked only at operators (not at index 0 or after 'E') and at parentheses,
            // so a long run of digits is never split. The latest position that still fits is
            // remembered, and when a later one overflows, the line is cut at the remembered
            // position.
            if (((content.charAt(i) == '+') || (content.charAt(i) == '-') ||
                    (content.charAt(i) == '×') || (content.charAt(i) == '÷') ||
                    (content.charAt(i) == '%') || (content.charAt(i) == '^')) && (i > 0)
                    && (content.charAt(i - 1) != 'E')) {
                // 연산자 뒤에서 줄을 나눈다.
                if (fitWidth >= textPaint.measureText(content.substring(beginPos, (i + 1)))) {
                    opPos = (i + 1);    // 연산자를 포함함.
                } else if ((opPos > 0) && (opPos > beginPos)) {
                    lines.add(content.substring(beginPos, opPos));
                    beginPos = opPos;
                    opPos = (i + 1);
                    parenPos = 0;
                }
            } else if ((content.charAt(i) == '(') || (content.charAt(i) == ')')) {
                // 괄호 뒤에서 줄을 나눈다.
                if (fitWidth >= textPaint.measureText(content.substring(beginPos, (i + 1)))) {
                    parenPos = (i + 1);
                } else {
                    // 연산자와 괄호 중 마지막에 나타난 위치에서 나눈다.
                    int breakPos = (opPos > parenPos) ? opPos : parenPos;
                    if ((breakPos > 0) && (breakPos > beginPos)) {
                        lines.add(content.substring(beginPos, breakPos));
                        parenPos = (i + 1);
                        beginPos = breakPos;
                        opPos = 0;
                    }
                }
            }
        }

        length = content.length();

        // The tail is added whole when it fits. Otherwise it is cut once more, at the last
        // operator or else the last parenthesis, and what remains forms the final line even if it
        // is still too wide.
        if (beginPos < length) {
            if (fitWidth >= textPaint.measureText(content.substring(beginPos, length))) {
                lines.add(content.substring(beginPos, length));
            } else {
                if ((opPos > 0) && (beginPos < opPos)) {
                    lines.add(content.substring(beginPos, opPos));
                    beginPos = opPos;
                } else if ((parenPos > 0) && (beginPos < parenPos)) {
                    lines.add(content.substring(beginPos, parenPos));
                    beginPos = parenPos;
                }

                if (beginPos < length) lines.add(content.substring(beginPos, length));
            }
        }

        if (lines.size() > 0) {
            // List.toString() gives "[a, b]". Removing the brackets and turning ", " into a
            // newline yields "a\nb".
            edit.setText(lines.toString().replace("[", "")
                    .replace("]", "")
                    .replace(", ", "\n"));
        }
    }

    /**
     * Sizes the font for content on a single line against fitWidth, within
     * minTextSize..maxFontSize. It then rebuilds displayLines with the same break rules as
     * wrapTextToWidth and shows them. Empty content clears both the field and displayLines.
     * applyInput calls this to redisplay the text after an edit in the middle.
     */
    public void setWrappedDisplay(EditText edit, String content, float maxFontSize) {
        if (content.isEmpty()) {
            edit.getText().clear();
            displayLines.clear();
            return;
        }

        if (fitWidth <= 0) return;
        float curFontSize = edit.getTextSize();
        float textWidth;
        boolean textChange = true;
        int i = 0;
        int beginPos = 0;
        int opPos = 0;
        int parenPos = 0;

        content = content.replace("\n", "");

        Paint textPaint = new Paint();
        textPaint.setTypeface(edit.getTypeface()); // 폰트 지정
        textPaint.setTextSize(curFontSize);

        textWidth = textPaint.measureText(content);

        // 한줄 기준으로 글꼴 크기를 맞춘다.
        if ((curFontSize > minTextSize) && (fitWidth <= textWidth)) {
            while (fitWidth <= textWidth) {
                curFontSize--;
                if (curFontSize <= minTextSize) {
                    curFontSize = minTextSize;
                    break;
                }

                textPaint.setTextSize(curFontSize);
                textWidth = textPaint.measureText(content);
            }
        } else if (((curFontSize < maxFontSize) && (fitWidth > textWidth))) {
            while (fitWidth > textWidth) {
                curFontSize++;
                if (curFontSize >= maxFontSize) {
                    curFontSize = maxFontSize;
                    break;
                }

                textPaint.setTextSize(curFontSize);
                textWidth = textPaint.measureText(content);
            }

            // After growing, one pixel is taken back unless the last measured width equals
            // fitWidth exactly. That includes the case where the loop stopped at maxFontSize.
            if (fitWidth != textWidth) {
                curFontSize -= 1;
            }
        } else {
            textChange = false;
        }

        if (textChange) {
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, curFontSize);
            textPaint.setTextSize(curFontSize);
        }

        // displayLines is rebuilt from scratch, so applyInput can read the new line layout as soon
        // as this call returns.
        displayLines.clear();
        for (i = 0; i < content.length(); i ++) {
            if (((content.charAt(i) == '+') || (content.charAt(i) == '-') ||
                    (content.charAt(i) == '×') || (content.charAt(i) == '÷') ||
                    (content.charAt(i) == '%') || (content.charAt(i) == '^')) && (i > 0)
                    && (content.charAt(i - 1) != 'E')) {
                // 연산자 뒤에서 줄을 나눈다.
                if (fitWidth >= textPaint.measureText(content.substring(beginPos, (i + 1)))) {
                    opPos = (i + 1);    // 연산자를 포함함.
                } else if ((opPos > 0) && (opPos > beginPos)) {
                    displayLines.add(content.substring(beginPos, opPos));
                    beginPos = opPos;
                    opPos = (i + 1);
                    parenPos = 0;
                }
            } else if ((content.charAt(i) == '(') || (content.charAt(i) == ')')) {
                // 괄호 뒤에서 줄을 나눈다.
                if (fitWidth >= textPaint.measureText(content.substring(beginPos, (i + 1)))) {
                    parenPos = (i + 1);
                } else {
                    // 연산자와 괄호 중 마지막에 나타난 위치에서 나눈다.
                    int breakPos = (opPos > parenPos) ? opPos : parenPos;
                    if ((breakPos > 0) && (breakPos > beginPos)) {
                        displayLines.add(content.substring(beginPos, breakPos));
                        parenPos = (i + 1);
                        beginPos = breakPos;
                        opPos = 0;
                    }
                }
            }
        }

        int length = content.length();

        if (beginPos < length) {
            if (fitWidth >= textPaint.measureText(content.substring(beginPos, length))) {
                displayLines.add(content.substring(beginPos, length));
            } else {
                if ((opPos > 0) && (beginPos < opPos)) {
                    displayLines.add(content.substring(beginPos, opPos));
                    beginPos = opPos;
                } else if ((parenPos > 0) && (beginPos < parenPos)) {
                    displayLines.add(content.substring(beginPos, parenPos));
                    beginPos = parenPos;
                }

                if (beginPos < length) displayLines.add(content.substring(beginPos, length));
            }
        }

        if (displayLines.size() > 0) {
            edit.setText(displayLines.toString().replace("[", "")
                    .replace("]", "")
                    .replace(", ", "\n"));
        }
    }

    /**
     * Same scan as colorOperators but on a TextView. Brackets and ordinary operators are also
     * bolded, while a sign minus is only coloured red. Here '√' is treated as an ordinary operator
     * rather than skipped. The cast requires the TextView's text to be Spannable.
     */
    public void colorizeOperatorsBold(TextView tv, int operatorColor, int bracketColor) {
        if (TextUtils.isEmpty(tv.toString())) return;
        int beginPos = 0;
        int index = 0;
        Spannable changeTxt = (Spannable) tv.getText();
        if (changeTxt.length() <= 0) return;

        for (int i = 0; i < operatorTokens.length; i++) {
            index = 0;
            beginPos = 0;
            while (index != -1) {
                index = changeTxt.toString().indexOf(operatorTokens[i], beginPos);
                if (index != -1) {
                    // E+ 표기법이면 색상 지정 안함
                    if (!((index > 0) && changeTxt.toString().charAt(index - 1) == 'E')) {
                        if (operatorTokens[i].equals("(") || operatorTokens[i].equals(")")) {
                            changeTxt.setSpan(new ForegroundColorSpan(bracketColor),
                                    index, (index + operatorTokens[i].length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            changeTxt.setSpan(new StyleSpan(Typeface.BOLD), index,
                                    (index + operatorTokens[i].length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            char lastStr = ' ';
                            if (index > 0) lastStr = changeTxt.toString().charAt(index - 1);

                            // 이전 문자가 연산자나 공백이면, 음수를 나타내는 기호로 판단하고 다른 색상으로 표시
                            if (operatorTokens[i].equals("-") && ((index == 0) ||
                                    (operatorChars.indexOf(lastStr) > -1) || (lastStr == ' '))) {
                                changeTxt.setSpan(new ForegroundColorSpan(
                                                Color.RED), index, (index + operatorTokens[i].length()),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                changeTxt.setSpan(new ForegroundColorSpan(
                                                operatorColor), index, (index + operatorTokens[i].length()),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                changeTxt.setSpan(new StyleSpan(Typeface.BOLD), index,
                                        (index + operatorTokens[i].length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    beginPos = index + operatorTokens[i].length();
                }
            }
        }
    }

    /**
     * Applies one key press at the cursor and returns true when the key is refused with nothing
     * changed, false once the field has been updated. It rebuilds the text from displayLines and
     * classifies the token left of the cursor. It maps pressedKey to an action that sets
     * scanDigits and replaceDigits and adjusts the operator or input text, and it finds the digit
     * run around the cursor. It then builds the replacement (regrouped, divided for a percent, or
     * with its sign toggled) and either appends at the end with incremental wrapping or rewrites
     * the middle and restores the cursor.
     */
    public boolean applyInput(EditText edit, String numericStr, String computation,
                              String pressedKey, float maxFontSize) {
        String inputStr = numericStr;
        String operator = computation;
        float curFontSize = edit.getTextSize();
        int fitWidth = this.fitWidth;
        int cursorPosition = edit.getSelectionStart();
        // endInsert is taken from the cursor before any adjustment, and it chooses the final
        // branch: typing at the end only extends the last display line.
        boolean endInsert = (cursorPosition == edit.length());

        if (TextUtils.isEmpty(displayLines.toString())) return false;
        StringBuilder editText = new StringBuilder(displayLines.toString()
                .replace("[", "")
                .replace("]", "")
                .replace(", ", "\n"));

        // 화면의 문자열과 목록의 문자열이 다르면 처리하지 않는다.
        if (edit.length() != editText.length()) return true;

        // A number ending in the decimal separator loses it when anything but a digit or a
        // deletion follows, so "3." followed by '+' carries on from "3". A lone separator followed
        // by an operator is refused.
        if ((editText.length() > 0) && (cursorPosition > 0)) {
            int dotPos = cursorPosition - 1;
            // 소수점으로 끝나는 숫자 뒤에 숫자가 아닌 입력이 오면 소수점을 지운다.
            if ((editText.charAt(dotPos) == decimalSeparator) && !pressedKey.equals("DIGIT")
                    && !pressedKey.equals("DEL") && !pressedKey.equals("CEDEL")) {
                if (pressedKey.equals("OPER") && (editText.length() == 1)) return true;
                if (dotPos < 0) return true;
                editText.delete(dotPos, cursorPosition);
                cursorPosition--;
            }
        }

        // When the character left of the cursor is a line break, the cursor steps back over it and
        // the analysis runs again, so the token on the previous display line is used.
        analyzeLastToken(editText.toString(), cursorPosition);

        if (lastToken.tokenChar == '\n') {
            if ((cursorPosition - 1) < 0) return true;
            cursorPosition -= 1;
            analyzeLastToken(editText.toString(), cursorPosition);
        }

        int action = -1;

        // Key names map to action numbers. An unknown name keeps -1 and goes straight to the
        // shared splicing below.
        switch (pressedKey) {
            case "DEL": action = 0; break;
            case "CEDEL": action = 1; break;
            case "DIGIT": action = 2; break;
            case "DGT_OPER": action = 3; break;
            case "DOT": action = 4; break;
            case "OPER": action = 5; break;
            case "SBRACK": action = 6; break;
            case "EBRACK": action = 7; break;
            case "FUNC": action = 8; break;
            case "ROOT": action = 9; break;
            case "PI": action = 10; break;
            case "NE": action = 11; break;
            case "PI2": action = 12; break;
            case "PPM": action = 13; break;
            case "PM": action = 14; break;
            case "PERSENT": action = 15; break;
        }

        String curKey = pressedKey;
        String backComputation = "";
        boolean scanDigits = false;     // 커서 주변의 숫자를 찾을지
        boolean replaceDigits = false;  // 찾은 숫자 구간을 새 문자열로 바꿀지
        boolean operReplaced = false;   // 직전 연산자를 지우고 새로 넣는지
        boolean zeroBeforeDot = false;  // 지운 소수점 앞이 '0'인지
        int prevPos = 0;

        switch (action) {
            // DEL removes the whole token left of the cursor: an operator or function opener at
            // once, anything else one character at a time. A grouping separator left of the cursor
            // makes the key do nothing.
            case 0: { // 한 토큰 삭제
                if (cursorPosition == 0) return true;
                if ((lastToken.tokenLength == 0) || (cursorPosition - lastToken.tokenLength < 0)
                        || (cursorPosition > editText.length()) || (lastToken.tokenChar == groupingSeparator)) return true;

                editText.delete((cursorPosition - lastToken.tokenLength), cursorPosition);
                if (lastToken.tokenLength == -1) return true;
                cursorPosition -= lastToken.tokenLength;
                if (cursorPosition < 0) return true;

                // zeroBeforeDot records deleting the separator of a number such as "0.". The
                // cursor step at the end then leaves the cursor at prevPos instead of moving it to
                // insertPos.
                zeroBeforeDot = (lastToken.tokenChar == decimalSeparator) && ((cursorPosition - 1) >= 0)
                        && (editText.charAt(cursorPosition - 1) == '0');

                // 맨 앞에 남은 연산자는 지운다.
                if (cursorPosition == 0) {
                    // getOperatorAt gives "NONE" at 0 only for empty text, so an operator left at
                    // the very front, a '-' included, is removed too.
                    backComputation = getOperatorAt(editText.toString(), cursorPosition);
                    if (!backComputation.isEmpty() && !backComputation.equals("NONE")) {
                        editText.delete(cursorPosition, (backComputation.length() + cursorPosition));
                        cursorPosition = 0;
                    }
                }
                scanDigits = true;
            } break;
            // CEDEL deletes the whole number left of the cursor using tokenCount. In "12+3.5E-2"
            // it removes all six characters of "3.5E-2". With no number there, it removes the
            // token instead, such as a whole operator.
            case 1: { // 숫자 전체 삭제 (지수표기법 포함)
                if ((cursorPosition == 0) || (cursorPosition > editText.length())
                        || (lastToken.tokenChar == groupingSeparator)) return true;

                int deleteLength;
                if ((cursorPosition - lastToken.tokenCount >= 0)
                        && ((lastToken.tokenCount > 0) || lastToken.hasExponent)) {
                    editText.delete((cursorPosition - lastToken.tokenCount), cursorPosition);
                    deleteLength = lastToken.tokenCount;
                } else {
                    if ((cursorPosition - lastToken.tokenLength) < 0) return true;
                    editText.delete((cursorPosition - lastToken.tokenLength), cursorPosition);
                    deleteLength = lastToken.tokenLength;
                }

                if (deleteLength == -1) return true;
                cursorPosition -= deleteLength;
                if (cursorPosition < 0) return true;

                if (cursorPosition == 0) {
                    backComputation = getOperatorAt(editText.toString(), cursorPosition);
                    if (!backComputation.isEmpty() && !backComputation.equals("NONE")) {
                        editText.delete(cursorPosition, (backComputation.length() + cursorPosition));
                        cursorPosition = 0;
                    }
                }
                scanDigits = true;
            } break;
            // A "0" or "00" at position 0 is refused. After ')' the auto operator goes in front
            // and the key becomes OPER_DGT, so with "×" configured, "(1+2)" followed by 5 becomes
            // "(1+2)×5".
            case 2: { // 숫자
                if ((cursorPosition == 0) && (numericStr.equals("00") || numericStr.equals("0"))) return true;

                if (lastToken.tokenChar == ')') {
                    if (operatorAutoAdd.equals("NO_SET")) return true;
                    curKey = "OPER_DGT";
                    operator = operatorAutoAdd;
                } else {
                    scanDigits = true;
                }
            } break;
            // After a number or another ETC character, other than '(', the key acts as a bare
            // operator on the surrounding digits, with inputStr cleared. After '(', an operator or
            // empty text it inserts its text with the operator appended. After a function opener
            // it is refused.
            case 3: { // 숫자/기호 연산
                if ((lastToken.tokenChar != '(') && lastToken.tokenType.equals("ETC")) {
                    curKey = "OPER";
                    inputStr = "";
                    scanDigits = true;
                    replaceDigits = true;
                } else if ((lastToken.tokenChar != '(') && !lastToken.tokenType.equals("OPER")
                        && !lastToken.tokenType.equals("NONE")) {
                    return true;
                }
                prevPos = cursorPosition;
            } break;
            // Refused after ')', 'π' or 'e'. After a number only the separator is added. Otherwise
            // "0" plus the separator goes in, so '.' after '+' gives "+0.". From here on the key
            // is handled as DIGIT.
            case 4: { // 소수점
                if ((lastToken.tokenChar == ')') || (lastToken.tokenChar == 'π') || (lastToken.tokenChar == 'e')) return true;
                if (lastToken.tokenType.equals("ETC") && (!lastToken.tokenType.isEmpty())) {
                    inputStr = decimalSeparatorStr;
                } else {
                    inputStr = "0" + decimalSeparatorStr;
                }
                curKey = "DIGIT";
                scanDigits = true;
            } break;
            // Refused on empty text, right after '(' and for a second '%'. An operator typed right
            // after another replaces it, for example "5+" then '×' gives "5×", and the token is
            // analysed again after the deletion. A minus that itself follows an operator blocks
            // the key, which keeps "5×-" intact.
            case 5: { // 기호
                if (lastToken.tokenType.equals("NONE") || lastToken.tokenChar == '(') return true;
                if ((lastToken.tokenChar == '%') && computation.equals("%")) return true;

                // 앞 문자가 마이너스 기호인 경우
                if (lastToken.tokenChar == '-') {
                    String without = getOperatorAt(editText.toString(), (cursorPosition - 2));
                    if (!without.isEmpty() && !without.equals("NONE")) return true;
                }

                backComputation = getOperatorAt(editText.toString(), cursorPosition);
                if (endInsert && (!backComputation.isEmpty()) && (!backComputation.equals("NONE"))) return true;

                // After '%', any other operator is simply inserted at the cursor.
                if ((lastToken.tokenChar == '%') && (!computation.equals("%"))) {
                    prevPos = cursorPosition;
                } else if (lastToken.tokenType.equals("OPER")) {
                    // 직전 연산자를 지우고 새 연산자로 바꾼다.
                    editText.delete((cursorPosition - lastToken.tokenLength), cursorPosition);
                    cursorPosition -= lastToken.tokenLength;
                    analyzeLastToken(editText.toString(), cursorPosition);
                    scanDigits = true;
                    operReplaced = true;
                    replaceDigits = true;
                } else if (lastToken.tokenType.equals("ETC") && !endInsert) {
                    scanDigits = true;
                    replaceDigits = true;
                }
            } break;
            // A '(' after a digit or ')' gets the auto operator first, so "2" becomes "2×(" with
            // "×" configured. It is refused after a decimal separator, and after a digit or ')'
            // while auto-add is "NO_SET".
            case 6: { // 왼쪽 괄호
                Character lastChar = lastToken.tokenChar;
                if (lastChar == decimalSeparator) return true;

                if ((lastChar == ')') || ((lastChar >= '0') && (lastChar <= '9'))) {
                    if (operatorAutoAdd.equals("NO_SET")) return true;
                    curKey = "OPER_FUNC";
                    operator = operatorAutoAdd;
                }
                prevPos = cursorPosition;
            } break;
            // Refused right after '(' and after an operator in mid-text. At the end, a trailing
            // operator other than '%' is dropped first, so ')' typed after "(1+2+" closes as
            // "(1+2)".
            case 7: { // 오른쪽 괄호
                if ((!endInsert && lastToken.tokenType.equals("OPER")) || (lastToken.tokenChar == '(')) return true;

                if (endInsert && lastToken.tokenType.equals("OPER") && (lastToken.tokenChar != '%')) {
                    editText.delete((cursorPosition - lastToken.tokenLength), cursorPosition);
                    if (lastToken.tokenLength == -1) return true;
                    cursorPosition -= lastToken.tokenLength;
                    if (cursorPosition < 0) return true;
                }
                prevPos = cursorPosition;
                scanDigits = true;
                replaceDigits = true;
            } break;
            // After a digit or ')' the auto operator goes in front of the function, so "3"
            // followed by "sin(" gives "3×sin(" with "×" configured.
            case 8: { // 함수
                if ((lastToken.tokenChar >= '0' && lastToken.tokenChar <= '9') || (lastToken.tokenChar == ')')) {
                    if (operatorAutoAdd.equals("NO_SET")) return true;
                    curKey = "OPER_FUNC";
                    operator = operatorAutoAdd;
                }
                prevPos = cursorPosition;
            } break;
            // In mid-text the digit run at the cursor is spliced again. At the end the root is
            // appended after the number.
            case 9: { // 루트
                if (!endInsert) {
                    scanDigits = true;
                    replaceDigits = true;
                }
            } break;
            // These keys are refused right after a decimal separator; otherwise the digit run at
            // the cursor is reworked.
            case 10: case 11: {
                if (lastToken.tokenChar == decimalSeparator) return true;
                scanDigits = true;
                replaceDigits = true;
            } break;
            // Accepted only after an operator, after '(' or on empty text.
            case 12: {
                if ((!lastToken.tokenType.equals("OPER")) &&
                        (lastToken.tokenChar != '(') && (!lastToken.tokenType.equals("NONE"))) return true;
                prevPos = cursorPosition;
            } break;
            // Accepted only after a number or another non-operator character that is not '('.
            case 13: {
                if (lastToken.tokenType.equals("OPER")) return true;
                if (lastToken.tokenChar == '(') return true;
                if (lastToken.tokenType.equals("NONE")) return true;
                prevPos = cursorPosition;
            } break;
            // The sign toggle is refused after ')'. Otherwise it shares PERSENT's flags.
            case 14:
                if (lastToken.tokenChar == ')') return true;
                // fall through
            case 15: {
                scanDigits = true;
                replaceDigits = true;
            } break;
            default: break;
        }

        int length = editText.length();
        // Auto-operator keys always rework the digit run, so the operator can sit between the
        // existing digits and the new input.
        if (curKey.equals("OPER_DGT") || curKey.equals("OPER_FUNC")) {
            scanDigits = true;
            replaceDigits = true;
        }

        int digitCount = 0;
        int insertPos;
        int nextPos;
        String headStr;
        String newStr;
        String tailStr;
        String searchStr;
        int searchCount;

        try {
            // Finds the longest run of digits, separators and newlines around the cursor: prevPos
            // is its first index, nextPos is just past its end, and digitCount is their total. In
            // "12+3,456" with the cursor at 5, prevPos is 3, nextPos is 8 and digitCount is 5.
            if (scanDigits) {
                // 커서 이전 숫자 시작 위치
                prevPos = (cursorPosition - 1);
                while ((prevPos >= 0) && (((editText.charAt(prevPos) >= '0') && (editText.charAt(prevPos) <= '9')) ||
                        (editText.charAt(prevPos) == decimalSeparator) || (editText.charAt(prevPos) == groupingSeparator)
                        || (editText.charAt(prevPos) == '\n'))) {
                    digitCount++;
                    prevPos--;
                }
                prevPos++;

                // 커서 이후 숫자 끝 위치
                insertPos = cursorPosition;
                nextPos = cursorPosition;
                while ((nextPos < length) && (((editText.charAt(nextPos) >= '0') && (editText.charAt(nextPos) <= '9')) ||
                        (editText.charAt(nextPos) == decimalSeparator) || (editText.charAt(nextPos) == groupingSeparator)
                        || (editText.charAt(nextPos) == '\n'))) {
                    digitCount++;
                    nextPos++;
                }

                if (prevPos < 0) prevPos = 0;
            } else {
                insertPos = cursorPosition;
                nextPos = 0;
            }

            // OPER inserts the operator as the whole input. DGT_OPER appends its operator to the
            // typed text and remembers the operator as the landmark for the cursor.
            if (curKey.equals("OPER")) {
                inputStr = operator;
                searchStr = "";
            } else if (curKey.equals("DGT_OPER")) {
                inputStr = inputStr + operator;
                searchStr = !operator.isEmpty() ? operator : "";
            } else {
                searchStr = "";
            }

            // 숫자 안에 이미 소수점이 있으면 소수점을 더 넣지 않는다.
            if ((inputStr.equals(decimalSeparatorStr) || inputStr.equals("0" + decimalSeparatorStr)) &&
                    (nextPos > prevPos) && (editText.substring(prevPos, nextPos).contains(decimalSeparatorStr))) return true;

            // Three cases follow: input touching an existing number, a deletion inside one, and
            // input where no digit touches the cursor.
            if (digitCount > 0) {
                if (!curKey.equals("DEL") && !curKey.equals("CEDEL")) {
                    if (!endInsert) {
                        // 커서를 다시 놓을 위치를 찾기 위한 문자열과 순번
                        if (curKey.equals("OPER_DGT") || curKey.equals("OPER_FUNC") || curKey.equals("DIGIT")) {
                            // For input in the middle of a number, searchStr is the input's last
                            // character and searchCount is how many of it already sit between
                            // prevPos and the cursor, so the cursor can be found again after
                            // regrouping shifts characters.
                            if ((insertPos != 0) || operator.isEmpty()) {
                                int inputCount;
                                if (inputStr.length() > 1) {
                                    searchStr = inputStr.substring(inputStr.length() - 1);
                                    inputCount = countOccurrences(inputStr, searchStr);
                                } else {
                                    searchStr = inputStr;
                                    inputCount = 1;
                                }
                                searchCount = countOccurrences(editText.substring(prevPos, insertPos), searchStr)
                                        + (inputCount - 1);
                            } else {
                                searchStr = operator;
                                searchCount = 0;
                            }
                        } else {
                            searchCount = 0;
                        }

                        // With the cursor on the number's first character, or at 0, the input is
                        // put in front of the whole number instead.
                        if ((insertPos != 0) && (insertPos != prevPos)) {
                            if (insertPos > prevPos) {
                                if (curKey.equals("DIGIT")) {
                                    newStr = editText.substring(prevPos, insertPos) + inputStr
                                            + editText.substring(insertPos, nextPos);
                                    tailStr = "";
                                    headStr = "";
                                } else if (curKey.equals("OPER_DGT")) {
                                    // The digits before the cursor become headStr, and the input
                                    // plus the digits after it become tailStr. Each half is
                                    // regrouped separately below, with the auto operator placed
                                    // between them.
                                    headStr = editText.substring(prevPos, insertPos);
                                    tailStr = inputStr + editText.substring(insertPos, nextPos);
                                    newStr = "";
                                } else if (curKey.equals("OPER_FUNC")) {
                                    headStr = editText.substring(prevPos, insertPos);
                                    tailStr = editText.substring(insertPos, nextPos);
                                    newStr = "";
                                } else if (curKey.equals("PM") || curKey.equals("PERSENT")) {
                                    // The whole number is kept so it can be divided by 100 or have
                                    // its sign toggled below.
                                    newStr = editText.substring(prevPos, nextPos);
                                    headStr = "";
                                    tailStr = "";
                                } else if (curKey.equals("OPER") && operReplaced) {
                                    searchCount = countOccurrences(editText.substring(prevPos, insertPos), inputStr);
                                    newStr = editText.substring(prevPos, insertPos) + inputStr
                                            + editText.substring(insertPos, nextPos);
                                    headStr = "";
                                    tailStr = "";
                                } else if (replaceDigits && lastToken.tokenType.equals("ETC")) {
                                    searchCount = countOccurrences(editText.substring(prevPos, insertPos), inputStr);
                                    headStr = editText.substring(prevPos, insertPos);
                                    tailStr = editText.substring(insertPos, nextPos);
                                    newStr = "";
                                } else {
                                    newStr = "";
                                    headStr = "";
                                    tailStr = "";
                                }
                            } else {
                                newStr = inputStr;
                                headStr = "";
                                tailStr = "";
                            }
                        } else {
                            // 숫자 맨 앞에 입력하는 경우
                            if (inputStr.equals("00") || inputStr.equals("0")) return true;
                            // A "0" or "00" in front of an existing number is refused before this
                            // point. Auto-operator keys put their operator before the input here.
                            if (curKey.equals("OPER_DGT") || curKey.equals("OPER_FUNC")) {
                                inputStr = operator + inputStr;
                            }
                            newStr = inputStr + editText.substring(prevPos, nextPos);
                            headStr = "";
                            tailStr = "";
                        }
                    } else {
                        // At the end of the text the input is appended to the number.
                        // replaceDigits later deletes the old run, so the whole number is
                        // regrouped: "1,234" plus "5" becomes "12,345" with thousands grouping.
                        if (curKey.equals("OPER_DGT") || curKey.equals("OPER_FUNC")) {
                            inputStr = operator + inputStr;
                        }
                        if (nextPos > prevPos) {
                            newStr = editText.substring(prevPos, nextPos) + inputStr;
                        } else {
                            newStr = inputStr;
                        }
                        headStr = "";
                        tailStr = "";
                        searchCount = 0;
                    }
                } else {
                    // After a deletion the remaining number is regrouped. The cursor landmark is
                    // the nearest non-separator character left of the cursor, and searchCount is
                    // how often it occurs in the number before the cursor.
                    newStr = editText.substring(prevPos, nextPos);
                    headStr = "";
                    tailStr = "";
                    if ((insertPos <= 0) || endInsert || zeroBeforeDot) {
                        searchCount = 0;
                    } else if (insertPos > prevPos) {
                        searchStr = findPrevToken(editText.toString(), (insertPos - 1), prevPos);
                        searchCount = countOccurrencesBefore(newStr, searchStr, (insertPos - prevPos));
                    } else {
                        searchStr = "";
                        searchCount = 0;
                    }
                }
            } else {
                // No digit touches the cursor, so the input goes in as it is, with any auto
                // operator in front.
                if (curKey.equals("OPER_DGT") || curKey.equals("OPER_FUNC")) {
                    newStr = operator + inputStr;
                } else {
                    newStr = inputStr;
                }
                headStr = "";
                tailStr = "";
                searchCount = 0;
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("DIGIT_CNT_LOOP", e.getMessage());
            return true;
        }

        // A deletion that would merge two numbers into one with two separators is refused;
        // deleting the '+' from "1.5+2.5" would give "1.52.5". Newlines are removed because
        // wrapping is redone afterwards.
        if (!newStr.isEmpty()) {
            if ((curKey.equals("DEL") || curKey.equals("CEDEL")) && countOccurrences(newStr, decimalSeparatorStr) > 1)
                return true;
            newStr = newStr.replace("\n", "");
        }
        if (!headStr.isEmpty()) {
            if ((curKey.equals("DEL") || curKey.equals("CEDEL")) && countOccurrences(headStr, decimalSeparatorStr) > 1)
                return true;
            headStr = headStr.replace("\n", "");
        }
        if (!tailStr.isEmpty()) {
            if ((curKey.equals("DEL") || curKey.equals("CEDEL")) && countOccurrences(tailStr, decimalSeparatorStr) > 1)
                return true;
            tailStr = tailStr.replace("\n", "");
        }

        // DIGIT input, and deletions inside a number, are regrouped in the else branch. Every
        // other key, and deletions with no digits around, go through the conversions here.
        if (!curKey.equals("DIGIT") && ((!curKey.equals("DEL") && !curKey.equals("CEDEL")) || (digitCount <= 0))) {
            // Replaces the number with its value divided by 100. This happens only when the number
            // starts the text or follows an operator, '%' or '('. After '+' or '-' the result is
            // also multiplied by the value of the text before that operator, or of its innermost
            // open group. With 200 before "+10" the number becomes 200 × 0.1 = 20.
            if (curKey.equals("PERSENT")) {
                if (newStr.isEmpty()) return true;
                String wrapString;

                if (prevPos > 0) {
                    // 숫자 앞이 연산자, '%', '(' 일 때만 적용된다.
                    backComputation = getOperatorAt(editText.toString(), prevPos - 1);
                    if (backComputation.isEmpty() && (editText.charAt(prevPos - 1) != '%')
                            && (editText.charAt(prevPos - 1) != '(')) return true;

                    // E% 방지
                    if ((prevPos > 1) && (editText.charAt(prevPos - 2) == 'E')) return true;

                    // wrapString stops before the operator, so only the preceding expression is
                    // evaluated.
                    wrapString = editText.substring(0, prevPos - backComputation.length());
                } else {
                    wrapString = "";
                }

                // 맨뒤 수치를 100으로 나눈다.
                BigDecimal currentNumericValue = new BigDecimal(newStr.replace(groupingSeparatorStr, "").replace(decimalSeparatorStr, "."))
                        .divide((new BigDecimal("100")), MathContext.DECIMAL128);

                // 더하기, 빼기는 앞의 식의 값에 대한 퍼센트로 계산한다.
                if (backComputation.equals("+") || backComputation.equals("-")) {
                    String parenSegment = getOpenParenSegment(wrapString);
                    String expression = normalizeExpression(parenSegment.equals("NONE")
                            ? wrapString.replace("\n", "") : parenSegment.replace("\n", ""));
                    Evaluator expressionEx = new Evaluator();
                    String evaluationValue;

                    try {
                        // Grouping separators are removed before evaluation. Any exception shows a
                        // toast and refuses the key, leaving the text unchanged.
                        evaluationValue = expressionEx.evaluate(expression.replace(groupingSeparatorStr, ""), mathContext);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, context.getString(R.string.operation_error) + " : " +
                                e.getMessage(), Toast.LENGTH_SHORT).show();
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.operation_error) + " : " +
                                e.getMessage(), Toast.LENGTH_SHORT).show();
                        return true;
                    } catch (OutOfMemoryError e) {
                        Toast toast = Toast.makeText(context, context.getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                        return true;
                    }

                    if (evaluationValue.isEmpty()) return true;

                    // The evaluator's result is parsed after mapping the locale separator to '.',
                    // as BigDecimal requires.
                    currentNumericValue = (new BigDecimal(evaluationValue.replace(decimalSeparatorStr, ".")).multiply(currentNumericValue));
                }
                newStr = decimalFormat.format(currentNumericValue);

                if (newStr.isEmpty()) return true;
                inputStr = newStr.substring(0, 1);
            } else if (curKey.equals("PM")) {
                // 부호 바꾸기: 숫자 앞의 음수 기호가 있으면 지우고, 없으면 붙인다.
                int minusPos = prevPos - 1;
                // A '-' just before the number is removed when it is a sign: at the start of the
                // text, or after an operator or '('. Otherwise a '-' is added in front of the
                // number.
                boolean removeMinus;
                if ((minusPos == 0) && (editText.charAt(minusPos) == '-')) {
                    removeMinus = true;
                } else if ((minusPos >= 0) && (editText.charAt(minusPos) == '-')) {
                    int beforePos = prevPos - 2;
                    removeMinus = !getOperatorAt(editText.toString(), beforePos).isEmpty()
                            || (charBeforeIndex(editText.toString(), beforePos) == '(');
                } else {
                    removeMinus = false;
                }

                if (removeMinus) {
                    if ((insertPos != 0) && (insertPos != prevPos)) {
                        searchStr = findPrevToken(editText.toString(), (insertPos - 1), prevPos);
                        searchCount = countOccurrencesBefore(newStr, searchStr, (insertPos - prevPos));
                    } else {
                        searchStr = "";
                        searchCount = 0;
                    }
                    // Moving prevPos one to the left makes the final replace cover the '-' as
                    // well, which removes it.
                    if (prevPos != 0) prevPos--;
                    if (insertPos != 0) insertPos--;
                } else {
                    if ((insertPos != 0) && (insertPos != prevPos)) {
                        searchStr = findPrevToken(editText.toString(), (insertPos - 1), prevPos);
                        searchCount = countOccurrencesBefore(newStr, searchStr, (insertPos - prevPos));
                    } else {
                        searchStr = "-";
                        searchCount = 1;
                    }
                    newStr = "-" + newStr;
                }
            } else if (!curKey.equals("DEL") && !curKey.equals("CEDEL") && (!headStr.isEmpty() || !tailStr.isEmpty())) {
                // 숫자 중간에 입력한 경우 앞뒤 숫자를 각각 다시 포멧한다.
                String headFormat = formatGrouped(headStr);
                // Each half is regrouped on its own. '×' typed into "12,345" after "12,3" gives
                // "123" and "45" around the operator, that is "123×45".
                String tailFormat = formatGrouped(tailStr);

                switch (curKey) {
                    case "OPER":
                    case "OPER_DGT":
                        newStr = headFormat + operator + tailFormat;
                        break;
                    case "OPER_FUNC":
                        newStr = headFormat + operator + inputStr + tailFormat;
                        break;
                    default:
                        newStr = headFormat + inputStr + tailFormat;
                        break;
                }
            }
        } else {
            // The whole number is regrouped, then checked against maxDigits. Regrouping can change
            // its length, so replaceDigits makes the old run be replaced rather than inserted
            // into.
            newStr = formatGrouped(newStr);

            // 숫자 길이 제한
            if ((digitCount > 0) && curKey.equals("DIGIT")
                    && (newStr.replace(groupingSeparatorStr, "").length() > maxDigits)) return true;

            if (digitCount > 0) replaceDigits = true;
        }

        // Typing at the end: remove the old digit run, rebuild displayLines from the text, size
        // the font for the combined text, then append newStr to the last line if it fits.
        // Otherwise newStr starts a new line. A last line ending in '(' is first split after its
        // last operator, so the function opener moves down with its argument.
        if (endInsert) {
            // 끝에 이어서 입력하는 경우
            if (replaceDigits && (prevPos < nextPos)) editText.delete(prevPos, nextPos);

            int index = editText.indexOf("\n", 0);
            displayLines.clear();
            if (index != -1) {
                int beginPos = 0;
                while (index != -1) {
                    displayLines.add(editText.substring(beginPos, index));
                    beginPos = index + 1;
                    index = editText.indexOf("\n", beginPos);
                    if (index == -1) {
                        displayLines.add(editText.substring(beginPos, editText.toString().length()));
                    }
                }
            } else {
                displayLines.add(editText.toString());
            }

            String content = displayLines.toString().replace("[", "")
                    .replace("]", "")
                    .replace(", ", "\n") + newStr;
            Paint textPaint = new Paint();
            textPaint.setTypeface(edit.getTypeface());
            textPaint.setTextSize(curFontSize);
            float textWidth = textPaint.measureText(content);
            if (fitWidth <= 0) return true;

            boolean textChange = true;
            if ((curFontSize > minTextSize) && (fitWidth <= textWidth)) {
                while (fitWidth <= textWidth) {
                    curFontSize--;
                    if (curFontSize <= minTextSize) {
                        curFontSize = minTextSize;
                        break;
                    }
                    textPaint.setTextSize(curFontSize);
                    textWidth = textPaint.measureText(content);
                }
            } else if ((curFontSize < maxFontSize) && (fitWidth > textWidth)) {
                while (fitWidth > textWidth) {
                    curFontSize++;
                    if (curFontSize >= maxFontSize) {
                        curFontSize = maxFontSize;
                        break;
                    }
                    textPaint.setTextSize(curFontSize);
                    textWidth = textPaint.measureText(content);
                }
                // As in setWrappedDisplay, one pixel is taken back after growing unless the last
                // measured width equals fitWidth exactly.
                if (fitWidth != textWidth) curFontSize -= 1;
            } else {
                textChange = false;
            }

            if (textChange) {
                edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, curFontSize);
                textPaint.setTextSize(curFontSize);
            }

            String currentText = edit.getText().toString();
            int size = displayLines.size();
            if (size > 0) {
                int lastIndex = size - 1;
                String lastLine = displayLines.get(lastIndex);
                int lastLength = lastLine.length();
                String joined = lastLine + newStr;
                if (fitWidth >= textPaint.measureText(joined)) {
                    displayLines.set(displayLines.size() - 1, joined);
                } else if ((lastLength > 0) && (lastLine.charAt(lastLength - 1) == '(')) {
                    // 여는 괄호로 끝나면 그 앞의 연산자 뒤에서 줄을 나눈다.
                    int splitPos = findOperatorStart(lastLine, lastLength);
                    // findOperatorStart looks only in the right half of the line. With no operator
                    // there, newStr simply starts a new line.
                    if (splitPos != -1) {
                        displayLines.set(lastIndex, lastLine.substring(0, splitPos));
                        displayLines.add(lastLine.substring(splitPos, lastLength) + newStr);
                    } else {
                        displayLines.add(newStr);
                    }
                } else {
                    displayLines.add(newStr);
                }
            } else {
                // With no lines, currentText is the field's text before this key, and it joins
                // newStr on one line when the pair fits.
                String joined = currentText + newStr;
                if (fitWidth >= textPaint.measureText(joined)) {
                    displayLines.add(joined);
                } else {
                    if (!currentText.isEmpty()) displayLines.add(currentText);
                    displayLines.add(newStr);
                }
            }

            if (displayLines.size() > 0) {
                edit.setText(displayLines.toString().replace("[", "")
                        .replace("]", "")
                        .replace(", ", "\n"));
                edit.setSelection(edit.length());
            }
            // false tells the caller the key was applied.
            return false;
        }

        // 중간에 입력하는 경우
        if (replaceDigits) {
            // In mid-text the old digit run is replaced when replaceDigits is set, and otherwise
            // newStr is inserted at the cursor. A DEL has already removed its characters, so it
            // inserts nothing here.
            editText.replace(prevPos, nextPos, newStr);
        } else if (!curKey.equals("DEL")) {
            editText.insert(insertPos, newStr);
        }

        // The full rewrap rebuilds displayLines and can move line breaks, so the cursor has to be
        // found again in the joined result.
        setWrappedDisplay(edit, editText.toString(), maxFontSize);
        if (displayLines.isEmpty()) {
            edit.setSelection(0);
            return false;
        }

        String content = displayLines.toString().replace("[", "")
                .replace("]", "")
                .replace(", ", "\n");
        // The cursor is placed by landmark rather than by offset, because regrouping and wrapping
        // move characters. Starting at the number's first position, findNthPosition finds the
        // (searchCount+1)-th searchStr and the cursor goes just past it. Typing 5 into "1,234"
        // after "1,2" gives "12,534", and the cursor lands after the 5.
        int selectPos = prevPos;
        int found;

        // 입력 후 커서를 놓을 위치를 찾는다.
        switch (curKey) {
            case "DEL":
            case "CEDEL":
            case "PM":
                // For deletions and sign toggles, a zero count puts the cursor at insertPos,
                // except after removing the separator of a "0." number, where it stays at prevPos.
                if (searchCount <= 0) {
                    if (!zeroBeforeDot) selectPos = insertPos;
                } else {
                    found = findNthPosition(content.substring(selectPos), searchStr, searchCount);
                    if (found != -1) selectPos += found;
                }
                break;
            case "PERSENT":
                // A percent result of more than one character moves the cursor back by one from
                // the landmark, and with no landmark the cursor goes the result's length past the
                // number's start.
                found = findNthPosition(content.substring(selectPos), searchStr, searchCount + 1);
                if (found < 0) {
                    found = newStr.length();
                } else if (newStr.length() > 1) {
                    found = found + newStr.length() - 1;
                }
                selectPos += found;
                break;
            default:
                if (searchStr.isEmpty()) searchStr = inputStr;
                found = findNthPosition(content.substring(selectPos), searchStr, searchCount + 1);
                // When the landmark is not found, the cursor goes searchStr.length() characters
                // past the number's start.
                if (found < 0) found = searchStr.length();
                selectPos += found;
                break;
        }

        // A position outside the text falls back to the end.
        edit.setSelection(((selectPos < 0) || (selectPos > content.length())) ? content.length() : selectPos);
        return false;
    }

    /**
     * Same count as parenBalance; character order is ignored.
     */
    public int parenDifference(Editable expression) {
        // 0 : 괄호 짝이 맞음
        // 양수 : 왼쪽이 더 많음(닫는 괄호 추가 필요)
        // 음수 : 오른쪽이 더 많음

        if (TextUtils.isEmpty(expression.toString())) return 0;
        int parenStart = 0; // 왼쪽 괄호 카운트
        int parenEnd = 0;   // 오른쪽 괄호 카운트

        for(int i = 0; i < expression.length(); i++) {
            if (expression.toString().charAt(i) == '(')
                parenStart++;
            else if (expression.toString().charAt(i) == ')')
                parenEnd++;
        }

        return (parenStart - parenEnd);
    }

    /**
     * Same logic as getOperatorBefore. index counts back from the end of the text with newlines
     * and blanks removed, and the operator ending there is returned, or "". For "12+34" and index
     * 2, the character at 2 is '+', so the result is "+".
     */
    public String getOperatorEndingAt(String str, int index) {
        String computation = "";
        int checkPos = str.replace("\n", "").replace(" ", "").length() - index;
        if (checkPos < 0) return "";

        try {
            if (((checkPos - 1) >= 0) && (str.replace("\n", "").replace(" ", "").charAt(checkPos - 1) == '+'
                    || str.replace("\n", "").replace(" ", "").charAt(checkPos - 1) == '-' ||
                    str.replace("\n", "").replace(" ", "").charAt(checkPos - 1) == '÷' ||
                    str.replace("\n", "").replace(" ", "").charAt(checkPos - 1) == '×' ||
                    str.replace("\n", "").replace(" ", "").charAt(checkPos - 1) == '^')) {
                computation = String.valueOf(str.replace("\n", "").replace(" ", "").charAt(checkPos - 1));
            } else if (((checkPos - 3) >= 0) && (str.replace("\n", "").replace(" ", "").substring(checkPos - 3, checkPos).equals("nPr")
                    || str.replace("\n", "").replace(" ", "").substring(checkPos - 3, checkPos).equals("nCr") ||
                    str.replace("\n", "").replace(" ", "").substring(checkPos - 3, checkPos).equals("Mod"))) {
                computation = str.replace("\n", "").replace(" ", "").substring(checkPos - 3, checkPos);
            } else if (((checkPos - 5) >= 0) && (str.replace("\n", "").replace(" ", "").substring(checkPos - 5, checkPos).equals("yroot"))) {
                computation = str.replace("\n", "").replace(" ", "").substring(checkPos - 5, checkPos);
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcOperatorLastPos", e.getMessage());
        }

        return computation;
    }

    /**
     * Reads the settings from the default SharedPreferences. List choices are stored as strings
     * and parsed to ints. The first parse or type failure is logged and skips every assignment
     * after it, so those fields keep their earlier values.
     */
    public void loadPreferences(Context context) {
        try {
            String temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_touch_vibrate_strength", "10");
            vibrateStrength = Integer.parseInt((temp != null ? temp : "10"));

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_history_write_size", "20");
            historyWriteSize = Integer.parseInt((temp != null ? temp : "20"));

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_decimal_place", "0");
            decimalPlace = Integer.parseInt((temp != null ? temp : "0"));

            // Decimal places outside 1..6 collapse to 0.
            if ((decimalPlace < 1) || (decimalPlace > 6)) decimalPlace = 0;

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_operater_auto_add", "×");
            operatorAutoAdd = (temp != null ? temp : "×");

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_slide_button_auto_close", "6");
            slideButtonAutoClose = Integer.parseInt((temp != null ? temp : "6"));

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_first_execute_screen", "0");
            firstExecuteScreen = Integer.parseInt((temp != null ? temp : "0"));

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_result_animation_effect", "1");
            resultAnimationEffect = Integer.parseInt((temp != null ? temp : "1"));

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("list_calculation_window_font", "0");
            calculationWindowFont = Integer.parseInt((temp != null ? temp : "0"));

            temp = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("custom_btn_sound_key", "0");
            customBtnSoundKey = Integer.parseInt((temp != null ? temp : "0"));

            // Unlike the list choices above, the volume is stored as an int.
            soundVolume = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("custom_sound_volume", 10);

            keepScreenOn = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("chk_screen_on_keep", false);

            buttonSound = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("chk_button_sound", true);

            buttonRippleEffect = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("chk_button_ripple_effect", true);

            autoCalculation = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("chk_auto_calculation", true);

            baseColor = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("chk_base_color", true);

            dialogColor1 = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("dialog_color_piker1", Color.GREEN);

            dialogColor2 = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("dialog_color_piker2", Color.MAGENTA);
        } catch (Exception ex) {
            Log.e("option", "preference error", ex);
        }
    }

    /**
     * One-level form of setButtonSoundEffects, for a parent whose direct children are the buttons.
     */
    public void setChildButtonSoundEffects(ViewGroup parent, boolean enabled) {
        if (parent == null) return;

        for (int i = 0; i < parent.getChildCount(); i++) {
            String keyName = parent.getChildAt(i).toString();
            if (keyName.indexOf("ImageButton") > 0) {
                ((ImageButton) parent.getChildAt(i)).setSoundEffectsEnabled(enabled);
            } else if (keyName.indexOf("Button") > 0) {
                ((Button) parent.getChildAt(i)).setSoundEffectsEnabled(enabled);
            }
        }
    }

    /**
     * Two-colour form of colorizeDecimal in which the separator itself is always white.
     */
    public void colorDecimalPoint(EditText edit, int colorInt, int colorDec) {
        if (TextUtils.isEmpty(edit.toString())) return;

        Spannable changeTxt = edit.getText();
        int index = changeTxt.toString().indexOf(decimalSeparatorStr);

        if (index != -1) {
            // 정수, 소수점, 소수점이하로 3개로 나누어 색상을 지정한다.
            changeTxt.setSpan(new ForegroundColorSpan(colorInt), 0, index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            changeTxt.setSpan(new ForegroundColorSpan(Color.WHITE), index,
                    (index + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            changeTxt.setSpan(new ForegroundColorSpan(colorDec), (index + 1),
                    changeTxt.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            changeTxt.setSpan(new ForegroundColorSpan(colorInt), 0,
                    edit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Splits content at newlines into displayLines, trimming each line, then shows the joined
     * lines with the cursor at the end. There is no font sizing or width wrapping. Empty content
     * clears displayLines but leaves the field's text as it was.
     */
    public void setWrappedText(EditText edit, String content) {
        // 줄바꿈 문자로 나누어 줄 목록을 만든다.

        int i;
        int index = 0;
        int beginPos = 0;
        displayLines.clear();

        if (!TextUtils.isEmpty(content)) {
            while (index != -1) {
                index = content.indexOf("\n", beginPos);
                if (index != -1) {
                    displayLines.add(content.substring(beginPos, index).trim()); // '\n'을 제외시킨다.
                    beginPos = index + 1;
                } else {
                    // Text after the last newline becomes the final line; a trailing newline adds
                    // no empty line.
                    i = content.length();
                    if ((i > 0) && (beginPos < i)) {
                        displayLines.add(content.substring(beginPos, i).trim()); // 마지막 부분 리스트에 추가
                    }
                }
            }
        }

        if (displayLines.size() > 0) {
            edit.setText(displayLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
            edit.setSelection(edit.length());
        }
    }

    /**
     * Fits the font for content against fitWidth, then splits only at the newlines already
     * present, as setWrappedText does. Empty content falls back to the field's current text.
     * Unlike setWrappedDisplay, the size is applied even when unchanged, and the width is measured
     * over the whole string, newlines included.
     */
    public void autoSizeAndWrap(EditText edit, String content, float maxFontSize) {
        // 글꼴 크기를 영역에 맞춘 후 줄바꿈 문자로 나누어 줄 목록을 만든다.

        if (fitWidth <= 0) return;
        float curFontSize = edit.getTextSize();
        if (TextUtils.isEmpty(content)) content = edit.getText().toString();
        Paint paint = new Paint();
        paint.setTypeface(edit.getTypeface());
        paint.setTextSize(curFontSize);
        float outerWidth = paint.measureText(content);

        if ((curFontSize > minTextSize) && (fitWidth <= outerWidth)) {
            while (fitWidth <= outerWidth) {
                curFontSize--;
                if (curFontSize <= minTextSize) {
                    curFontSize = minTextSize;
                    break;
                }
                paint.setTextSize(curFontSize);
                outerWidth = paint.measureText(content);
            }
        } else if ((curFontSize < maxFontSize) && (fitWidth > outerWidth)) {
            while (fitWidth > outerWidth) {
                curFontSize++;

                if (curFontSize >= maxFontSize) {
                    curFontSize = maxFontSize;
                    break;
                }
                paint.setTextSize(curFontSize);
                outerWidth = paint.measureText(content);
            }

            // After growing, one pixel is taken back unless the width matched fitWidth exactly, so
            // the cap can lose a pixel too.
            if (fitWidth != outerWidth) curFontSize -= 1;
        }

        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, curFontSize);
        paint.setTextSize(curFontSize);

        // 텍스트 줄바꿈 처리
        displayLines.clear();

        if (!content.isEmpty()) {
            int i;
            int index = 0;
            int beginPos = 0;

            while (index != -1) {
                index = content.indexOf("\n", beginPos);
                if (index != -1) {
                    displayLines.add(content.substring(beginPos, index).trim()); // '\n'을 제외시킨다.
                    beginPos = index + 1;
                } else {
                    i = content.length();
                    if ((i > 0) && (beginPos < i)) {
                        displayLines.add(content.substring(beginPos, i).trim()); // 마지막 부분 리스트에 추가
                    }
                }
            }
        }

        if (displayLines.size() > 0) {
            edit.setText(displayLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
        }
    }

    /**
     * True when the counts of '(' and ')' differ. Order is not checked, so ")(" and empty input
     * both count as balanced.
     */
    public boolean hasUnbalancedParens(String str) {
        if (TextUtils.isEmpty(str)) return false;

        int openIndex = -1;
        int openCount = 0;
        int closeIndex = -1;
        int closeCount = 0;

        while ((openIndex = str.indexOf("(", openIndex + 1)) >= 0) {
            openCount++;
        }

        while ((closeIndex = str.indexOf(")", closeIndex + 1)) >= 0) {
            closeCount++;
        }

        return (openCount != closeCount);
    }

    /**
     * Walks left from the end over digits and separators and returns that run. "12+3,456" gives
     * "3,456" and "7×" gives "". When the whole string is such a run, it is returned entire.
     */
    public String getTrailingDigits(Editable str) {
        // 끝에 있는 숫자 부분만 반환
        String input = str.toString();
        int pos = input.length() - 1;
        int count = 0;
        boolean aFound = true;
        String result = "";

        while(aFound) {
            if (pos < 0) {
                if (count > 0) result = input.substring(0, count);
                aFound = false;
            } else {
                if (((input.charAt(pos) >= '0') &&
                        (input.charAt(pos) <= '9')) || (input.charAt(pos) == decimalSeparator)
                        || (input.charAt(pos) == groupingSeparator)) {
                    count++;
                    pos--;
                } else {
                    if (count > 0) result = input.substring(pos + 1, pos + 1 + count);
                    aFound = false;
                }
            }
        }

        return result;
    }

    /**
     * Works in four passes over one StringBuilder: '×' around 'π', the constant 'e' renamed '#'
     * with '×' around it, sign minuses marked '&', and blanks around every token in
     * operatorTokens. Runs of blanks then collapse to one and '&' turns back into '-', so a sign
     * stays glued to its number. "2π" becomes "2 × π", and "-(2+3)" becomes "( -1 × ( 2 + 3 ) )".
     */
    public String normalizeExpression(String inputExpression) {
        // 계산용 표현식을 만들기 위해 π, e 앞뒤에 곱하기를 넣고,
        // 음수 기호를 '&'로 표시한 후 연산자 앞뒤에 공백을 넣는다.

        if (TextUtils.isEmpty(inputExpression)) return "";
        int checkPos = 0;
        int prevPos = 0;
        int nextPos = 0;
        StringBuilder result = new StringBuilder(inputExpression);

        try {
            // 1. π 앞뒤에 곱하기를 넣는다.
            checkPos = 0;
            do {
                prevPos = result.toString().indexOf("\u03C0", checkPos);
                if (prevPos >= 0) {
                    boolean firstRight = false;
                    boolean firstLeft = false;

                    nextPos = (prevPos + 1);

                    // 오른쪽이 연산자, 괄호, 퍼센트가 아니면 곱하기를 넣는다.
                    if (getOperatorAt(result.toString(), nextPos).isEmpty() && (nextPos < result.length())
                            && (result.charAt(nextPos) != ')') && (result.charAt(nextPos) != '%')) {
                        result.insert(nextPos, "×");
                        firstRight = true;
                    }

                    // 왼쪽이 연산자, 괄호, 퍼센트가 아니면 곱하기를 넣는다.
                    if (getOperatorAt(result.toString(), (prevPos - 1)).isEmpty() && ((prevPos - 1) >= 0)
                            && getOperatorBefore(result.substring(0, prevPos), 0).isEmpty()
                            && (result.charAt(prevPos - 1) != '(') && (result.charAt(prevPos - 1) != '%')) {
                        result.insert(prevPos, "×");
                        firstLeft = true;
                    }

                    // checkPos skips the π and any '×' just inserted around it, so the same π is
                    // not visited again.
                    if (firstRight && firstLeft) {
                        checkPos = prevPos + 3;
                    } else if (!firstRight && !firstLeft) {
                        checkPos = prevPos + 1;
                    } else {
                        checkPos = prevPos + 2;
                    }

                    if (checkPos >= result.length()) break;
                }
            } while (prevPos != -1);

            // 2. 상수 e를 '#'으로 바꾸고 앞뒤에 곱하기를 넣는다. (함수 이름 안의 e는 제외)
            checkPos = 0;
            do {
                prevPos = result.toString().indexOf("e", checkPos);
                if (prevPos >= 0) {
                    int skipLength;
                    nextPos = (prevPos + 1);

                    // An 'e' after 'w' or 'b', or between 'd' and 'g', belongs to a function name.
                    // It is skipped without a rename.
                    if (((prevPos - 1) >= 0) && ((result.charAt(prevPos - 1) == 'w')
                            || (result.charAt(prevPos - 1) == 'b'))) {
                        skipLength = 2;
                    } else if (((prevPos - 1) >= 0) && (result.charAt(prevPos - 1) == 'd')
                            && (nextPos < result.length()) && (result.charAt(nextPos) == 'g')) {
                        skipLength = 3; // deg
                    } else {
                        boolean firstRight = false;
                        boolean firstLeft = false;

                        if (getOperatorAt(result.toString(), nextPos).isEmpty() && (nextPos < result.length())
                                && (result.charAt(nextPos) != ')') && (result.charAt(nextPos) != '%')) {
                            // The single 'e' becomes "#×". If the left side also needs a '×', it
                            // is inserted before the '#' below.
                            result.replace(prevPos, nextPos, "#×");
                            firstRight = true;
                        }

                        if (getOperatorAt(result.toString(), (prevPos - 1)).isEmpty() && ((prevPos - 1) >= 0)
                                && getOperatorBefore(result.substring(0, prevPos), 0).isEmpty()
                                && (result.charAt(prevPos - 1) != '(') && (result.charAt(prevPos - 1) != '%')) {
                            if (firstRight) {
                                result.insert(prevPos, "×");
                            } else {
                                result.replace(prevPos, nextPos, "×#");
                            }
                            firstLeft = true;
                        }

                        if (firstRight && firstLeft) {
                            skipLength = 3;
                        } else if (!firstRight && !firstLeft) {
                            result.replace(prevPos, nextPos, "#");
                            skipLength = 1;
                        } else {
                            skipLength = 2;
                        }
                    }

                    checkPos = prevPos + skipLength;
                    if (checkPos >= result.length()) break;
                }
            } while (prevPos != -1);

            // 3. 음수 부호를 '&'로 바꾼다. 숫자가 아닌 것 앞의 음수는 (&1×...) 로 감싼다.
            prevPos = 0;
            while (true) {
                prevPos = result.indexOf("-", prevPos);
                if (prevPos == -1) break;

                nextPos = prevPos + 1;                              // nextPos는 부호 다음 문자열 위치
                // A '-' is a sign when it starts the text or follows an operator, '(' or a blank;
                // a binary minus matches none of these.
                boolean signPosition = (prevPos == 0)
                        || ((prevPos >= 1) && !getOperatorBefore(result.substring(0, prevPos), 0).isEmpty())
                        || ((prevPos >= 1) && (result.charAt(prevPos - 1) == '('))
                        || ((prevPos >= 1) && (result.charAt(prevPos - 1) == ' '));

                if ((nextPos < result.length()) && ((result.charAt(nextPos) < '0') || (result.charAt(nextPos) > '9'))
                        && signPosition) {
                    if ((result.charAt(nextPos) != 'π') && (result.charAt(nextPos) != '#')) {
                        // A sign before something other than a digit, π or '#' wraps the following
                        // group as "(&1×...)". The ')' is inserted first, at the index
                        // findClosingParen returns, so the later replace at prevPos does not shift
                        // it.
                        int findClosePos = findClosingParen(result.toString(), nextPos);
                        if (findClosePos <= prevPos) break;

                        result.insert(findClosePos, ")");
                        // Jumping past "(&1×" means the next search starts inside the negated
                        // group, so minuses nested there are handled too.
                        result.replace(prevPos, nextPos, "(&1×");
                        prevPos += 4;
                        continue;
                    }
                    result.replace(prevPos, nextPos, "&");
                } else if (((nextPos < result.length()) && (result.charAt(nextPos) >= '0')
                        && (result.charAt(nextPos) <= '9') && signPosition) || (prevPos == 0)) {
                    result.replace(prevPos, nextPos, "&");
                }
                // Binary minuses stay '-', and the search moves on past this one.
                prevPos = nextPos;
            }

            // 4. 연산자 앞뒤에 공백을 넣는다. √ 앞이 숫자나 닫는 괄호면 곱하기를 넣는다.
            for (int i = 0; i < operatorTokens.length; i++) {
                checkPos = 0;
                while (checkPos < result.length()) {
                    if ((checkPos = result.indexOf(operatorTokens[i], checkPos)) == -1) break;
                    if (operatorTokens[i].equals("√")) {
                        if ((checkPos >= 1) && (((result.charAt(checkPos - 1) >= '0') && (result.charAt(checkPos - 1) <= '9'))
                                || (result.charAt(checkPos - 1) == ')'))) {
                            // Implicit multiplication before a root: "2√(9)" becomes "2 × √(9)".
                            // checkPos moves past the inserted " × " and the √ itself.
                            result.insert(checkPos, " × ");
                            checkPos += 4;
                            continue;
                        }
                    } else if (!operatorTokens[i].equals("+") && !operatorTokens[i].equals("-")
                            || ((checkPos < 1) || (result.charAt(checkPos - 1) != 'E'))) {
                        // 지수표기법의 부호는 제외한다.
                        result.insert((checkPos + (operatorTokens[i].length())), " ");
                        // The blank after the token is inserted first, so checkPos still points at
                        // the token when the blank before it goes in.
                        result.insert(checkPos, " ");
                        checkPos += 2;
                        checkPos += operatorTokens[i].length();
                        continue;
                    }
                    // A '+' or '-' right after 'E', or a '√' not preceded by a digit or ')', is
                    // left unspaced and passed by one character.
                    checkPos++;
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("setBlank_str", e.getMessage());
        }

        // '&' goes back to '-' only after spacing, so step 4's "-" pass never separated a sign
        // from its number.
        return result.toString().trim().replaceAll(" +", " ")
                .replace("&", "-");
    }

    /**
     * Returns the operator that starts at begin ('+', '-', '÷', '×', '^', "nPr", "nCr", "Mod" or
     * "yroot"), or "" when none does. A negative begin, or one equal to the length, gives "NONE".
     * Callers tell this apart from "", and the percent and sign-toggle paths treat "NONE" as an
     * operator being present.
     */
    public String getOperatorAt(String str, int begin) {
        String computation = "";
        if ((begin < 0) || begin == str.length()) return "NONE";

        // A line break at begin stands for the end of the previous display line, so the character
        // before it is checked instead.
        if (str.charAt(begin) == '\n') {
            begin -= 1;
            if (begin < 0) return "NONE";
        }

        try {
            if ((begin) >= 0 && (begin < str.length()) && (str.charAt(begin) == '+'
                    || str.charAt(begin) == '-' || str.charAt(begin) == '÷' ||
                    str.charAt(begin) == '×' || str.charAt(begin) == '^')) {
                computation = String.valueOf(str.charAt(begin));
            } else if (((begin + 3) < str.length()) && (str.substring(begin, (begin + 3)).equals("nPr")
                    || str.substring(begin, (begin + 3)).equals("nCr") || str.substring(begin, (begin + 3)).equals("Mod"))) {
                computation = str.substring(begin, (begin + 3));
            } else if (((begin + 5) < str.length()) && (str.substring(begin, (begin + 5)).equals("yroot"))) {
                computation = str.substring(begin, (begin + 5));
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcOperatorPos", e.getMessage());
        }
        return computation;
    }

    /**
     * Builds one ')' for each '(' beyond the count of ')', so "(1+(2" gives "))". A zero or
     * negative difference gives "".
     */
    public String getMissingCloseParens(Editable expression) {
        int parenStart = 0; // 왼쪽 괄호 카운트
        int parenEnd = 0;   // 오른쪽 괄호 카운트

        for(int i = 0; i < expression.length(); i++) {
            if (expression.toString().charAt(i) == '(')
                parenStart++;
            else if (expression.toString().charAt(i) == ')')
                parenEnd++;
        }

        final StringBuilder result = new StringBuilder(); // 표현식 뒤에 붙여야 하는 ")"

        for (int i = 0; i < (parenStart - parenEnd); i ++) {
            result.append(")");
        }
        return result.toString();
    }
}
