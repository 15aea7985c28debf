/*
 * Runnable that prepares the calculator screen. It copies the app's theme index into both the
 * current and the new index, updates the dialog style, and tags the buttons. It then applies the
 * theme and skin to the button layouts and refreshes any input already present. Last, it sets the
 * icons, the inverse buttons and the layout animations.
 */
package app.easy.calculator;

import android.text.TextUtils;

class CalcStartupTask implements Runnable {
    final Gen_Calculator calculator;

    CalcStartupTask(Gen_Calculator calcActivity) {
        calculator = calcActivity;
    }

    @Override
    public void run() {
        // Both indices start from the same value read from the app.
        calculator.newThemeIndex = calculator.app.getThemeIndex();
        calculator.themeIndex = calculator.app.getThemeIndex();

        calculator.updateDialogStyle();

        // These tags are in place while the theme calls below run; percentBtn, invBtn and fmeBtn
        // get new tags further down.
        calculator.invBtn.setTag("SPCB");
        calculator.fmeBtn.setTag("DIGIT");
        calculator.percentBtn.setTag("DIGIT");
        calculator.intBtn.setTag("DIGIT");
        calculator.lnBtn.setTag("DIGIT");
        calculator.sinhBtn.setTag("DIGIT");
        calculator.sinBtn.setTag("DIGIT");
        calculator.coshBtn.setTag("DIGIT");
        calculator.cosBtn.setTag("DIGIT");
        calculator.tanhBtn.setTag("DIGIT");
        calculator.tanBtn.setTag("DIGIT");
        calculator.dmsBtn.setTag("DIGIT");
        calculator.findViewById(R.id.msbtn).setTag("DIGIT");
        calculator.findViewById(R.id.mplusbtn).setTag("DIGIT");
        calculator.findViewById(R.id.mminusbtn).setTag("DIGIT");
        calculator.findViewById(R.id.pmbtn).setTag("DIGIT");
        calculator.findViewById(R.id.rootbtn).setTag("DIGIT");
        calculator.findViewById(R.id.onexbtn).setTag("DIGIT");

        calculator.applySelectedTheme(calculator.digitLayout1, 1);
        calculator.applySelectedTheme(calculator.digitLayout2, 2);
        calculator.applySkinToButtons(calculator.addButtonRow);

        // The display is refreshed and the result field's decimal part recoloured only for
        // non-empty input; empty input skips both.
        if (!TextUtils.isEmpty(calculator.calcEdit.getText().toString())) {
            calculator.refreshInputDisplay();
            calculator.engine.colorizeDecimal(
                    calculator.resultField,
                    calculator.resultColor,
                    calculator.dotColor,
                    calculator.dotDigitColor
            );
        }

        // These tags replace the earlier ones just before applyButtonIcons and
        // toggleInverseButtons run.
        calculator.percentBtn.setTag("10");
        calculator.applyButtonIcons();

        calculator.invBtn.setTag("20");
        calculator.fmeBtn.setTag("10");
        calculator.toggleInverseButtons();
        calculator.startLayoutAnimations();
    }
}
