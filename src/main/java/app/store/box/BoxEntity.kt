package app.store.box

/**
 * What the store layer reads and writes on every entity: its row id, the time of its last write and
 * the unique key its repository finds it by.
 */
interface BoxEntity {
    var id: Long
    var timestamp: Long
    var unique: String

    fun providerUnique(): String
}
