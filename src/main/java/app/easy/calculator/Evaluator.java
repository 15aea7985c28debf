/*
 * Evaluates a calculator expression written as space-separated tokens and returns the result as a
 * string. toPostfix turns the infix tokens into postfix order, ranking operators on two stacks.
 * evaluate then walks that postfix list with a stack of operand strings: it applies each operator
 * or function and pushes the result back. Decimal operands use BigDecimal with the caller's
 * MathContext, while modeFlag and radix switch arithmetic to BigInteger in a chosen base. Most
 * functions run on doubles and are then tidied by trimDigits or smartRound. Errors come back as
 * "", "Infinity", "NaN", "FACT_LEN_ERROR" or "ZERO_DIV", and unparsable operands raise
 * NumberFormatException.
 */
package app.easy.calculator;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Holds only settings. evaluate reads angleMode, modeFlag, radix and decimalPlaces at each call,
 * so a caller sets them first, and nothing in the class writes them after construction. Each
 * evaluate call builds its own stacks, so no state carries from one expression to the next.
 */
class Evaluator {

    /**
     * Read for commaIsDecimal and decimalSeparatorStr. toPostfix turns the separator into "."
     * before parsing, and evaluate turns "." back into it on the final result.
     */
    private CalcDisplay settings;

    /**
     * Unary function tokens. toPostfix matches them with indexOf on the whole token, so their
     * order in the list does not matter. A function is expected to be followed by "(" and is
     * emitted to postfix when its matching ")" is reached.
     */
    private final ArrayList<String> functionNames;

    /**
     * angleMode values other than 1, 2 or 3 make the six circular trig functions give 0.0.
     * modeFlag 0 selects BigDecimal arithmetic; any other value parses the operands of ×, ÷, /, +,
     * − and Mod as integers in radix. Or, Xor, And, Lsh, Rsh and Not use radix whatever modeFlag
     * is. BigInteger rejects a radix outside 2 to 36 with NumberFormatException, so radix must be
     * set before any of these is evaluated.
     */
    public Integer decimalPlaces, angleMode, modeFlag, radix;

    public Evaluator() {

        // Both "sqrt" and "√" map to the same double square root in evaluate. "Not" is listed here
        // so the bitwise complement is written like a function, as in "Not ( 5 )", which becomes
        // the postfix [5, Not].
        functionNames = new ArrayList<>(Arrays.asList("sqrt", "sinh", "sin", "cosh", "cos", "tanh", "tan", "Exp", "log", "sqr", "cube", "Int", "ln", "asinh", "asin", "acosh", "acos", "atan", "atanh", "powe", "dms", "deg", "frac", "fact", "Not", "abs", "√"));

        // 1 = degrees, 2 = radians, 3 = gradians
        angleMode = 1;

        // 0 means decimal mode: BigDecimal arithmetic, and evaluate rejects operands that contain
        // lowercase letters.
        modeFlag = 0;

        // 0 is not a valid BigInteger radix, so radix mode and the bitwise operators need a value
        // from 2 to 36 set first.
        radix = 0;

        // 0 disables the final setScale, so the result keeps whatever digits the calculation
        // produced.
        decimalPlaces = 0;

        settings = new CalcDisplay();
    }



    //-------------------------------factorial-------------------------------


    private BigDecimal factorial(double n, MathContext mc) {

        // Returns n! as a BigDecimal, rounding each partial product to mc. A negative n gives 0,
        // and both 0 and 1 give 1 (for 0 the loop does not run). A fractional n multiplies up to
        // its integer part, so 3.5 gives 6. The callers reject fractions and anything longer than
        // four characters before calling, which caps n at 9999.
        if (n < 0) return BigDecimal.ZERO;
        else if (n == 1) return BigDecimal.ONE;

        BigDecimal result = BigDecimal.ONE;

        // Example: n = 5 gives 1·2·3·4·5 = 120. With precision 16, large results such as 30! lose
        // their low digits to rounding at each step.
        for (int i = 1; i <= n; i++)
            result = result.multiply(BigDecimal.valueOf(i), mc);

        return result;
    }



    //-------------------------------trim_digits-------------------------------


    private BigDecimal trimDigits(BigDecimal floatValue, int nDigits) {

        // Tidies a value parsed from a double. After the first significant digit it looks for a
        // run of nDigits 9s and, failing that, a run of nDigits 0s. The scale is then set to end
        // at the last digit of that run: rounding UP for 9s, so any nonzero digits past the run
        // carry into it, or DOWN for 0s, so they are dropped. nDigits must be 1 to 16, the length
        // of the literal runs. A value whose toString has no "." comes back unchanged.
        String str = floatValue.toString();

        int radixPntPos = str.indexOf(".");

        if (radixPntPos > -1) {

            String digits = "9999999999999999";

            // By default the search starts at the first fraction digit, so that digit may itself
            // begin a run.
            int searchPos = radixPntPos;

            // for numbers below one skip the leading zeros of the fraction
            if (str.substring(0, radixPntPos).equals("0")) {

                // Example: for "0.000123999", searchPos becomes 5, the index of the 1, so the
                // zeros before it are not taken as a run of 0s.
                for (int i = radixPntPos + 1; i < str.length(); i++) {

                    if (str.charAt(i) != '0') {

                        searchPos = i;

                        break;
                    }
                }
            }

            digits = digits.substring(0, nDigits);

            // The search starts one character after searchPos; -1 means no run of 9s.
            int char9 = str.indexOf(digits, searchPos + 1);

            int newScale;

            if (char9 > -1) {

                // newScale counts the fraction digits up to the run's last 9. With nDigits 3,
                // "1.2999999" has its point at 1 and a run at 3, so newScale = 3 − 1 + 3 − 1 = 4,
                // and UP turns 1.2999|999 into 1.3000. The run lies after the point, so newScale
                // is at least nDigits and the > 0 test holds for any nDigits of 1 or more.
                newScale = char9 - radixPntPos + nDigits - 1;

                if (newScale > 0) floatValue = floatValue.setScale(newScale, RoundingMode.UP);
            }
            else {

                digits = "0000000000000000".substring(0, nDigits);

                int char0 = str.indexOf(digits, searchPos + 1);

                if (char0 > -1) {

                    // Example with nDigits 3: "3.100004" has a run of 0s at 3, so newScale = 3 − 1
                    // + 3 − 1 = 4 and DOWN gives 3.1000, dropping the trailing 04.
                    newScale = char0 - radixPntPos + nDigits - 1;

                    if (newScale > 0) floatValue = floatValue.setScale(newScale, RoundingMode.DOWN);
                }
            }
        }

        // Unchanged when neither run is found.
        return floatValue;
    }



    //-------------------------------smart_round-------------------------------


