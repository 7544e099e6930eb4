package app.compare

/** Two models are the same when they are equal or both absent. */
fun isSameModel(lhs: Any?, rhs: Any?): Boolean = lhs == rhs
