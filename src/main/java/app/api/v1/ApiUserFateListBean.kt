/*
 * Gson model pairing a pop flag read from need_pop with the UserModel list read from users.
 */
package app.api.v1

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

data class ApiUserFateListBean(
    @SerializedName("need_pop")
    var needPop: Int,
    @SerializedName("users")
    var users: List<UserModel>
) {
    /**
     * Only the value 1 counts as true; 0, 2 or any other number gives false.
     */
    val isNeedPop: Boolean get() = needPop == 1
    override fun toString(): String {
        return "ApiUserFateListBean(needPop=$needPop, users=$users)"
    }
}