    private BigDecimal smartRound(BigDecimal ftVal, int minInt, int minDgts, Boolean smartRoundFlag) {

        // Removes floating-point residue at the last run of minDgts 0s or 9s in the fraction,
        // whichever run starts later. minDgts must be 1 to 10, the length of the literal runs.
        // When the integer part is nonzero, the cut or round-up is always made. Below one, minInt
        // and smartRoundFlag decide, so that a small value whose leading fraction digits before
        // index minInt are all 0s (or all 9s) is kept rather than cut. Stripping trailing zeros
        // first means a run of 0s must be followed by a nonzero digit. toPlainString avoids
        // exponent notation for tiny values such as 6E-17.
        BigDecimal stripped = ftVal.stripTrailingZeros();

        String plVal = stripped.toPlainString(), errorAllowance = "9999999999", rndByLimit = "0000000000";

        int pos, last, startIdxOfDecPt, smartRoundFlagPos;

        long intPart = 0;

        startIdxOfDecPt = plVal.indexOf(".");

        // Returns the original ftVal, not the stripped copy, so 2.000 keeps its scale.
        if (startIdxOfDecPt == -1) return ftVal; // an integer

        errorAllowance = errorAllowance.substring(0, minDgts);
        rndByLimit = rndByLimit.substring(0, minDgts);

        // Fraction digits only. An index found in them equals the scale that keeps exactly the
        // digits before the run.
        String strNumDecPart = plVal.substring(startIdxOfDecPt + 1);

        // lastIndexOf finds where the last run starts; in a run longer than minDgts this lies
        // inside it, which still drops only 0s or 9s. Example: 0.5000001 with minDgts 3 has
        // fraction "5000001", last = 3 and pos = -1.
        last = strNumDecPart.lastIndexOf(rndByLimit);

        pos = strNumDecPart.lastIndexOf(errorAllowance);

        // 1: cut at the last run of 0s, 2: round up at the last run of 9s
        if (last != -1 && pos == -1) {
            smartRoundFlagPos = 1;
        } else if (last == -1 && pos != -1) {
            smartRoundFlagPos = 2;
        } else if (last != -1 && pos != -1) {
            // A 0 and a 9 cannot start at the same index, so when both runs are found the later
            // one wins.
            if (last < pos) {
                smartRoundFlagPos = 2;
            } else if (last > pos) {
                smartRoundFlagPos = 1;
            } else {
                smartRoundFlagPos = 0;
            }
        } else {
            smartRoundFlagPos = 0;
        }

        // longValue truncates toward zero. A nonzero integer part skips the minInt checks below
        // and always applies the cut or round-up.
        if (smartRoundFlagPos != 0) intPart = ftVal.longValue();

        if (smartRoundFlagPos == 1) {

            Boolean roundFlagError = false;

            if (intPart == 0) {

                // decPartExists is true when some nonzero digit lies before the run. With
                // smartRoundFlag true, the cut is made if such a digit exists or if the run starts
                // at or after index minInt. With it false, the cut is made only when no such digit
                // exists and the run starts at or after minInt.
                if (intPart == 0 && last != 0) {

                    Boolean decPartExists = false;

                    for (int cp = last - 1; cp >= 0; --cp) {

                        if (strNumDecPart.charAt(cp) == '0') continue;

                        decPartExists = true;

                        break;
                    }

                    // Example: 0.5000001 has a 5 before its run at 3, so with smartRoundFlag true
                    // it is cut to 0.500. 0.0000000123 with minDgts 3 and minInt 6 has only 0s
                    // before its run at 4, and 4 < 6, so it is kept.
                    if (smartRoundFlag && (decPartExists || !decPartExists && last >= minInt)
                            || !smartRoundFlag && !decPartExists && last >= minInt) {

                        roundFlagError = true;
                    }
                }
                else if (intPart == 0 && last == 0 && minInt == 0) {

                    roundFlagError = true;
                }
            }
            else roundFlagError = true;

            // setScale(last, DOWN) keeps the digits before the run and drops everything from it
            // on.
            if (roundFlagError) {

                // Cut the number off at the start of the last run of 0s

                ftVal = ftVal.setScale(last, RoundingMode.DOWN);
            }
        }
        else if (smartRoundFlagPos == 2) {

            Boolean roundUp = false;

            if (intPart == 0) {

                // Mirror of the 0s case: here decPartExists is true when a digit other than 9 lies
                // before the run of 9s.
                if (intPart == 0 && pos != 0) {

                    Boolean decPartExists = false;

                    for (int cp = pos - 1; cp >= 0; --cp) {

                        if (strNumDecPart.charAt(cp) == '9') continue;

                        decPartExists = true;

                        break;
                    }

                    // Example: sin 30° read as 0.4999999999999999 has fraction "4999999999999999",
                    // pos = 13 and a 4 before the run, so roundUp is set.
                    if (smartRoundFlag && (decPartExists || !decPartExists && pos >= minInt)
                            || !smartRoundFlag && !decPartExists && pos >= minInt) {

                        roundUp = true;
                    }
                }
                else if (intPart == 0 && pos == 0 && minInt == 0) {

                    roundUp = true;
                }
            }
            else roundUp = true;

            // UP rounds away from zero at the run: continuing the example, 0.4999999999999|999
            // becomes 0.5000000000000.
            if (roundUp) {

                // Round the number up at the start of the last run of 9s

                ftVal = ftVal.setScale(pos, RoundingMode.UP);
            }
        }

        // ftVal is unchanged when no run is found or the conditions above leave it.
        return ftVal;
    }








    //--------------------------sqrt---------------------------


    private BigDecimal squareRoot(BigDecimal x, MathContext mc) {

        // Returns √x to mc's precision. For precisions below 16 it uses a double estimate;
        // otherwise it refines that estimate by Newton steps on the root y and its inverse 1/(2y)
        // together, raising the working precision in roughly doubling steps up to precision + 1. A
        // negative x throws ArithmeticException, zero returns at once, and precision 0 throws
        // IllegalArgumentException.
        int signum = x.signum();

        BigDecimal TWO = new BigDecimal(2);

        if (signum == -1) throw new ArithmeticException("\nSquare root of a negative number: " + x);

        else if (signum == 0) return x.round(mc);

        int precision = mc.getPrecision();

        if (precision == 0) throw new IllegalArgumentException("\nMost roots won't have infinite precision = 0");

        // Eighteen digits, a little more than a double carries, for the starting estimate and the
        // first inverse.
        MathContext mcTmp = new MathContext(18, RoundingMode.HALF_DOWN);

        // The root is built from the unscaled integer and the scale separately, since x equals
        // unscaled × 10^−scale.
        BigInteger val = x.unscaledValue();

        final int MAX_BIT_LENGTH = 62;

        int valLen, valLenWithOddity, shift;

        valLen = val.bitLength();

        // Rounding the bit length up to an even count makes shift even, so the factor 2^(shift/2)
        // restores the magnitude exactly. Example: a 70-bit value gives shift 8; its top 62 bits
        // go through Math.sqrt, and the root is multiplied by 2^4.
        valLenWithOddity = valLen % 2 == 0 ? valLen : valLen + 1;

        // A value of at most 62 bits gets shift 0 and goes to Math.sqrt whole.
        shift = Math.max(0, valLenWithOddity - MAX_BIT_LENGTH);

        double sqrtF = Math.sqrt(val.shiftRight(shift).doubleValue());

        BigDecimal scaleFactor = new BigDecimal(BigInteger.ONE.shiftLeft(shift/2));

        BigDecimal y, yInv;

        int scale = x.scale(), sqrtDecExp;

        // an odd scale is compensated by multiplying with sqrt(10)
        if (scale % 2 == 1) sqrtF *= 3.1622776601683795;

        sqrtDecExp = (int)Math.floor(scale/2d);

        // The double estimate is rounded to 18 digits before scaling.
        y = new BigDecimal(sqrtF, mcTmp);

        y = y.multiply(scaleFactor, mcTmp);

        if (sqrtDecExp != 0) y = y.movePointLeft(sqrtDecExp);

        // return value if all we require are DBL_DIG accuracy ~= 16 digits. mcTmp has
        // precision of 18
        if (precision < 16) return y.round(mc);

        else {

            // Newton iteration on the root and its inverse with growing precision
            yInv = BigDecimal.ONE.divide(TWO.multiply(y), mcTmp);
            BigDecimal deltaY;
            MathContext mcIter;
            List<Integer> precList = new ArrayList<Integer>();

            // Builds the precision ladder from the top down. Precision 40 gives 41, then 41/2 + 2
            // = 22, and stops at 13, so the list is [41, 22]. Precision 16 gives just [17]. Values
            // above 100 halve with +1 instead of +2.
            int precNdx = precision + 1;
            while (precNdx > 16) {
                precList.add(precNdx);
                precNdx = precNdx / 2 + (precNdx > 100 ? 1 : 2);
            }
            precNdx = precList.size() - 1;
            // The ladder is walked from the lowest precision up, alternating HALF_UP and HALF_DOWN
            // by index. Each step corrects y by (x − y²)·yInv.
            while (precNdx > -1) {
                mcIter = new MathContext(precList.get(precNdx),
                        precNdx % 2 == 1 ? RoundingMode.HALF_UP : RoundingMode.HALF_DOWN);
                deltaY = x.subtract(y.multiply(y, mcIter), mcIter);
                // The final step, at index 0, rounds to mc and skips the yInv update, since no
                // step follows it.
                if (precNdx == 0) {
                    y = y.add(deltaY.multiply(yInv, mc), mc);
                } else {
                    y = y.add(deltaY.multiply(yInv, mcIter));
                    // Moves yInv toward 1/(2y) with yInv += (1 − 2y·yInv)·yInv, so each later step
                    // has a better inverse without a division.
                    yInv = yInv.add(
                            BigDecimal.ONE.subtract(
                                    TWO.multiply(y).multiply(yInv, mcIter)
                            ).multiply(yInv, mcIter));
                }

                precNdx--;
            }
        }

        // For precision 16 and above, this is y after the final mc step; lower precisions returned
        // earlier.
        return y;

    }

    //--------------------------END-sqrt---------------------------





    //-------------------------------to_postfix-------------------------------


