/*
 * Returns vw1 and vh1 unchanged when both height-to-width ratios match; otherwise it keeps vh1 and
 * scales the width to vw2:vh2.
 */
package aspect.ratio

fun fitAspectSize(vw1: Int, vh1: Int, vw2: Int, vh2: Int): Pair<Int, Int> {
  val ratio2 = vh2.toFloat() * 1.0f / vw2
  val ratio1 = vh1 * 1.0f / vw1

  if (ratio1 == ratio2) return vw1 to vh1
  else return (vh1 / ratio2).toInt() to vh1
}
