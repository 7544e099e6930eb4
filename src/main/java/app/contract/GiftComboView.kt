/*
 * Declares a view contract whose info setter takes all-optional, null-defaulted arguments.
 */
package app.contract

interface GiftComboView {
    fun changeComboViewInfo(giftPic: String? = null, giftNum: Int? = null, sendProcess: Int? = null)

    fun comboViewVisible(visibility: Boolean)
}