    private ArrayList<String> toPostfix(String infix) {

        // Splits the expression at single spaces and returns the tokens in postfix order. A
        // bracketed group is converted as a unit on the function stack and emitted at once, so at
        // the top level it acts as one operand, while top-level operators wait on opStk. Both
        // stacks rank percent above ^, yroot, nCr and nPr; those above ×, ÷, /, Mod, Lsh and Rsh;
        // those above + and −; then And; then Or and Xor. Equal ranks pop each other, so chains
        // run left to right: 2 ^ 3 ^ 2 becomes [2, 3, ^, 2, ^], that is (2^3)^2.
        Stack<String> function = new Stack<>(), opStk = new Stack<>();

        ArrayList<String> postfix = new ArrayList<>(), token = new ArrayList<>();

        int idx = 0, spacePos, lastTok = -1;

        infix = infix.trim();

        // The separator becomes "." before any token is parsed, so BigDecimal sees a plain decimal
        // point.
        if (settings.commaIsDecimal) {

            infix = infix.replace(settings.decimalSeparatorStr, ".");
        }

        // Used with String.contains, so any token that occurs inside this concatenation, not only
        // a whole name, counts as an operator for the percent rule.
        String operatorNames = "-+×÷/^yrootModnCrnPrOrXorAndRshLsh";

        // split at spaces; a "%" followed by an operator or ")" becomes "$"
        while ((spacePos = infix.indexOf(' ', idx)) > 0) {

            // Two spaces in a row yield an empty token. An indexOf result of 0 would end the loop,
            // but the trim above removes any leading space.
            token.add(infix.substring(idx, spacePos));

            idx = spacePos + 1;

            // lastTok indexes the token just added; from the second token on, the token before it
            // is checked for the "%" rule.
            if (++lastTok != 0) {
                if (token.get(lastTok - 1).equals("%")) {
                    if (operatorNames.contains(token.get(lastTok)) || token.get(lastTok).equals(")")) {
                        token.set(lastTok - 1, "$");
                    }
                }
            }
        }

        // The text after the last space is the final token; a "%" there has nothing after it, so
        // it becomes "$".
        if (idx < infix.length()) {

            token.add(infix.substring(idx));

            int lastPos = token.size() - 1;

            if (token.get(lastPos).equals("%")) token.set(lastPos, "$");

            else if (lastPos >= 1) {

                // When the final token is an operator or ")", a "%" just before it becomes "$", as
                // in the loop.
                if (token.get(lastPos - 1).equals("%")) {

                    if (operatorNames.contains(token.get(lastPos)) || token.get(lastPos).equals(")")) {
                        token.set(lastPos - 1, "$");
                    }
                }
            }
        }

        // Depth of open brackets in the current group; the group ends at the ")" that brings the
        // depth back to 0.
        int lvlPrth = 0;

        for (int pos = 0; pos < token.size(); ++pos) {

            String posval = token.get(pos);

            // A function name is pushed, and the loop moves to the next token, which is expected
            // to be its "(". A function as the last token ends the loop, leaving only the opStk
            // flush.
            if (functionNames.indexOf(posval) != -1) {

                if (function.empty()) function.push(posval);

                pos++;

                if (!(token.size() > pos)) break;
                posval = token.get(pos);
            }

            // A "(" opens a group, and tokens are consumed until its matching ")", with operators
            // ranked on the function stack. --lvlPrth runs only when the token is ")", so an inner
            // ")" lowers the depth and is then handled in the loop body.
            if (posval.equals("(")) {
                lvlPrth++;
                function.push(posval);
                pos++;

                while (token.size() > pos && !
                        ((posval = token.get(pos)).equals(")") && --lvlPrth <= 0)) {

                    if (functionNames.indexOf(posval) != -1) {

                        function.push(posval);
                    }
                    else if (posval.equals("+") || posval.equals("-") || posval.equals("÷") ||
                            posval.equals("/") || posval.equals("×") || posval.equals("%") ||
                            posval.equals("$") || posval.equals("^") || posval.equals("yroot") ||
                            posval.equals("nCr") || posval.equals("nPr") || posval.equals("Mod") ||
                            posval.equals("Or") || posval.equals("Xor") || posval.equals("And") ||
                            posval.equals("Lsh") || posval.equals("Rsh")
                            ) {

                        // opPrio sorts operators into ranks: 0–1 additive, 2–3 percent, 4–7 power,
                        // 8–12 multiplicative, 13–14 Or and Xor, 15 And. The next switch pops by
                        // rank group, not by the exact number.
                        int opPrio = -1;

                        if (function.empty()) function.push(posval);

                        else {

                            switch (posval) {

                                case "+":
                                    opPrio = 0;
                                    break;
                                case "-":
                                    opPrio = 1;
                                    break;
                                case "$":
                                    opPrio = 2;
                                    break;
                                case "%":
                                    opPrio = 3;
                                    break;
                                case "^":
                                    opPrio = 5;
                                    break;
                                case "nCr":
                                    opPrio = 6;
                                    break;
                                case "nPr":
                                    opPrio = 7;
                                    break;
                                case "yroot":
                                    opPrio = 4;
                                    break;
                                case "\u00D7":
                                    opPrio = 8;
                                    break;
                                case "\u00F7":
                                case "/":
                                    opPrio = 9;
                                    break;
                                case "Or":
                                    opPrio = 13;
                                    break;
                                case "Xor":
                                    opPrio = 14;
                                    break;
                                case "And":
                                    opPrio = 15;
                                    break;
                                case "Mod":
                                    opPrio = 10;
                                    break;
                                case "Lsh":
                                    opPrio = 11;
                                    break;
                                case "Rsh":
                                    opPrio = 12;
                                    break;
                            }

                            switch (opPrio) {

                                case 0:
                                case 1:
                                    // + and − pop every operator down to the nearest "(", Or, Xor
                                    // or And, then are pushed; the if only repeats the loop's
                                    // test.
                                    if (!function.empty() && !(function.peek().equals("Or") ||
                                            function.peek().equals("Xor") || function.peek().equals("And")
                                            || function.peek().equals("(")
                                    )) {

                                        while (!function.empty() && !(function.peek().equals("Or") ||
                                                function.peek().equals("Xor") || function.peek().equals("And") ||
                                                function.peek().equals("(")
                                        )) {

                                            postfix.add(function.pop());
                                        }
                                    }

                                    function.push(posval);
                                    break;

                                case 2:
                                case 3:
                                    // Percent signs pop only other percent signs, so they bind
                                    // tightest.
                                    if (!function.empty() && (function.peek().equals("%") ||
                                            function.peek().equals("$")
                                    )) {

                                        while (!function.empty() && (function.peek().equals("%") ||
                                                function.peek().equals("$")
                                        )) {

                                            postfix.add(function.pop());
                                        }
                                    }

                                    function.push(posval);
                                    break;

                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    // The power group pops powers and percents; a lower-ranked
                                    // operator on top stops it.
                                    if (!function.empty() && (function.peek().equals("yroot") ||
                                            function.peek().equals("nPr") || function.peek().equals("nCr") ||
                                            function.peek().equals("%") || function.peek().equals("$") ||
                                            function.peek().equals("^")
                                    )) {

                                        while (!function.empty() && (function.peek().equals("yroot") ||
                                                function.peek().equals("nPr") || function.peek().equals("nCr") ||
                                                function.peek().equals("%") || function.peek().equals("$") ||
                                                function.peek().equals("^")
                                        )) {

                                            postfix.add(function.pop());
                                        }
                                    }

                                    function.push(posval);
                                    break;

                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                    // Multiplicative operators pop their own group as well as
                                    // powers and percents.
                                    if (!function.empty() && (function.peek().equals("÷") ||
                                            function.peek().equals("/") || function.peek().equals("×") || function.peek().equals("Mod")
                                            || function.peek().equals("%") || function.peek().equals("$")
                                            || function.peek().equals("^") || function.peek().equals("Lsh")
                                            || function.peek().equals("Rsh") || function.peek().equals("nPr")
                                            || function.peek().equals("nCr") || function.peek().equals("yroot")
                                    )) {

                                        while (!function.empty() && (function.peek().equals("÷") ||
                                                function.peek().equals("/") || function.peek().equals("×") || function.peek().equals("Mod")
                                                || function.peek().equals("%") || function.peek().equals("$")
                                                || function.peek().equals("^") || function.peek().equals("Lsh")
                                                || function.peek().equals("Rsh") || function.peek().equals("nPr")
                                                || function.peek().equals("nCr") || function.peek().equals("yroot")
                                        )) {

                                            postfix.add(function.pop());
                                        }
                                    }

                                    function.push(posval);
                                    break;

                                case 13:
                                case 14:

                                    // Or and Xor pop everything back to the group's "(", since
                                    // nothing ranks below them.
                                    while (!function.empty() && !function.peek().equals("(")) {

                                        postfix.add(function.pop());
                                    }

                                    function.push(posval);
                                    break;

                                case 15:
                                    // And pops all but Or, Xor and "(", so it outranks only Or and
                                    // Xor.
                                    if (!function.empty() && (!function.peek().equals("Or") &&
                                            !function.peek().equals("Xor") && !function.peek().equals("(")
                                    )) {

                                        while (!function.empty() && !function.peek().equals("Or")
                                                && !function.peek().equals("Xor") && !function.peek().equals("(")) {

                                            postfix.add(function.pop());
                                        }
                                    }

                                    function.push(posval);
                                    break;
                            }
                        }
                    }
                    else if (posval.equals(")")) {

                        // An inner ")" pops operators to postfix down to its "(". The stack holds
                        // one "(" per open level and only ")" removes them, so the group's outer
                        // "(" stays below and peek never meets an empty stack. A function name
                        // found under the "(" is emitted next, applying it to the bracket's
                        // result.
                        while (!function.empty()) {

                            posval = function.pop();

                            if (posval.equals("(")) {

                                if (functionNames.indexOf(function.peek()) != -1) {

                                    posval = function.pop();

                                    postfix.add(posval);
                                }

                                break;
                            }

                            postfix.add(posval);
                        }
                    }
                    else if (posval.equals("(")) {
                        // A nested "(" deepens the group; a function name just before it was
                        // already pushed by the branch above.
                        lvlPrth++;
                        function.push(posval);
                    }
                    else {

                        // Numbers and any other unrecognised token go to postfix as operands.
                        postfix.add(posval);
                    }

                    // The while test reads the next token and checks it for the closing ")".
                    pos++;
                }

                // no closing bracket left
                if (token.size() <= pos) posval = "";

                // Flushes the group in stack order: remaining operators, then a function name
                // below the outer "(". popToPostfix discards the "(" itself. posval still holds
                // the closing ")", which the test below ignores.
                while (!function.empty()) {

                    popToPostfix(function, postfix);
                }
            }

            // At the top level, posval is the token itself, or ")" or "" after a group; those two
            // fall to the final else and are not added.
            if (posval.equals("+") || posval.equals("-") || posval.equals("÷") || posval.equals("/") ||
                    posval.equals("×") || posval.equals("%") || posval.equals("^") || posval.equals("nCr") ||
                    posval.equals("nPr") || posval.equals("yroot") || posval.equals("Mod") || posval.equals("$") ||
                    posval.equals("Or") || posval.equals("Xor") || posval.equals("And") || posval.equals("Lsh") ||
                    posval.equals("Rsh")
                    ) {

                // Same ranking as inside groups, using opStk. With opStk empty, the operator is
                // simply pushed.
                if (!opStk.empty()) {

                    switch (posval) {
                        case "+":
                        case "-":

                            // + and − pop everything except And, Or and Xor.
                            if (!opStk.empty() && !(opStk.peek().equals("Or") || opStk.peek().equals("Xor") ||
                                    opStk.peek().equals("And")
                            )) {

                                while (!opStk.empty() && !(opStk.peek().equals("Or") ||
                                        opStk.peek().equals("Xor") || opStk.peek().equals("And")
                                )) {

                                    postfix.add(opStk.pop());
                                }
                            }
                            break;
                        case "$":
                        case "%":

                            // Percent pops only other percent signs.
                            if (!opStk.empty() && (opStk.peek().equals("%") || opStk.peek().equals("$"))) {

                                while (!opStk.empty() && (opStk.peek().equals("%") || opStk.peek().equals("$"))) {

                                    postfix.add(opStk.pop());
                                }
                            }
                            break;
                        case "yroot":
                        case "^":
                        case "nCr":
                        case "nPr":

                            // The power group pops powers and percents.
                            if (!opStk.empty() && (opStk.peek().equals("yroot") || opStk.peek().equals("nPr") ||
                                    opStk.peek().equals("nCr") || opStk.peek().equals("$") || opStk.peek().equals("^")
                                    || opStk.peek().equals("%")
                            )) {

                                while (!opStk.empty() && (opStk.peek().equals("yroot") || opStk.peek().equals("nPr") ||
                                        opStk.peek().equals("nCr") || opStk.peek().equals("$") || opStk.peek().equals("^")
                                        || opStk.peek().equals("%")
                                )) {

                                    postfix.add(opStk.pop());
                                }
                            }
                            break;
                        case "Or":
                        case "Xor":

                            // Or and Xor pop all of opStk.
                            while (!opStk.empty()) {

                                postfix.add(opStk.pop());
                            }
                            break;
                        case "And":

                            // And pops down to the nearest Or or Xor.
                            if (!opStk.empty() && !(opStk.peek().equals("Or") || opStk.peek().equals("Xor"))) {

                                while (!opStk.empty() && !(opStk.peek().equals("Or") || opStk.peek().equals("Xor"))) {

                                    postfix.add(opStk.pop());
                                }
                            }
                            break;
                        case "\u00D7":
                        case "\u00F7":
                        case "/":
                        case "Mod":
                        case "Lsh":
                        case "Rsh":

                            // Multiplicative operators pop their own group, powers and percents.
                            if (!opStk.empty() && (opStk.peek().equals("÷") || opStk.peek().equals("/") || opStk.peek().equals("×") ||
                                    opStk.peek().equals("Mod") || opStk.peek().equals("%") || opStk.peek().equals("$") ||
                                    opStk.peek().equals("^") || opStk.peek().equals("Lsh") || opStk.peek().equals("Rsh") ||
                                    opStk.peek().equals("nCr") || opStk.peek().equals("nPr") || opStk.peek().equals("yroot")
                            )) {

                                while (!opStk.empty() && (opStk.peek().equals("÷") || opStk.peek().equals("/") || opStk.peek().equals("×") ||
                                        opStk.peek().equals("Mod") || opStk.peek().equals("%") || opStk.peek().equals("$") ||
                                        opStk.peek().equals("^") || opStk.peek().equals("Lsh") || opStk.peek().equals("Rsh") ||
                                        opStk.peek().equals("nCr") || opStk.peek().equals("nPr") || opStk.peek().equals("yroot")
                                )) {

                                    postfix.add(opStk.pop());
                                }
                            }
                            break;
                        default:
                            // not reached: every operator in the test above has a case
                            continue;
                    }
                }

                // Pushed after the pops, so lower-ranked operators come out later.
                opStk.push(posval);
            }
            else if (!(posval.equals(")") || posval.equals(""))) postfix.add(posval);
        }

        // Whatever remains on opStk is appended from the top down. Only operators are ever pushed
        // to opStk, so the "(" test does not trigger.
        while (!opStk.empty()) {

            String posval = opStk.pop();

            if (posval.equals("(")) continue;

            postfix.add(posval);
        }

        return postfix;
    }

