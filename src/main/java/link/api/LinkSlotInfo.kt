/*
 * A contract that exposes a live string and an integer slot.
 */
package link.api

interface LinkSlotInfo {
  fun getLive(): String
  fun getSlot(): Int
}
