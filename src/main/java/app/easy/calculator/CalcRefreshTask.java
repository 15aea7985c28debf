/*
 * Runnable that calls openSimpleCalculator on the calculator it was built with.
 */
package app.easy.calculator;

class CalcRefreshTask implements Runnable {
    final Gen_Calculator calculator;

    CalcRefreshTask(Gen_Calculator calcActivity) {
        calculator = calcActivity;
    }

    @Override
    public void run() {
        calculator.openSimpleCalculator();
    }
}