    /**
     * Moves one entry from the function stack to postfix, discarding a "(" so that brackets never
     * reach evaluate. Stack.pop throws EmptyStackException on an empty stack, so the caller checks
     * first.
     */
    private void popToPostfix(Stack<String> function, ArrayList<String> postfix) {

        String flushed = function.pop();

        if (!flushed.equals("(")) postfix.add(flushed);
    }





    //-------------------------------evaluate-------------------------------


    public String evaluate(String calcstr, MathContext mc) {

        // Converts calcstr to postfix and evaluates it with a stack of strings. Operands are
        // pushed as they come; each binary operator pops two and each function pops one, and every
        // result is pushed back as a string. The answer is the value left when exactly one entry
        // remains, rounded to decimalPlaces if set and given the display's separator. Example:
        // "200 + 10 %" becomes [200, 10, $, +] and evaluates to 220.0.
        Stack<String> nunber = new Stack<>();

        // π and # are replaced by Double.toString(Math.PI) and Double.toString(Math.E) first, so
        // they enter as decimal operands and need to stand as their own tokens.
        ArrayList<String> post_fix_str = toPostfix(calcstr.replace("\u03C0",
                Double.toString(Math.PI)).replace("#", Double.toString(Math.E)));

        // Always true here, so the trig cases' final smartRound call passes true like the other
        // calls.
        Boolean smartRoundFlag = true;

        for (int posfx = 0; posfx < post_fix_str.size(); posfx++) {

            int opCode;
            String posfx_str = post_fix_str.get(posfx);

            // A lone "." cannot be parsed as a number, so the whole result is "".
            if (posfx_str.equals(".")) return "";

            // First mapping: binary operators get 0–16, Not gets 17, functions get 18–43, and
            // anything else is an operand (-1). Binary operators are mapped again below with
            // different numbers, so a change to one must be made in both switches.
            switch (posfx_str) {
                case "sqrt":
                    opCode = 18;
                    break;
                case "\u221A":
                    opCode = 19;
                    break;
                case "sinh":
                    opCode = 20;
                    break;
                case "asinh":
                    opCode = 21;
                    break;
                case "cosh":
                    opCode = 22;
                    break;
                case "acosh":
                    opCode = 23;
                    break;
                case "tanh":
                    opCode = 24;
                    break;
                case "atanh":
                    opCode = 25;
                    break;
                case "deg":
                    opCode = 26;
                    break;
                case "dms":
                    opCode = 27;
                    break;
                case "frac":
                    opCode = 28;
                    break;
                case "fact":
                    opCode = 29;
                    break;
                case "abs":
                    opCode = 30;
                    break;
                case "log":
                    opCode = 31;
                    break;
                case "ln":
                    opCode = 32;
                    break;
                case "Exp":
                    opCode = 33;
                    break;
                case "powe":
                    opCode = 34;
                    break;
                case "sqr":
                    opCode = 35;
                    break;
                case "cube":
                    opCode = 36;
                    break;
                case "Int":
                    opCode = 37;
                    break;
                case "sin":
                    opCode = 38;
                    break;
                case "asin":
                    opCode = 39;
                    break;
                case "cos":
                    opCode = 40;
                    break;
                case "acos":
                    opCode = 41;
                    break;
                case "tan":
                    opCode = 42;
                    break;
                case "atan":
                    opCode = 43;
                    break;
                case "yroot":
                    opCode = 7;
                    break;
                case "nCr":
                    opCode = 10;
                    break;
                case "nPr":
                    opCode = 11;
                    break;
                case "$":
                    opCode = 8;
                    break;
                case "%":
                    opCode = 1;
                    break;
                case "^":
                    opCode = 6;
                    break;
                case "\u00D7":
                    opCode = 0;
                    break;
                case "/":
                    opCode = 3;
                    break;
                case "\u00F7":
                    opCode = 2;
                    break;
                case "+":
                    opCode = 4;
                    break;
                case "-":
                    opCode = 5;
                    break;
                case "Mod":
                    opCode = 9;
                    break;
                case "Or":
                    opCode = 12;
                    break;
                case "And":
                    opCode = 14;
                    break;
                case "Xor":
                    opCode = 13;
                    break;
                case "Lsh":
                    opCode = 15;
                    break;
                case "Rsh":
                    opCode = 16;
                    break;
                case "Not":
                    opCode = 17;
                    break;
                default:
                    opCode = -1;
            }

            // dRslt, pval1 and bsttxt are reset for each token, so a function that finds an empty
            // stack works on 0.0 or "".
            Double dRslt = 0.0;

            String pval1 = "", bsttxt = "";

            switch (opCode) {

                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    // A single value on the stack cannot feed a binary operator, except "$", which
                    // may apply to one value. pval2 is the right operand, from the top of the
                    // stack, and pval1 the left one. With an empty stack both stay "", and the
                    // number constructors throw NumberFormatException.
                    if ((nunber.size() == 1) && !posfx_str.equals("$")) return "";

                    String pval2 = "";

                    if (!nunber.empty()) {
                        pval2 = nunber.pop();

                        // In decimal mode, an operand with lowercase letters, such as the a–z
                        // digits of a radix result, gives "". An uppercase exponent, as in 1E+3,
                        // passes.
                        if (modeFlag == 0) {
                            if (pval2.matches(".*[a-z]+.*")) return "";
                        }
                    }

                    if (!nunber.empty()) {
                        pval1 = nunber.pop();

                        if (modeFlag == 0) {
                            if (pval1.matches(".*[a-z]+.*")) return "";
                        }
                    }

                    // Second mapping, used by the switch below; its numbers differ from the first.
                    switch (posfx_str) {
                        case "yroot":
                            opCode = 4;
                            break;
                        case "nCr":
                            opCode = 5;
                            break;
                        case "nPr":
                            opCode = 6;
                            break;
                        case "$":
                            opCode = 1;
                            break;
                        case "%":
                            opCode = 0;
                            break;
                        case "^":
                            opCode = 3;
                            break;
                        case "\u00D7":
                            opCode = 2;
                            break;
                        case "/":
                            opCode = 8;
                            break;
                        case "\u00F7":
                            opCode = 7;
                            break;
                        case "+":
                            opCode = 9;
                            break;
                        case "-":
                            opCode = 10;
                            break;
                        case "Mod":
                            opCode = 11;
                            break;
                        case "Or":
                            opCode = 12;
                            break;
                        case "And":
                            opCode = 14;
                            break;
                        case "Xor":
                            opCode = 13;
                            break;
                        case "Lsh":
                            opCode = 15;
                            break;
                        case "Rsh":
                            opCode = 16;
                            break;
                        default:
                            opCode = -1;
                    }

                    switch (opCode) {
                        // pval2 percent of pval1: 50 % 8 gives 8 / 100 × 50 = 4.00.
                        case 0:

                            bsttxt = (new BigDecimal(pval2)).divide(new BigDecimal("100"), mc).
                                    multiply(new BigDecimal(pval1), mc).toString();

                            break;
                        // "$" is a trailing percent: pval2 is the percentage, and pval1, if
                        // present, is put back for the next operator.
                        case 1:

                            BigDecimal ftVal2 = new BigDecimal(pval2);

                            BigDecimal ftVal1 = BigDecimal.ZERO;

                            if (!pval1.isEmpty()) ftVal1 = new BigDecimal(pval1);

                            // Trace of 200 + 10 %: the postfix is [200, 10, $, +]. Here 200 goes
                            // back and 200 × 0.1 = 20.0 is pushed, then + gives 220.0. With no
                            // left operand, nothing is pushed for this token.
                            if ((posfx + 1) <= (post_fix_str.size() - 1) &&
                                    ((post_fix_str.get(posfx + 1).equals("+")) || (post_fix_str.get(posfx + 1).equals("-")))) {

                                // a percentage that is added or subtracted is taken of the other operand
                                if (pval1.isEmpty()) continue;

                                nunber.push(pval1);

                                bsttxt = ftVal1.multiply(ftVal2.divide(new BigDecimal("100"), mc), mc).toString();
                            }
                            else {
                                // Otherwise the percent is just pval2 / 100: for "5 × 10 %", the
                                // postfix is [5, 10, $, ×], $ pushes 0.1, and × gives 0.5.
                                if (!pval1.isEmpty()) nunber.push(pval1);

                                bsttxt = ftVal2.divide(new BigDecimal("100"), mc).toString();
                            }

                            break;
                        case 2:

                            // Radix mode multiplies as BigInteger and writes the product back in
                            // the same radix.
                            if (modeFlag == 0) bsttxt = (new BigDecimal(pval2)).multiply(new BigDecimal(pval1), mc).toString();

                            else bsttxt = (new BigInteger(pval2, radix)).
                                    multiply(new BigInteger(pval1, radix)).toString(radix);

                            break;
                        case 3:

                            // A fractional exponent uses Math.pow on doubles: 2 ^ 0.5 gives
                            // 1.4142135623730951. An integer exponent uses BigDecimal.pow with mc,
                            // which accepts negatives, so 2 ^ -2 gives 0.25; the exponent must fit
                            // in an int.
                            if (pval2.contains(".")) {

                                dRslt = Math.pow(Double.valueOf(pval1), Double.valueOf(pval2));

                                if (dRslt.isInfinite()) return "Infinity";

                                else if (dRslt.isNaN()) return "NaN";

                                bsttxt = Double.toString(dRslt);
                            }
                            else {

                                bsttxt = (new BigDecimal(pval1)).pow(Integer.valueOf(pval2), mc).toString();
                            }

                            break;
                        case 4:

                            // The pval2-th root of pval1, taken as a double power. trimDigits with
                            // 3 then cuts residue runs: a root read as 3.000000000000000 becomes
                            // 3.000, and one read as 1.2999999 becomes 1.3000.
                            Double root = Math.pow(Double.parseDouble(pval1), 1 / Double.parseDouble(pval2));

                            if (root.isInfinite()) return "Infinity";

                            else if (root.isNaN()) return "NaN";

                            bsttxt = trimDigits(new BigDecimal(String.valueOf(root), mc), 3).toString();

                            break;
                        case 5:

                            dRslt = Double.parseDouble(pval2);

                            double cnt = Double.parseDouble(pval1);

                            ftVal2 = new BigDecimal(pval2);

                            // nCr needs n ≥ r, and both must be integers of at most four
                            // characters (a minus sign counts) with no digits after the point;
                            // otherwise it returns FACT_LEN_ERROR. Example: 5 nCr 2 gives 120 / (2
                            // × 6) = 10.
                            if (cnt < dRslt) return "FACT_LEN_ERROR";

                            else if (ftVal2.toBigInteger().toString().length() > 4 || ftVal2.scale() > 0) {

                                return "FACT_LEN_ERROR";
                            }

                            ftVal2 = new BigDecimal(pval1);

                            if (ftVal2.toBigInteger().toString().length() > 4 || ftVal2.scale() > 0) {

                                return "FACT_LEN_ERROR";
                            }

                            BigDecimal numerator = factorial(cnt, mc);

                            BigDecimal denominator = (factorial(dRslt, mc)).multiply(factorial((cnt - dRslt), mc), mc);

                            bsttxt = numerator.divide(denominator, mc).toString();

                            break;
                        case 6:

                            // nPr is n! / (n − r)!, with the same checks as nCr: 5 nPr 2 gives 120
                            // / 6 = 20.
                            dRslt = Double.parseDouble(pval2);

                            cnt = Double.parseDouble(pval1);

                            if (cnt < dRslt) return "FACT_LEN_ERROR";

                            ftVal1 = new BigDecimal(pval1);

                            if (ftVal1.toBigInteger().toString().length() > 4 || ftVal1.scale() > 0)
                                return "FACT_LEN_ERROR";

                            ftVal2 = new BigDecimal(pval2);

                            if (ftVal2.toBigInteger().toString().length() > 4 || ftVal2.scale() > 0)
                                return "FACT_LEN_ERROR";

                            numerator = factorial(cnt, mc);

                            denominator = factorial((cnt - dRslt), mc);

                            bsttxt = numerator.divide(denominator, mc).toString();

                            break;
                        case 7:
                        case 8:

                            // Both ÷ and / divide pval1 by pval2, and a zero divisor returns
                            // "ZERO_DIV" before dividing. BigDecimal division rounds to mc, so 1 ÷
                            // 3 at precision 16 gives 0.3333333333333333. Radix mode truncates
                            // toward zero, so 7 / 2 gives 3.
                            if (modeFlag == 0) {

                                ftVal1 = new BigDecimal(pval2);

                                ftVal2 = new BigDecimal(pval1);

                                if (ftVal1.compareTo(BigDecimal.ZERO) == 0) return "ZERO_DIV";

                                bsttxt = ftVal2.divide(ftVal1, mc).toString();
                            }
                            else {

                                BigInteger intVal1 = new BigInteger(pval2, radix);

                                BigInteger intVal2 = new BigInteger(pval1, radix);

                                if (intVal1.compareTo(BigInteger.ZERO) == 0) return "ZERO_DIV";

                                bsttxt = intVal2.divide(intVal1).toString(radix);
                            }

                            break;
                        case 9:

                            // Added without a MathContext, so the decimal sum is exact: 0.1 + 0.2
                            // gives 0.3.
                            if (modeFlag == 0) {

                                bsttxt = (new BigDecimal(pval1)).add(new BigDecimal(pval2)).toString();
                            }
                            else {

                                BigInteger intVal2 = new BigInteger(pval1, radix);

                                BigInteger intVal1 = new BigInteger(pval2, radix);

                                bsttxt = intVal1.add(intVal2).toString(radix);
                            }

                            break;
                        case 10:

                            // Computes pval1 − pval2, exact in decimal mode.
                            if (modeFlag == 0) {

                                ftVal1 = new BigDecimal(pval2);

                                ftVal2 = new BigDecimal(pval1);

                                bsttxt = ftVal2.subtract(ftVal1).toString();
                            }
                            else {

                                BigInteger intVal1 = new BigInteger(pval2, radix);

                                BigInteger intVal2 = new BigInteger(pval1, radix);

                                bsttxt = intVal2.subtract(intVal1).toString(radix);
                            }

                            break;
                        case 11:

                            // The two remainders give the result the divisor's sign: −7 Mod 3 → −1
                            // + 3 = 2, and 7 Mod −3 → 1 − 3 = −2. Any modeFlag other than 0 parses
                            // both operands as integers in radix. A zero divisor throws
                            // ArithmeticException.
                            if (modeFlag == 0) {

                                ftVal2 = new BigDecimal(pval1);

                                ftVal1 = new BigDecimal(pval2);

                                bsttxt = ftVal2.remainder(ftVal1).add(ftVal1).remainder(ftVal1, mc).toString();
                            }
                            else {

                                BigInteger intVal1 = new BigInteger(pval2, radix);

                                BigInteger intVal2 = new BigInteger(pval1, radix);

                                bsttxt = intVal2.remainder(intVal1).add(intVal1).remainder(intVal1).toString(radix);
                            }

                            break;
                        case 12:

                            // Or, Xor and And parse both operands as integers in radix even when
                            // modeFlag is 0, and an operand with a decimal point throws
                            // NumberFormatException. Radix 2 example: 1100 Or 1010 gives 1110.
                            BigInteger intVal1 = new BigInteger(pval1, radix);

                            BigInteger intVal2 = new BigInteger(pval2, radix);

                            bsttxt = intVal2.or(intVal1).toString(radix);

                            break;
                        case 13:

                            intVal1 = new BigInteger(pval1, radix);

                            intVal2 = new BigInteger(pval2, radix);

                            // Radix 2: 1100 Xor 1010 gives 110, because toString drops the leading
                            // zero.
                            bsttxt = intVal2.xor(intVal1).toString(radix);

                            break;
                        case 14:

                            intVal1 = new BigInteger(pval1, radix);

                            intVal2 = new BigInteger(pval2, radix);

                            // Radix 2: 1100 And 1010 gives 1000.
                            bsttxt = intVal2.and(intVal1).toString(radix);

                            break;
                        case 15:

                            // Shifts pval1 left by pval2 bits, with the count taken by intValue.
                            // Radix 2: 101 Lsh 10 gives 10100, that is 5 << 2 = 20.
                            intVal1 = new BigInteger(pval2, radix);

                            intVal2 = new BigInteger(pval1, radix);

                            bsttxt = intVal2.shiftLeft(intVal1.intValue()).toString(radix);

                            break;
                        case 16:

                            intVal1 = new BigInteger(pval2, radix);

                            intVal2 = new BigInteger(pval1, radix);

                            // BigInteger.shiftRight keeps the sign and rounds toward negative
                            // infinity: -8 Rsh 1 gives -4, and -7 Rsh 1 also gives -4.
                            bsttxt = intVal2.shiftRight(intVal1.intValue()).toString(radix);

                            break;
                        default:
                            // Every token that reaches this branch has a case above; continue
                            // would skip the push.
                            continue;
                    }

                    break;

                case 17://NOT eval

                    // Complement of a radix integer, −x − 1: 5 in radix 10 gives −6. With an empty
                    // stack, pval1 stays "" and BigInteger throws NumberFormatException.
                    if (!nunber.empty()) pval1 = nunber.pop();

                    bsttxt = (new BigInteger(pval1, radix)).not().toString(radix);

                    break;
                case 18:
                case 19:

                    // Square root on doubles; a negative argument gives NaN and returns "NaN".
                    // smartRound then trims residue: √2 read at 16 digits is 1.414213562373095,
                    // which has no run of three 0s or 9s, so it is unchanged.
                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    Double ft_result = Math.sqrt(dRslt);

                    if (ft_result.isInfinite()) return "Infinity";

                    else if (ft_result.isNaN()) return "NaN";

                    bsttxt = smartRound(new BigDecimal(String.valueOf(ft_result), new MathContext(16)),
                            6, 3, true).toString();

                    break;
                case 20:

                    // sinh on doubles; a large |x| overflows to ±∞ and returns "Infinity".
                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    ft_result = Math.sinh(dRslt);

                    if (ft_result.isInfinite()) return "Infinity";

                    else if (ft_result.isNaN()) return "NaN";

                    bsttxt = smartRound(new BigDecimal(String.valueOf(ft_result), new MathContext(16)),
                            6, 3, true).toString();

                    break;
                case 21:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // asinh(x) = ln(x + √(x² + 1)). The radicand is at least 1, so squareRoot
                    // never receives a negative. It is taken of |x| and given x's sign, so a large
                    // negative x does not cancel to ln(0).
                    BigDecimal ftVal1 = (
                            squareRoot(
                                    new BigDecimal(String.valueOf(dRslt)).
                                            pow(2).add(BigDecimal.ONE), new MathContext(16)
                            )
                    ).add(
                            new BigDecimal(String.valueOf(Math.abs(dRslt))),
                            new MathContext(16)
                    );

                    // copySign gives the log of the sum x's sign. The BigDecimal below is built
                    // from the double itself rather than from its string, so its 16 digits come
                    // from the exact binary value.
                    ft_result = Math.copySign(Math.log(ftVal1.doubleValue()), dRslt);

                    bsttxt = smartRound(new BigDecimal(ft_result, new MathContext(16)),
                            6, 3, true).toString();

                    break;
                case 22:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // cosh on doubles; a large |x| overflows and returns "Infinity". Like asinh,
                    // the BigDecimal is built from the double itself.
                    ft_result = Math.cosh(dRslt);

                    if (ft_result.isInfinite()) return "Infinity";

                    else if (ft_result.isNaN()) return "NaN";

                    bsttxt = smartRound(new BigDecimal(ft_result, new MathContext(16)),
                            6, 3, true).toString();

                    break;
                case 23:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // acosh(x) = ln(x + √(x² − 1)). For |x| < 1 the radicand is negative and
                    // squareRoot throws ArithmeticException. At or below −1 the log's argument is
                    // not positive, so the result is "NaN".
                    if (dRslt <= -1) return "NaN";

                    ftVal1 = (
                            squareRoot(
                                    new BigDecimal(String.valueOf(dRslt)).
                                            pow(2).subtract(BigDecimal.ONE), new MathContext(16)
                            )
                    ).add(
                            new BigDecimal(String.valueOf(dRslt)),
                            new MathContext(16)
                    );


                    // At x = 1 the radicand is 0, squareRoot returns 0, and the result is ln 1 =
                    // 0.
                    ft_result = Math.log(ftVal1.doubleValue());

                    bsttxt = smartRound(new BigDecimal(ft_result, new MathContext(16)),
                            6, 3, true).toString();

                    break;
                case 24:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // tanh of a finite value lies in [−1, 1], so no infinity check is made.
                    ft_result = Math.tanh(dRslt);

                    bsttxt = smartRound(new BigDecimal(ft_result, new MathContext(16)),
                            6, 3, true).toString();

                    break;
                case 25:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // atanh(x) = ½·ln((1 + x)/(1 − x)). x = 1 divides by zero to +∞ and x = −1
                    // gives ln 0 = −∞, and both return "Infinity". For |x| > 1 the log's argument
                    // is negative, which returns "NaN".
                    double atanh = Math.log((dRslt + 1) / (1 - dRslt)) / 2.0;

                    if (Double.isInfinite(atanh)) return "Infinity";

                    else if (Double.isNaN(atanh)) return "NaN";

                    bsttxt = smartRound(new BigDecimal(atanh, new MathContext(16)),
                            6, 3, true).toString();

                    break;
                case 26:

                    if (!nunber.empty()) pval1 = nunber.pop();

                    // Splits d.mmss at the point: two digits of minutes, then two of whole
                    // seconds, and anything after those becomes the seconds' fraction. Example:
                    // 12.3045 gives 12, 30 and 45, so the sum is 12 + 30/60 + 45/3600 = 12.5125,
                    // while 12.304512 gives 45.12 seconds.
                    int prdIdx = pval1.indexOf(".");

                    String postVal, minVal, decimalPart;

                    // d.mmss -> degrees, two digits of minutes, seconds
                    if (prdIdx > -1) {

                        postVal = pval1.substring(0, prdIdx);

                        if ((prdIdx + 3) <= pval1.length() - 1) {

                            minVal = pval1.substring(prdIdx + 1, prdIdx + 3);

                            if ((prdIdx + 5) <= pval1.length() - 1) {

                                decimalPart = pval1.substring(prdIdx + 3, prdIdx + 5) + "." +
                                        pval1.substring(prdIdx + 5);
                            }
                            else {

                                decimalPart = pval1.substring(prdIdx + 3);

                                // A single digit after the minutes counts as tens of seconds:
                                // 12.304 reads as 40 seconds.
                                if (decimalPart.length() == 1) decimalPart = decimalPart + "0";
                            }
                        }
                        else {

                            minVal = pval1.substring(prdIdx + 1);

                            // Likewise, 12.3 reads as 30 minutes.
                            if (minVal.length() == 1) minVal = minVal + "0";

                            decimalPart = "0";
                        }
                    }
                    else {

                        postVal = pval1;

                        decimalPart = "0";

                        minVal = "0";
                    }

                    if (minVal.isEmpty()) minVal = "0";

                    if (decimalPart.isEmpty()) decimalPart = "0";

                    BigDecimal ftDeg = new BigDecimal(postVal);

                    BigDecimal ftMins = new BigDecimal(minVal);

                    BigDecimal ftSecs = new BigDecimal(decimalPart);

                    // A negative angle takes its minutes and seconds with its sign: −12.3045 gives
                    // −12.5125.
                    if (pval1.startsWith("-")) {

                        ftMins = ftMins.negate();

                        ftSecs = ftSecs.negate();
                    }

                    // The divisions round to mc: 30 / 60 = 0.5 and 45 / 3600 = 0.0125.
                    BigDecimal ftSum = ftDeg.add(ftMins.divide(new BigDecimal("60"), mc))
                            .add(ftSecs.divide(new BigDecimal("3600"), mc));

                    bsttxt = ftSum.toString();

                    break;
                case 27:

                    // Inverse of deg: turns decimal degrees into d.mmss text. The fraction times
                    // 60 gives minutes, the minutes' fraction times 60 gives seconds, and the
                    // digits are joined after the point without rounding the seconds.
                    String degStr = "", rmsStr = "";

                    if (!nunber.empty()) pval1 = nunber.pop();

                    prdIdx = pval1.indexOf(".");

                    if (prdIdx > -1) {

                        degStr = pval1.substring(0, prdIdx);
                        rmsStr = "0" + pval1.substring(prdIdx);
                    }
                    else {

                        degStr = pval1;
                        rmsStr = "0";
                    }

                    if (!rmsStr.equals("0")) {

                        // Trace for 12.5125: 0.5125 × 60 = 30.7500 gives minutes 30, then 0.7500 ×
                        // 60 = 45.0000 gives the seconds, and the join below yields 12.30450000.
                        ftDeg = new BigDecimal(rmsStr);

                        rmsStr = ftDeg.multiply(new BigDecimal("60"), mc).toString();

                        prdIdx = rmsStr.indexOf(".");

                        if (prdIdx > -1) {

                            minVal = rmsStr.substring(0, prdIdx);
                            decimalPart = "0" + rmsStr.substring(prdIdx);
                        }
                        else {

                            minVal = rmsStr;
                            decimalPart = "0";
                        }

                        if (!decimalPart.equals("0")) {

                            ftMins = new BigDecimal(decimalPart);

                            decimalPart = ftMins.multiply(new BigDecimal("60"), mc).toString();
                        }
                        else decimalPart = "";
                    }
                    else {

                        decimalPart = "";
                        minVal = "";
                    }

                    // Minutes and seconds are padded to two digits so the positions match what deg
                    // reads back: 5 minutes becomes 05, and 5.2 seconds becomes 05.2.
                    if (minVal.length() == 1) minVal = "0" + minVal;

                    if (decimalPart.indexOf(".") == 1) decimalPart = "0" + decimalPart;

                    if (!TextUtils.isEmpty(minVal)) minVal = "." + minVal;

                    // The point in the seconds is dropped, so their digits run straight on after
                    // the minutes. A whole-number input has empty minutes and seconds and comes
                    // back as itself.
                    bsttxt = degStr + minVal  + decimalPart.replace(".", "");

                    break;
                case 28:

                    if (!nunber.empty()) pval1 = nunber.pop();

                    prdIdx = pval1.indexOf(".");

                    decimalPart = "0";

                    // Keeps only the digits after the point, so the sign is not carried: −2.75
                    // gives 0.75, and an integer gives 0.
                    if (prdIdx > -1) decimalPart = "0" + pval1.substring(prdIdx);

                    bsttxt = new BigDecimal(decimalPart).toString();

                    break;
                case 29:

                    if (!nunber.empty()) pval1 = nunber.pop();

                    ftVal1 = new BigDecimal(pval1);

                    // Same four-character integer limit as nCr: 5 gives 120, while 10000 or 2.5
                    // gives FACT_LEN_ERROR. A negative integer passes the check, and factorial
                    // then yields 0.
                    if (ftVal1.toBigInteger().toString().length() > 4 || ftVal1.scale() > 0)
                        return "FACT_LEN_ERROR";

                    bsttxt = factorial(Double.valueOf(pval1), mc).toString();

                    break;
                case 30:

                    if (!nunber.empty()) pval1 = nunber.pop();

                    // Only the sign is removed; the BigDecimal keeps its scale.
                    bsttxt = (new BigDecimal(pval1)).abs().toString();

                    break;
                case 31:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // log10 on doubles, returned as Double.toString without smartRound. 0 gives −∞
                    // and returns "Infinity"; a negative gives "NaN".
                    ft_result = Math.log10(dRslt);

                    if (ft_result.isInfinite()) return "Infinity";

                    else if (ft_result.isNaN()) return "NaN";

                    bsttxt = Double.toString(ft_result);

                    break;
                case 32:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // Natural log on doubles, with the same "Infinity" and "NaN" outcomes as log,
                    // but tidied by smartRound.
                    ft_result = Math.log(dRslt);

                    if (ft_result.isInfinite()) return "Infinity";

                    else if (ft_result.isNaN()) return "NaN";

                    bsttxt = smartRound(new BigDecimal(ft_result, new MathContext(16)), 6, 3, true).toString();

                    break;
                case 33:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // Math.exp; a result past the double range returns "Infinity".
                    ft_result = Math.exp(dRslt);

                    if (ft_result.isInfinite()) return "Infinity";

                    else if (ft_result.isNaN()) return "NaN";

                    bsttxt = smartRound(new BigDecimal(ft_result, new MathContext(16)), 6, 3, true).toString();

                    break;
                case 34:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // powe computes the same Math.exp as Exp and tidies it the same way.
                    ft_result = Math.exp(dRslt);

                    if (ft_result.isInfinite()) return "Infinity";

                    else if (ft_result.isNaN()) return "NaN";

                    bsttxt = smartRound(new BigDecimal(ft_result, new MathContext(16)), 6, 3, true).toString();

                    break;
                case 35:

                    if (!nunber.empty()) pval1 = nunber.pop();

                    // Square at mc precision, then smartRound: 1.1 gives 1.21, unchanged.
                    bsttxt = (new BigDecimal(pval1)).pow(2, mc).toString();

                    bsttxt = smartRound(new BigDecimal(bsttxt), 6, 3, true).toString();

                    break;
                case 36:

                    if (!nunber.empty()) pval1 = nunber.pop();

                    // Cube at mc precision, then smartRound, as for sqr.
                    bsttxt = (new BigDecimal(pval1)).pow(3, mc).toString();

                    bsttxt = smartRound(new BigDecimal(bsttxt), 6, 3, true).toString();

                    break;
                case 37:

                    // The switch body is one scope, so tmpDouble declared here, like ftVal1 from
                    // the asinh case and angl from the sin case, is shared with later cases; each
                    // case assigns before reading.
                    double tmpDouble;

                    if (!nunber.empty()) pval1 = nunber.pop();

                    ftVal1 = new BigDecimal(pval1);

                    // toBigInteger truncates toward zero: 2.7 gives 2 and −2.7 gives −2.
                    bsttxt = (new BigDecimal(ftVal1.toBigInteger())).toString();

                    break;
                case 38:

                    Double angl = 0.0;

                    double rad;

                    if (!nunber.empty()) angl = Double.parseDouble(nunber.pop());

                    // angleMode 1 converts degrees with toRadians, 2 takes the value as radians,
                    // and 3 converts gradians with π/200.
                    if (angleMode == 1) {

                        rad = Math.toRadians(angl);//rad

                        tmpDouble = Math.sin(rad);
                    }
                    else if (angleMode == 2) tmpDouble = Math.sin(angl);

                    else if (angleMode == 3) {

                        rad = angl * (Math.PI / 200);

                        tmpDouble = Math.sin(rad);
                    }
                    else tmpDouble = 0.0;

                    if (Double.valueOf(tmpDouble).isInfinite()) return "Infinity";

                    else if (Double.valueOf(tmpDouble).isNaN()) return "NaN";

                    // Parsed from the double's string and rounded to 16 significant digits before
                    // tidying.
                    ftVal1 = new BigDecimal(String.valueOf(tmpDouble), new MathContext(16));

                    // At whole multiples of 90 degrees, smartRound with minInt 0 cuts tiny residue
                    // to zero. sin 180° is about 1.224646799147353E-16; its fraction is all zeros
                    // up to index 14, last = 12, and it is cut at scale 12.
                    if (angleMode == 1 && (angl % 90) == 0) {

                        bsttxt = smartRound(ftVal1, 0, 3, true).toString();
                    }
                    else if (ftVal1.scale() - ftVal1.precision() >= 15) {

                        bsttxt = ftVal1.setScale(ftVal1.scale() - ftVal1.precision(), RoundingMode.DOWN).toString();
                    }
                    else bsttxt = smartRound(ftVal1, 10, 3, smartRoundFlag).toString();

                    break;
                case 39:

                    if (!nunber.empty()) dRslt = Double.parseDouble(nunber.pop());

                    // Modes 1 and 3 multiply the radian result by a fixed factor. An argument
                    // outside [−1, 1] gives NaN and returns "NaN".
                    if (angleMode == 1) tmpDouble = Math.asin(dRslt) * 57.29577951308232;

                    else if (angleMode == 2) tmpDouble = Math.asin(dRslt);

                    else if (angleMode == 3) {

                        tmpDouble = Math.asin(dRslt);

                        tmpDouble = tmpDouble * 63.66197723675813;
                    }
                    else tmpDouble = 0.0;

                    if (Double.valueOf(tmpDouble).isInfinite()) return "Infinity";

                    else if (Double.valueOf(tmpDouble).isNaN()) return "NaN";

                    ftVal1 = new BigDecimal(String.valueOf(tmpDouble), new MathContext(16));

                    bsttxt = smartRound(ftVal1, 6, 3, true).toString();

                    break;
                case 40:

                    angl = 0.0;

                    if (!nunber.empty()) angl = Double.parseDouble(nunber.pop());

                    // Same conversions and tidying as sin: cos 90°, about 6.123233995736766E-17,
                    // is cut to zero by the multiple-of-90 branch.
                    if (angleMode == 1) {

                        rad = Math.toRadians(angl);

                        tmpDouble = Math.cos(rad);
                    }
                    else if (angleMode == 2) tmpDouble = Math.cos(angl);

                    else if (angleMode == 3) {

                        rad = angl * (Math.PI / 200);

                        tmpDouble = Math.cos(rad);
                    }
                    else tmpDouble = 0.0;

                    if (Double.valueOf(tmpDouble).isInfinite()) return "Infinity";

                    else if (Double.valueOf(tmpDouble).isNaN()) return "NaN";

                    ftVal1 = new BigDecimal(String.valueOf(tmpDouble), new MathContext(16));

                    if (angleMode == 1 && (angl % 90) == 0) {

                        bsttxt = smartRound(ftVal1, 0, 3, true).toString();
                    }
                    else if (ftVal1.scale() - ftVal1.precision() >= 15) {

                        bsttxt = ftVal1.setScale(ftVal1.scale() - ftVal1.precision(), RoundingMode.DOWN).toString();
                    }
                    else bsttxt = smartRound(ftVal1, 10, 3, smartRoundFlag).toString();

                    break;
                case 41:

                    angl = 0.0;

                    if (!nunber.empty()) angl = Double.parseDouble(nunber.pop());

                    // Math.toDegrees in mode 1 and a fixed factor in mode 3. An argument outside
                    // [−1, 1] returns "NaN".
                    if (angleMode == 1) tmpDouble = Math.toDegrees(Math.acos(angl));

                    else if (angleMode == 2) tmpDouble = Math.acos(angl);

                    else if (angleMode == 3) tmpDouble = Math.acos(angl) * 63.66197723675813;

                    else tmpDouble = 0.0;

                    if (Double.valueOf(tmpDouble).isInfinite()) return "Infinity";

                    else if (Double.valueOf(tmpDouble).isNaN()) return "NaN";

                    ftVal1 = new BigDecimal(String.valueOf(tmpDouble), new MathContext(16));

                    bsttxt = smartRound(ftVal1, 6, 3, true).toString();

                    break;
                case 42:

                    //tan(90 or 270) deg not defined

                    angl = 0.0;

                    if (!nunber.empty()) angl = Double.parseDouble(nunber.pop());

                    if (angleMode == 1) {

                        // An odd multiple of 90 degrees, such as 90, 270 or −90, is set to +∞ and
                        // returns "Infinity"; even multiples go to Math.tan.
                        if (angl % 90 == 0 && angl / 90 % 2 != 0)  tmpDouble = Double.POSITIVE_INFINITY;

                        else tmpDouble = Math.tan(Math.toRadians(angl));
                    }
                    else if (angleMode == 2) tmpDouble = Math.tan(angl);

                    else if (angleMode == 3) tmpDouble = Math.tan(angl * (Math.PI / 200));

                    else tmpDouble = 0.0;

                    if (Double.valueOf(tmpDouble).isInfinite()) return "Infinity";

                    else if (Double.valueOf(tmpDouble).isNaN()) return "NaN";

                    ftVal1 = new BigDecimal(String.valueOf(tmpDouble), new MathContext(16));

                    // A result with 16 or more integer digits is taken as a pole and returns
                    // "NaN". tan(π/2) in radian mode is 1.633123935319537E16, with precision 16
                    // and scale −1, so 16 − (−1) = 17.
                    if ((ftVal1.scale() < ftVal1.precision()) &&
                            (ftVal1.precision() - ftVal1.scale()) >= 16) {

                        return "NaN";
                    }

                    // From here on, the same residue handling as sin and cos.
                    if (angleMode == 1 && (angl % 90) == 0) {

                        bsttxt = smartRound(ftVal1, 0, 3, true).toString();
                    }
                    else if (ftVal1.scale() - ftVal1.precision() >= 15) {

                        bsttxt = ftVal1.setScale(ftVal1.scale() - ftVal1.precision(), RoundingMode.DOWN).toString();
                    }
                    else bsttxt = smartRound(ftVal1, 10, 3, smartRoundFlag).toString();

                    break;
                case 43:

                    angl = 0.0;

                    if (!nunber.empty()) angl = Double.parseDouble(nunber.pop());

                    // atan is finite for every finite input, and its radian result is scaled by a
                    // fixed factor in modes 1 and 3.
                    if (angleMode == 1) {

                        tmpDouble = Math.atan(angl);

                        tmpDouble = tmpDouble * 57.29577951308232;
                    }
                    else if (angleMode == 2) tmpDouble = Math.atan(angl);

                    else if (angleMode == 3) {

                        tmpDouble = Math.atan(angl);

                        tmpDouble = tmpDouble * 63.66197723675813;
                    }
                    else tmpDouble = 0.0;

                    if (Double.valueOf(tmpDouble).isInfinite()) return "Infinity";

                    else if (Double.valueOf(tmpDouble).isNaN()) return "NaN";

                    ftVal1 = new BigDecimal(String.valueOf(tmpDouble), new MathContext(16));

                    bsttxt = smartRound(ftVal1, 6, 3, true).toString();

                    break;
                default:
                    // an operand
                    bsttxt = posfx_str;
            }

            // Every case that does not return pushes its result string, so the stack holds the
            // values not yet consumed.
            nunber.push(bsttxt);
        }

        String rslValStr = "";

        // Exactly one value must remain; leftover operands, as from "2 3", or an empty stack give
        // "".
        if (nunber.size() == 1) {

            rslValStr = nunber.pop();

            // decimalPlaces fixes the scale with HALF_UP: 2 turns 0.3333333333333333 into 0.33,
            // and 1 into 1.00.
            if (decimalPlaces != 0) {
                rslValStr = new BigDecimal(rslValStr).setScale(decimalPlaces, RoundingMode.HALF_UP).toString();
            }

            // The separator goes back in last, after all parsing of the string is done.
            if (settings.commaIsDecimal) rslValStr = rslValStr.replace(".", settings.decimalSeparatorStr);

        }

        return rslValStr;
    }

}
