// Stand-in for the ScratchCard view of in.myinnos:androidscratchcard (not served on this
// machine): a cover drawn over what lies beneath, wiped away where the user drags a finger, that
// tells its listener after each stroke what fraction (0 to 1) of its area has been scratched off.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {
    /** The area is tracked as a GRID x GRID set of cells to measure how much has been scratched. */
    private static final int GRID = 20;
    private static final float BRUSH_RADIUS_DP = 20f;

    private final boolean[] scratchedCells = new boolean[GRID * GRID];
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float brushRadius;
    private Drawable scratchDrawable;
    private Bitmap cover;
    private Canvas coverCanvas;
    private float lastX;
    private float lastY;
    private OnScratchListener onScratchListener;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        brushRadius = BRUSH_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(brushRadius * 2);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        drawCover();
        invalidate();
    }

    public void setOnScratchListener(OnScratchListener listener) {
        onScratchListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            drawCover();
        }
    }

    private void drawCover() {
        if (coverCanvas != null && scratchDrawable != null) {
            scratchDrawable.setBounds(0, 0, cover.getWidth(), cover.getHeight());
            scratchDrawable.draw(coverCanvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (onScratchListener != null) {
                    onScratchListener.onScratch(this, getScratchedFraction());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void scratch(float fromX, float fromY, float toX, float toY) {
        if (coverCanvas != null) {
            coverCanvas.drawLine(fromX, fromY, toX, toY, erasePaint);
        }
        // Marks the cells under the brush at steps of half its radius along the stroke.
        float length = (float) Math.hypot(toX - fromX, toY - fromY);
        int steps = Math.max(1, (int) Math.ceil(length / (brushRadius / 2)));
        for (int i = 0; i <= steps; i++) {
            markCells(fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
        }
        invalidate();
    }

    private void markCells(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cellWidth = (float) width / GRID;
        float cellHeight = (float) height / GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                float centerX = (column + 0.5f) * cellWidth;
                float centerY = (row + 0.5f) * cellHeight;
                if (Math.hypot(centerX - x, centerY - y) <= brushRadius) {
                    scratchedCells[row * GRID + column] = true;
                }
            }
        }
    }

    private float getScratchedFraction() {
        int scratched = 0;
        for (boolean cell : scratchedCells) {
            if (cell) {
                scratched++;
            }
        }
        return (float) scratched / scratchedCells.length;
    }

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }
}
