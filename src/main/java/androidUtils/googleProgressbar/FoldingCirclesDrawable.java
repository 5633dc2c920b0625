package androidUtils.googleProgressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 四个彩色圆点排成田字，依次折叠(缩小到无再复原)的加载动画；每帧由Runnable推进。
 */
public class FoldingCirclesDrawable extends Drawable implements Animatable, Runnable {

    private static final int[] COLORS = {0xff4285f4, 0xffea4335, 0xfffbbc05, 0xff34a853};
    private static final long FRAME_MS = 16;
    /** 每帧推进的进度，一圈(四个圆点各折叠一次)约2秒 */
    private static final float STEP = FRAME_MS / 2000f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean running;

    private FoldingCirclesDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 4f;
        int folding = (int) (progress * COLORS.length) % COLORS.length;
        float t = progress * COLORS.length - (int) (progress * COLORS.length);
        for (int i = 0; i < COLORS.length; i++) {
            // Clockwise from the top left: (-1,-1), (1,-1), (1,1), (-1,1).
            float x = b.exactCenterX() + (i == 1 || i == 2 ? r : -r);
            float y = b.exactCenterY() + (i >= 2 ? r : -r);
            float scale = i == folding ? Math.abs((float) Math.cos(t * Math.PI)) : 1f;
            paint.setColor(COLORS[i]);
            canvas.drawCircle(x, y, r * 0.8f * scale, paint);
        }
    }

    @Override
    public void run() {
        progress = (progress + STEP) % 1f;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public FoldingCirclesDrawable build() {
            return new FoldingCirclesDrawable();
        }
    }
}
