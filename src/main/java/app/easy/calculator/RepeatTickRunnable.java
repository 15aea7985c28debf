/*
 * Repeats a held button's click. Each run queues itself again after the owner's interval before
 * clicking pressedView, so ticks continue until the owner removes this callback.
 */
package app.easy.calculator;

@SuppressWarnings("Convert2Lambda")
class RepeatTickRunnable implements Runnable {
    final RepeatTouchListener owner;

    RepeatTickRunnable(RepeatTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.postDelayed(this, owner.interval);
        owner.clickListener.onClick(owner.pressedView);
    }
}
