/*
 * Contract for list items that give a long id and an integer type.
 */
package ui.recycler.holder

interface RecyclerItem {
    val itemId: Long
    val itemType: Int
}
