/*
 * Prepares the calculator screen once it is run. It records the current theme index in both
 * lastTheme and themeId, resolves the dialog style, themes the digit panel and skins the extra
 * panel. It then restores any saved expression with colored decimals and finally animates the
 * layouts in.
 */
package app.easy.calculator;

import android.text.TextUtils;

@SuppressWarnings("Convert2Lambda")
class CalculatorInitRunnable implements Runnable {
    final Simple_Calculator calculator;

    CalculatorInitRunnable(Simple_Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.lastTheme = this.calculator.app.getThemeIndex();
        this.calculator.themeId = this.calculator.app.getThemeIndex();

        this.calculator.resolveDialogStyle();

        // percentButton carries the tag "DIGIT" only while the digit panel is themed, and gets
        // "10" once setup is done.
        this.calculator.percentButton.setTag("DIGIT");
        this.calculator.applySelectedTheme(this.calculator.digitPanel);

        this.calculator.applySkinToButtons(this.calculator.addPanel);

        // 저장된 값이 있으면 표시함.
        if (!TextUtils.isEmpty(this.calculator.calcEdit.getText().toString())) {
            this.calculator.refreshInputDisplay();

            this.calculator.display.colorizeDecimal(this.calculator.inputEdit
                    , this.calculator.resultColor, this.calculator.dotColor
                    , this.calculator.dotDigitColor);
        }
        this.calculator.percentButton.setTag("10");

        this.calculator.animateLayoutsIn();
    }
}
