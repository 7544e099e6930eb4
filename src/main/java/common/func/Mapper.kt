package common.func

/** Maps one value to another. */
fun interface Mapper<F, T> {
    fun call(from: F): T
}
