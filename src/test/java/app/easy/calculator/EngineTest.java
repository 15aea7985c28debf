/*
 * Checks the engine as the general calculator drives it. Input is normalised by CalcDisplay,
 * stripped of grouping separators and evaluated by Evaluator at 16 significant digits, and calc
 * then formats the result back. Some tests assert raw evaluator strings such as error codes. Some
 * set Evaluator fields between calls, and those settings hold for the rest of that test.
 */
package app.easy.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The engine as the general calculator runs it: normalised, evaluated with 16 digits, formatted. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final MathContext mathContext = new MathContext(16);
    private CalcDisplay display;
    private Evaluator evaluator;

    @Before
    public void setUp() {
        // Set before CalcDisplay is built, so the display gets a dot decimal mark and comma
        // grouping; commaDecimalMark switches locales, and each test starts again from US here.
        Locale.setDefault(Locale.US);
        display = new CalcDisplay(RuntimeEnvironment.getApplication());
        display.decimalFormat = new DecimalFormat("#,##0.################");
        evaluator = new Evaluator();
    }

    private String evaluate(String input) {
        // Grouping separators are removed after normalisation, so the evaluator sees plain numbers
        // such as 1024.
        String spaced = display.normalizeExpression(input).replace(display.groupingSeparatorStr, "");
        return evaluator.evaluate(spaced, mathContext);
    }

    private String calc(String input) {
        return display.formatResult(evaluate(input), "10", mathContext);
    }

    @Test
    public void precedenceAndBrackets() {
        assertEquals("7", calc("1+2×3"));
        assertEquals("9", calc("(1+2)×3"));
        assertEquals("3", calc("(1+2"));
        assertEquals("0.3333333333333333", calc("1÷3"));
        // Powers of equal precedence group from the left: (2^3)^2 = 64, not 2^9 = 512.
        assertEquals("64", calc("2^3^2"));
        assertEquals("-5", calc("-(2+3)"));
        assertEquals("-6", calc("3×-2"));
        assertEquals("1,024", calc("2^10"));
    }

    @Test
    public void scientificFunctionsInEachAngleMode() {
        assertEquals("1", calc("sin(90)"));
        assertEquals("30", calc("asin(0.5)"));
        assertEquals("1", calc("tan(45)"));
        assertEquals("0.5", calc("sin(30)"));
        assertEquals("0.5", calc("cos(60)"));
        assertEquals("0.7071067811865475", calc("sin(45)"));
        assertEquals("0.5773502691896257", calc("tan(30)"));
        // angleMode 2 takes arguments as radians, as sin(π) = 0 and sin(1) = 0.8414… below
        // confirm.
        evaluator.angleMode = 2;
        assertEquals("0", calc("sin(π)"));
        assertEquals("0.5", calc("cos(π÷3)"));
        assertEquals("0.8414709848078965", calc("sin(1)"));
        // angleMode 3 takes grads: sin(100) is sin 90° and cos(200) is cos 180°.
        evaluator.angleMode = 3;
        assertEquals("1", calc("sin(100)"));
        assertEquals("-1", calc("cos(200)"));
        assertEquals("3", calc("log(1000)"));
        assertEquals("1", calc("ln(e)"));
        assertEquals("1.175201193643801", calc("sinh(1)"));
        assertEquals("6", calc("2√(9)"));
        assertEquals("2.25", calc("sqr(1.5)"));
    }

    @Test
    public void percentModCombinationsRootsAndFactorial() {
        // A trailing percent after + or - is taken of the left operand: 200+10% = 200 + 20 = 220.
        assertEquals("220", calc("200+10%"));
        assertEquals("180", calc("200-10%"));
        assertEquals("10", calc("50%20"));
        // Mod takes the divisor's sign: -7 − 3×floor(-7/3) = -7 + 9 = 2, and 7 − (−3)×floor(7/−3)
        // = 7 − 9 = −2.
        assertEquals("2", calc("-7Mod3"));
        assertEquals("-2", calc("7Mod-3"));
        assertEquals("0.575222039230621", calc("10Modπ"));
        assertEquals("10", calc("5nCr2"));
        assertEquals("20", calc("5nPr2"));
        assertEquals("3", calc("27yroot3"));
        assertEquals("120", calc("fact(5)"));
        assertEquals("FACT_LEN_ERROR", evaluate("2nCr5"));
        assertEquals("FACT_LEN_ERROR", evaluate("fact(2.5)"));
    }

    @Test
    public void largeNumbersShowInENotation() {
        // 123456789×987654321 = 121932631112635269; at 16 digits that rounds to 1.219326311126353
        // and is shown with E+17.
        assertEquals("1.219326311126353E+17", calc("123456789×987654321"));
        assertEquals("1.5E+3", display.formatResult("1500", "20", mathContext));
    }

    @Test
    public void errorPaths() {
        assertEquals("ZERO_DIV", evaluate("2÷0"));
        assertEquals("NaN", evaluate("√(-4)"));
        assertEquals("Infinity", evaluate("tan(90)"));
        // Incomplete input and a stray closing bracket give an empty string rather than an error
        // code; formatResult turns such input into 0 and shows an Operation error toast.
        assertEquals("", evaluate("1+"));
        assertEquals("", evaluate(")"));
        assertThrows(ArithmeticException.class, () -> evaluate("5Mod0"));
        assertEquals("0", display.formatResult("1+", "10", mathContext));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Operation error"));
    }

    @Test
    public void commaDecimalMark() {
        Locale.setDefault(Locale.GERMANY);
        display = new CalcDisplay(RuntimeEnvironment.getApplication());
        display.decimalFormat = new DecimalFormat("#,##0.################");
        evaluator = new Evaluator();
        assertEquals("2", calc("4^0,5"));
        assertEquals("0,75", calc("frac(2,75)"));
        assertEquals("0,5", calc("sin(30)"));
        // deg reads d.mmss: 12°30′45″ = 12 + 30/60 + 45/3600 = 12.5125, and dms converts back.
        assertEquals("12,5125", calc("deg(12,3045)"));
        assertEquals("12,3045", calc("dms(12,5125)"));
        Locale.setDefault(Locale.US);
    }

    @Test
    public void slashDivisionSpecialValuesDegAndRadixMod() {
        assertEquals("NaN", evaluate("-8yroot3"));
        assertEquals("Infinity", evaluate("atanh(1)"));
        // Direct calls with space-separated tokens; / and × share precedence and run left to
        // right, so 8/2×2 = 8 and 1 + 8/2×2 = 9.
        assertEquals("8", evaluator.evaluate("( 8 / 2 × 2 )", mathContext));
        assertEquals("9", evaluator.evaluate("1 + 8 / 2 × 2", mathContext));
        assertEquals("0.25", evaluator.evaluate("50 % / 2", mathContext));
        assertEquals("-12.5125", calc("deg(-12.3045)"));
        evaluator.decimalPlaces = 2;
        assertEquals("NaN", evaluate("(-8)^0.5"));
        evaluator.decimalPlaces = 0;
        // In radix 16 the operands are hex: ff = 255 and 10 = 16, so 255 mod 16 = 15, shown as f.
        evaluator.modeFlag = 1;
        evaluator.radix = 16;
        assertEquals("f", evaluator.evaluate("ff Mod 10", mathContext));
    }
}
