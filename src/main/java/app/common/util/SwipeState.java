/*
 * Holds one swipe's endpoints, per-step offsets and progress, passed between the handler's
 * messages. Example: 1050 ms at 100 ms gives stepCount 10 by integer division, so x from 0 to 500
 * moves 50 per step.
 */
package app.common.util;

/**
 * 滑动当时状态.
 *
 */
public class SwipeState {

    public float startX, startY, endX, endY, stepDeltaX, stepDeltaY;

    public long stepIndex = 0, stepCount;

    public int stepIntervalMs = SimulatedTouch.DEFAULT_INTERVAL_MS;

    public SwipeState(float startX, float startY,
                      float endX, float endY,
                      long durationMs, int stepIntervalMs) {

        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        this.stepIntervalMs = stepIntervalMs;

        // A duration shorter than the interval gives stepCount 0, and the first message then sends
        // UP at once.
        stepCount = durationMs / stepIntervalMs;
        stepDeltaX = (endX - startX) / stepCount;
        stepDeltaY = (endY - startY) / stepCount;
    }

}
