package app.store.box

/**
 * Every entity the state's action keeps, e.g. all rows of one uid after a UidVisitObjectboxAction.
 */
fun <T : ObjectBoxEntityImpl> ObjectboxState<T>.applyQuery(): List<T> = queryByUnique()
