package app.reddot.anim;

import android.graphics.PointF;

import java.util.List;

public class GeometryUtils {

  /**
   * 获取两点间的距离
   */
  public static float distance(PointF pointA, PointF pointB) {
    // d = √((x2−x1)²+(y2−y1)²)
    double dxSquared = Math.pow(pointA.x - pointB.x, 2);
    double dySquared = Math.pow(pointA.y - pointB.y, 2);
    return (float) Math.sqrt(dxSquared + dySquared);
  }

  /**
   * 根据所给的两个点返回 这个点在象限
   *
   * @return int
   */
  public static int quadrantOf(PointF pointA, PointF pointB) {
    // Quadrants use screen coordinates, where y grows downward. So when A is right of B and lower
    // on screen, the result is 4.
    if (pointA.x > pointB.x) {
      // 右侧

      if (pointA.y > pointB.y) {
        // 下侧 第四象限
        return 4;
      } else if (pointA.y < pointB.y) {
        // 上侧 第一象限
        return 1;
      }
    } else if (pointA.x < pointB.x) {
      // 左侧

      if (pointA.y > pointB.y) {
        // 下侧 第三象限
        return 3;
      } else if (pointA.y < pointB.y) {
        // 上侧 第二象限
        return 2;
      }
    }
    // Points that share an x or a y land here, so callers must handle -1.
    return -1;
  }

  /**
   * 在给定点向两侧增加偏移
   *
   * @param point  给定点
   * @param offset 向两側的偏移量
   * @param k      斜率
   * @param result 增加偏移量后的点集
   */
  public static void addOffsetPoints(PointF point, float offset, Double k, List<PointF> result) {
    float offsetX = offset;
    float offsetY = 0;
    // 存在斜率
    if (k != null) {
      // 求出角度
      double angle = (float) Math.atan(k);
      offsetX = (float) (offset * Math.cos(angle));
      offsetY = (float) (offset * Math.sin(angle));
    }
    // Adds two points, the forward one first and then the backward one.
    result.add(new PointF(point.x + offsetX, point.y + offsetY));
    result.add(new PointF(point.x - offsetX, point.y - offsetY));
  }

  /**
   * 弧度转角度
   */
  public static double radiansToDegrees(double radian) {
    // Example: π/2 gives 90.
    return radian / (2 * Math.PI) * 360;
  }

  /**
   * 根据角度范围和象限调整角度
   *
   * @param angle    角度（弧度），小于0时先加上π/2
   * @param quadrant 象限
   * @return 加上象限偏移后的角度
   */
  public static double adjustAngle(double angle, int quadrant) {
    // Example: -π/6 in quadrant 2 becomes π/3, then 5π/6 after the quadrant offset.
    if (angle < 0) {
      angle += (Math.PI / 2);
    }
    angle += (quadrant - 1) * (Math.PI / 2);
    return angle;
  }

}
