/*
 * Stand-in for the WaterWaveProgress library view: a round progress indicator. It draws a ring, a
 * circle filled with "water" up to progress/max (the surface is a sine wave that moves while the
 * view is shown and not full) and the percentage in the middle.
 */
package cn.fenvelia.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveProgress extends View {

    private static final long FRAME_DELAY = 60;

    private int progress = 0;
    private int maxProgress = 100;
    /** phase of the wave surface, advanced once per drawn frame */
    private float wavePhase = 0f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.rgb(0x33, 0x99, 0xee));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.rgb(0xe6, 0xf2, 0xfc));
        waterPaint.setStyle(Paint.Style.FILL);
        waterPaint.setColor(Color.rgb(0x5c, 0xb3, 0xf5));
        textPaint.setColor(Color.rgb(0x22, 0x22, 0x22));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        int p = Math.max(0, Math.min(progress, maxProgress));
        if (p != this.progress) {
            this.progress = p;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (48 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f - ringPaint.getStrokeWidth();
        float inner = radius - ringPaint.getStrokeWidth();

        canvas.drawCircle(cx, cy, inner, bgPaint);

        float level = maxProgress > 0 ? (float) progress / maxProgress : 0f;
        if (level > 0f) {
            float top = cy + inner - 2 * inner * level;
            float amplitude = level >= 1f ? 0f : inner * 0.08f;
            wavePath.reset();
            wavePath.moveTo(cx - inner, cy + inner);
            for (float x = cx - inner; x <= cx + inner; x += 2f) {
                double angle = (x - cx + inner) / (2 * inner) * 2 * Math.PI + wavePhase;
                wavePath.lineTo(x, (float) (top + amplitude * Math.sin(angle)));
            }
            wavePath.lineTo(cx + inner, cy + inner);
            wavePath.close();
            circlePath.reset();
            circlePath.addCircle(cx, cy, inner, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circlePath);
            canvas.drawPath(wavePath, waterPaint);
            canvas.restore();
        }

        canvas.drawCircle(cx, cy, radius, ringPaint);
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(Math.round(level * 100) + "%", cx, textY, textPaint);

        if (progress > 0 && progress < maxProgress && isShown()) {
            wavePhase += 0.3f;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
