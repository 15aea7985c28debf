/*
 * Turns a held touch into repeated clicks. On press it fires one click at once and schedules
 * RepeatTickRunnable after initialDelay; that runnable then clicks every interval milliseconds.
 * Release, cancel, or dragging outside the pressed bounds removes the pending tick and clears
 * pressedView. With delay 400 and interval 100, a 650 ms hold clicks at 0, 400, 500 and 600 ms.
 */
package app.easy.calculator;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RepeatTouchListener implements View.OnTouchListener {
    /**
     * Bound to the looper of the thread that creates this listener, so ticks run on that thread.
     */
    final Handler handler = new Handler();
    private final Runnable repeatTask = new RepeatTickRunnable(this);
    final int interval;
    final View.OnClickListener clickListener;
    View pressedView;

    private int initialDelay;
    private Rect pressedBounds;

    /**
     * @param delay    입력이 유지되는 최초 시간
     * @param interval 반복 입력 간격 (1/1000초)
     * @param listener 반복할 클릭 리스너
     */
    public RepeatTouchListener(int delay, int interval, View.OnClickListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("null runnable");
        }
        if (delay < 0 || interval < 0) {
            throw new IllegalArgumentException("negative interval");
        }

        this.initialDelay = delay;
        this.interval = interval;
        this.clickListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing any earlier tick first keeps a single repeat chain per press.
                handler.removeCallbacks(this.repeatTask);
                handler.postDelayed(this.repeatTask, this.initialDelay);

                this.pressedView = view;
                // The bounds are in the parent's coordinates.
                this.pressedBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(),
                        view.getBottom());
                this.clickListener.onClick(view);
                break;

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(this.repeatTask);
                this.pressedView = null;
                break;

            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(this.repeatTask);
                this.pressedView = null;
                // performClick runs the view's standard click handling, including its click
                // listener and accessibility event.
                view.performClick();
                break;

            case MotionEvent.ACTION_MOVE:
                // Event coordinates are relative to the view, so adding its left and top puts them
                // in the parent coordinates of pressedBounds. Moving back inside does not restart
                // repeating.
                if (!this.pressedBounds.contains(view.getLeft() + (int) event.getX(),
                        view.getTop() + (int) event.getY())) {
                    handler.removeCallbacks(this.repeatTask);
                    this.pressedView = null;
                }
                break;
        }
        // Returning false leaves the event to the view's own touch handling as well.
        return false;
    }
}
