package timer;

import android.os.CountDownTimer;

import com.weltetia.common.XView2.view.countdown.timer.CountDownTicker;

/** A countdown that ticks every {@code interval} ms on the main thread until it ends or is cancelled. */
public class CountDownTask {
    private final long interval;
    private CountDownTimer timer;

    public CountDownTask(long interval) {
        this.interval = interval;
    }

    /** Starts counting down {@code millisInFuture} ms, replacing any countdown this task was running. */
    public synchronized void start(long millisInFuture, final CountDownTicker ticker) {
        cancel();
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticker.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                ticker.onFinish();
            }
        };
        timer.start();
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
