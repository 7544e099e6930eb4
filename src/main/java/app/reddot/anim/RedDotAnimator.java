/*
 * Explodes a bitmap into a grid of colored circles that jitter and shrink to nothing over 500 ms.
 * The constructor samples the bitmap into particles. Each animation frame invalidates the view,
 * and draw(Canvas) paints every particle at the current animated fraction. When the animation
 * ends, the view is told the explosion has finished.
 */
package app.reddot.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.quavatro.ingkee.mechanism.red.dot.view.RedDotView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class RedDotAnimator extends ValueAnimator {
  /**
   * 粒子二维数组 第一维分别是Y轴 第二维分别是X轴
   */
  public Particle[][] particles;

  /**
   * Held weakly so a running animation does not keep the view alive; frames stop once the view is
   * collected or hidden.
   */
  public WeakReference<RedDotView> viewRef;

  public RedDotAnimator(Bitmap bitmap, PointF pointF, RedDotView iTextView) {
    super();
    viewRef = new WeakReference<>(iTextView);
    setFloatValues(0f, 1.0f);
    setDuration(500);
    particles = createParticles(bitmap, pointF);

    addUpdateListener(new AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        RedDotView bv = viewRef.get();
        if (bv != null && bv.isShown()) {
          bv.invalidate();
        } else {
          // On Android, cancel() also delivers onAnimationEnd, so onExplodeFinished runs for
          // interrupted explosions too.
          cancel();
        }
      }
    });
    addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        RedDotView bv = viewRef.get();
        if (bv != null) {
          bv.onExplodeFinished();
        }
      }
    });
  }

  /**
   * 粒子类
   */
  public class Particle {
    public Paint paint = new Paint();
    /**
     * 坐标
     */
    public float x, y;
    /**
     * 颜色
     */
    public int color;
    /**
     * 半径
     */
    public float radius;
    /**
     * 最大移动范围
     */
    public int maxSize;
    public Random random;

    public Particle() {
      super();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.FILL);
      random = new Random();
    }

    public void draw(float factor, Canvas canvas) {
      paint.setColor(color);
      // Each axis moves by nextInt(maxSize)*0.1*(u-0.5); with maxSize 60 that is at most about
      // 2.95 px per frame, and the moves add up over frames. maxSize must be positive or nextInt
      // throws.
      x += random.nextInt(maxSize) * 0.1f * (random.nextFloat() - 0.5f);
      y += random.nextInt(maxSize) * 0.1f * (random.nextFloat() - 0.5f);
      // The radius shrinks linearly with the fraction: a radius of 5 draws at 5, then 2.5 at 0.5,
      // then 0 at 1.
      canvas.drawCircle(x, y, radius - radius * factor, paint);
    }
  }

  /**
   * The grid step is a sixth of the shorter side. For a 60x30 bitmap centered at (100,50): step 5,
   * 6 rows by 12 columns, radius 5, maxSize 60, offset (70,35), so row 1, column 2 lands at
   * (80,40). The bitmap is recycled at the end, so the caller must not use it afterwards.
   */
  public final Particle[][] createParticles(Bitmap bitmap, PointF center) {
    int bmWidth = bitmap.getWidth();
    int bmHeight = bitmap.getHeight();
    float minSize = Math.min(bmWidth, bmHeight);
    float factor = minSize / 6f;

    float offsetX = center.x - bitmap.getWidth() / 2f;
    float offsetY = center.y - bitmap.getHeight() / 2f;
    Particle[][] ps = new Particle[(int) (bmHeight / factor)][(int) (bmWidth / factor)];
    for (int i = 0; i < ps.length; i++) {
      for (int j = 0; j < ps[i].length; j++) {
        Particle sp = new Particle();
        float x = j * factor;
        float y = i * factor;
        sp.color = bitmap.getPixel((int) x, (int) y);
        sp.x = x + offsetX;
        sp.y = y + offsetY;
        sp.radius = factor;
        sp.maxSize = Math.max(bmWidth, bmHeight);
        ps[i][j] = sp;
      }
    }

    bitmap.recycle();
    return ps;
  }


  public void draw(Canvas canvas) {
    for (int i = 0; i < particles.length; i++) {
      for (int j = 0; j < particles[i].length; j++) {
        // The 0-to-1 fraction is parsed from the animated value's string for every particle.
        particles[i][j].draw(Float.parseFloat(getAnimatedValue().toString()), canvas);
      }
    }
  }
}
