package n.b0

import java.math.RoundingMode
import java.text.DecimalFormat

/** The count formatter: at most one decimal, cut rather than rounded up (2.56 gives "2.5", 3.0 gives "3"). */
object CountFormatter {
    @JvmStatic
    fun formatOneDecimal(value: Float): String = DecimalFormat("0.#").apply { roundingMode = RoundingMode.DOWN }.format(value.toBigDecimal())
}
