/*
 * Calls openGeneralCalculator on the given Simple_Calculator when it is run, for example when
 * posted to a Handler or View.
 */
package app.easy.calculator;

class CalculatorRunnable implements Runnable {
    final Simple_Calculator calculator;
    
    CalculatorRunnable(Simple_Calculator calculator) {
        this.calculator = calculator;
    }
    
    @Override
    public void run() {
        calculator.openGeneralCalculator();
    }
}
