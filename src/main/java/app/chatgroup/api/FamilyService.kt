package app.chatgroup.api

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import com.galleza.lovemeet.family.http.ApiChatGroupAddBean
import com.galleza.lovemeet.family.http.ApiChatGroupAddParams
import com.galleza.lovemeet.family.http.ApiChatGroupCheckBean
import com.galleza.lovemeet.family.http.ApiChatGroupDeleteParams
import com.galleza.lovemeet.family.http.ApiChatGroupEditParams
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.lovemeet.family.http.ApiChatGroupQuitParams
import com.galleza.lovemeet.family.http.ApiChatGroupInviteParams
import com.galleza.lovemeet.family.http.ApiChatGroupShareInfo
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.lovemeet.family.http.ApiChatGroupForbidParams
import com.galleza.lovemeet.family.http.ApiChatGroupMembersRankBean
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.lovemeet.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.lovemeet.family.http.ApiChatGroupMembersBean
import com.galleza.lovemeet.family.http.ApiChatGroupSetRoleParams
import com.galleza.lovemeet.family.http.ChatGroupMemberPermissionBean
import com.galleza.lovemeet.family.http.SimpleFamilyList
import com.galleza.lovemeet.http.GroupChatInfo
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** The family requests. */
interface FamilyService {

    @GET("api/family/detail")
    suspend fun getFamilyDetail(@Query("fid") fid: Int): ApiResponse<FamilyDetailModel>

    /** Creates a family owned by the caller. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/add")
    suspend fun requestApi(@Body param: ApiChatGroupAddParams): ApiResponse<ApiChatGroupAddBean?>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/edit")
    suspend fun editChatGroup(@Body param: ApiChatGroupEditParams): ApiResponse<*>

    /** A page of the requests to join family [liveid], from [versionId] on. */
    @GET("api/chatgroup/apply_list")
    suspend fun getFamilyApplyList(@Query("liveid") liveid: Int, @Query("version_id") versionId: Long): ApiResponse<ApiChatGroupFamilyApplyListBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/apply_audit")
    suspend fun audit(@Body param: ApiChatGroupFamilyApplyAuditParam): ApiResponse<*>

    /** Today's check-in of the caller in family [liveid]. */
    @GET("api/chatgroup/check_in")
    suspend fun checkIn(@Query("liveid") liveid: Int): ApiResponse<*>

    /** Dissolves family [ApiChatGroupDeleteParams.familyId]; only its owner may. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/delete")
    suspend fun deleteChatGroup(@Body param: ApiChatGroupDeleteParams): ApiResponse<*>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/quit")
    suspend fun quitChatGroup(@Body param: ApiChatGroupQuitParams): ApiResponse<*>

    /** Invites a user into the caller's family; the invitation reaches the user's chat. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/invite")
    suspend fun sendInvite(@Body param: ApiChatGroupInviteParams): ApiResponse<*>

    /** The share of family [fid]. */
    @GET("api/chatgroup/share_info")
    suspend fun getChatGroupShareInfo(@Query("fid") fid: Int): ApiResponse<ApiChatGroupShareInfo>

    /** A page of the families whose name holds [kw] or whose id is [kw], from [offset] on. */
    @GET("api/family/search")
    suspend fun searchFamily(@Query("kw") kw: String, @Query("offset") offset: Int): ApiResponse<SimpleFamilyList>

    /** Asks to join family [liveid]. */
    @GET("api/chatgroup/apply")
    suspend fun applyJoin(@Query("liveid") liveid: Int): ApiResponse<*>

    /** The caller's family ([withDetail] 1: with its list row), none when the caller is in no family. */
    @GET("api/chatgroup/my_family")
    suspend fun getSelfFamily(@Query("detail") withDetail: Int = 0): ApiResponse<ApiChatGroupCheckBean>

    /** Whether the caller may create a family: code 0 when so, else the reason. */
    @GET("api/chatgroup/create_check")
    suspend fun checkRequirement(): ApiResponse<*>

    /** A page of the family ranking of [type] (1 day, 2 week, 3 total), from [offset] on. */
    @GET("api/family/rank")
    suspend fun getRankList(@Query("type") type: Int, @Query("offset") offset: Int): ApiResponse<SimpleFamilyList>

    /** The group chat of family [fid]. */
    @GET("api/chatgroup/family_group")
    suspend fun getChatGroupInfo(@Query("fid") fid: Int): ApiResponse<GroupChatInfo>

    /** The caller's family when it is the one whose group chat is [liveid], else none. */
    @GET("api/chatgroup/check_member")
    suspend fun checkChatGroup(@Query("liveid") liveid: Int): ApiResponse<ApiChatGroupCheckBean>

    /** The members of family [liveid]'s group chat by contribution. */
    @GET("api/chatgroup/members_rank")
    suspend fun getMembersRank(@Query("liveid") liveid: Int): ApiResponse<ApiChatGroupMembersRankBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/forbid")
    suspend fun forbidMember(@Body param: ApiChatGroupForbidParams): ApiResponse<*>

    /** The group chat of family [fid] with its send interval, as a new family goes on to it. */
    @GET("api/chatgroup/family_group_info")
    suspend fun getFamilyGroupInfo(@Query("fid") fid: Int): ApiResponse<ApiChatGroupFamilyGroupInfo>

    /** The caller's and member [ApiChatGroupMemberPermissionParams.uid]'s roles in the family. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/member_permission")
    suspend fun getMemberPermission(@Body param: ApiChatGroupMemberPermissionParams): ApiResponse<ChatGroupMemberPermissionBean>

    /** Page [page] (from 1) of family [liveid]'s members. */
    @GET("api/chatgroup/members")
    suspend fun getChatGroupMembers(@Query("liveid") liveid: Int, @Query("page") page: Int): ApiResponse<ApiChatGroupMembersBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/set_role")
    suspend fun setMemberRole(@Body param: ApiChatGroupSetRoleParams): ApiResponse<*>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/del_member")
    suspend fun delMember(@Body param: ApiChatGroupFamilyDelMemberParam): ApiResponse<*>
}
