/*
 * Shows a countdown as text. setTime stores a length that is never negative and displays it.
 * startCountDown cancels any running timer and builds a new CountDownTimer over that length; the
 * timer's tick and finish callbacks update the text and forward to the optional listener. Only one
 * timer is held at a time, in countDownTimer, which is cleared on finish, stop or detach.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text view that counts down from the time given to setTime and shows what is left as "mm:ss",
 * once a second. The listener hears every tick and the end; stopCountDown cancels without calling
 * onFinish.
 */
public class CountDownTimerView extends AppCompatTextView {

    /**
     * Interval handed to CountDownTimer; it matches the whole-second resolution of format.
     */
    private static final long TICK_MILLIS = 1000L;

    /**
     * Length of the next countdown; it stays zero until setTime, so starting earlier runs a
     * zero-length countdown.
     */
    private long timeInMillis;
    /**
     * Null whenever no countdown is running.
     */
    private CountDownTimer countDownTimer;
    private TimerListener timerListener;

    //region constructors
    public CountDownTimerView(Context context) {
        super(context);
        style(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        // The font lookup is skipped in the layout editor preview.
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getRegularTypeface(context));
        setIncludeFontPadding(false);
    }

    public void setOnTimerListener(TimerListener listener) {
        this.timerListener = listener;
    }

    /**
     * Sets the length of the next countdown and shows it; a running countdown is not changed.
     */
    public void setTime(long millis) {
        // Negative input is clamped, so -500 shows and counts as "00:00".
        this.timeInMillis = Math.max(0L, millis);
        setText(format(timeInMillis));
    }

    /**
     * Starts (or restarts) the countdown from the time last given to setTime.
     */
    public void startCountDown() {
        // Stopping first means a restart never leaves two timers writing to the same text.
        stopCountDown();
        // Shows the full length at once rather than waiting for the timer's first callback.
        setText(format(timeInMillis));
        countDownTimer = new CountDownTimer(timeInMillis, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(format(millisUntilFinished));
                if (timerListener != null) {
                    timerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so a listener that calls startCountDown begins
                // from a clean state.
                countDownTimer = null;
                // Written explicitly because the last tick can show a rounded-up second; a tick
                // with 400 ms left shows "00:01".
                setText(format(0));
                if (timerListener != null) {
                    timerListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A timer left running would call back into a screen that has gone.
        stopCountDown();
        super.onDetachedFromWindow();
    }

    /**
     * Whole seconds left, rounded up, as minutes and seconds: 60000 gives "01:00", 59001 "01:00",
     * 59000 "00:59".
     */
    static String format(long millis) {
        // Adding 999 before integer division rounds up: 61500 gives 62 seconds, "01:02". More than
        // 99 minutes just widens the field, so 6000000 gives "100:00".
        long totalSeconds = (millis + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
