package message.store

/**
 * This Class #StoreAction : T type of data; E type of Versioned ,self-defined
 * */
interface StoreAction<T,E:Versioned<T>> {
    /**
     * @usage Access T returns E
     * */
    suspend fun execute(store:E):E
}
