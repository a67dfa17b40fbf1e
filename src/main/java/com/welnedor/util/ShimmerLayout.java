/*
 * Keeps a gradient paint whose shader is built lazily and moved by a matrix, and a ValueAnimator
 * that feeds progress from 0 to 1 and invalidates on every frame. dispatchDraw draws the children
 * into an offscreen layer and then paints the gradient over them. The shader is dropped whenever
 * its inputs change, such as the colour or the size, and is rebuilt on the next draw. Start and
 * stop set shimmerWanted, while attach and detach cancel or restart the animator without touching
 * it.
 */
package com.welnedor.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * FrameLayout that, while its animation runs, sweeps a band of light in the shimmer colour across
 * its children, over and over. The band is drawn only where the children have drawn something
 * (source-atop), tilted by the shimmer angle (degrees from vertical), and crosses the view once
 * per animation duration.
 */
public class ShimmerLayout extends FrameLayout {

    private static final int DEFAULT_DURATION = 1500;
    private static final int DEFAULT_COLOR = Color.parseColor("#80FFFFFF");
    /** Width of the band as a share of the view's width. */
    private static final float BAND_WIDTH = 0.5f;

    private int shimmerColor = DEFAULT_COLOR;
    private int shimmerAngle = 20;
    private int animationDuration = DEFAULT_DURATION;
    private ValueAnimator animator;
    /** Set by start, cleared by stop; a detached view pauses and picks up again on attach. */
    private boolean shimmerWanted;
    /**
     * Holds the animator's latest value, from 0 to 1, which is how far the band has crossed the
     * view.
     */
    private float progress;
    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public ShimmerLayout(Context context) {
        super(context);
        init();
    }

    public ShimmerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShimmerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups such as FrameLayout are marked as not drawing by default; this marks the view
        // as one that draws.
        setWillNotDraw(false);
        // SRC_ATOP keeps the alpha of what is already in the layer, so the band adds colour only
        // where children drew and vanishes over transparent pixels.
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setShimmerColor(int color) {
        this.shimmerColor = color;
        // The gradient bakes in the colour, so it is dropped here and rebuilt with the new colour
        // on the next draw.
        shimmerPaint.setShader(null);
        invalidate();
    }

    /** Tilt of the band in degrees, clamped to -45..45; 0 is an upright band. */
    public void setShimmerAngle(int angle) {
        // For example, 60 becomes 45 and -90 becomes -45.
        this.shimmerAngle = Math.max(-45, Math.min(45, angle));
        invalidate();
    }

    public void setShimmerAnimationDuration(int durationMillis) {
        // The duration is at least 1 ms, and a running animator is given the new duration too.
        this.animationDuration = Math.max(1, durationMillis);
        if (animator != null) {
            animator.setDuration(animationDuration);
        }
    }

    public boolean isAnimationStarted() {
        return animator != null && animator.isStarted();
    }

    public void startShimmerAnimation() {
        shimmerWanted = true;
        // A second start while running only records the wish; no second animator is made.
        if (isAnimationStarted()) {
            return;
        }
        // The animation is linear and infinite, so the band moves at a constant speed and starts
        // again from the left after each pass.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value and asks for a redraw, which reaches drawShimmer
                // through dispatchDraw.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        shimmerWanted = false;
        cancelAnimator();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            // Setting the animator to null is what turns the band off in dispatchDraw; the
            // invalidate below then redraws without it.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no animator, or no size yet, the children are drawn plainly and no layer is made.
        if (animator == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer holds only the children, so SRC_ATOP works against them and not
        // against whatever the parent drew below.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        drawShimmer(canvas);
        canvas.restoreToCount(layer);
    }

    private void drawShimmer(Canvas canvas) {
        float band = getWidth() * BAND_WIDTH;
        if (shimmerPaint.getShader() == null) {
            // Keeps the colour but sets alpha to zero, so the band fades in and out at its edges.
            int clear = shimmerColor & 0x00FFFFFF;
            // The gradient runs from x 0 to the band width; CLAMP extends its clear ends, so
            // nothing shows outside the band.
            shimmerPaint.setShader(new LinearGradient(0, 0, band, 0,
                    new int[]{clear, shimmerColor, clear}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        }
        // The band travels from fully left of the view to fully right of it.
        float x = -band + progress * (getWidth() + band);
        // The matrix rotates about the band's centre at mid-height and then slides the band along.
        // For example, width 400 gives a band of 200; at progress 0.5, x = -200 + 0.5 * 600 = 100,
        // so the band spans 100 to 300, centred on the view.
        shaderMatrix.reset();
        shaderMatrix.setRotate(shimmerAngle, band / 2f, getHeight() / 2f);
        shaderMatrix.postTranslate(x, 0);
        shimmerPaint.getShader().setLocalMatrix(shaderMatrix);
        // Paints the whole view; the shader and the xfermode decide what actually shows.
        canvas.drawRect(0, 0, getWidth(), getHeight(), shimmerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient's width follows the view's width.
        shimmerPaint.setShader(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancelling on detach leaves shimmerWanted set, so a shimmer that was running restarts
        // here.
        if (shimmerWanted) {
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops frames while detached without clearing shimmerWanted.
        cancelAnimator();
        super.onDetachedFromWindow();
    }
}
