/*
 * Declares Retrofit suspend GET endpoints for matching. There are check, start and stop calls in
 * plain and video variants, plus two paged lists that send the page index as "page" and the page
 * size as "page_num". Each call must be made from a coroutine.
 */
package link.api

import com.galleza.lovemeet.link.model.MatchInfoBean
import com.galleza.lovemeet.link.model.MatchPremiseBean
import network.client.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface MatchApi {

  @GET("/api/matching/do_match_check")
  suspend fun checkMatchPremise(): ApiResponse<MatchPremiseBean>

  /**
   * The star projection leaves the body type unknown, so callers can rely only on the ApiResponse
   * wrapper itself.
   */
  @GET("/api/matching/do_match")
  suspend fun startMatch(): ApiResponse<*>

  @GET("/api/matching/stop")
  suspend fun stopMatch(): ApiResponse<*>

  /**
   * The video counterpart of the premise check, returning the same MatchPremiseBean shape.
   */
  @GET("/api/matching/do_video_match_check")
  suspend fun checkVideoMatchPremise(): ApiResponse<MatchPremiseBean>

  @GET("/api/matching/do_video_match")
  suspend fun startVideoMatch(): ApiResponse<*>

  @GET("/api/matching/stop_video_match")
  suspend fun stopVideoMatch(): ApiResponse<*>

  /**
   * 拉取匹配成功用户列表
   */
  @GET("/api/matching/match_active_user")
  suspend fun fetchActiveUsers(
      @Query("page") index: Int,
      @Query("page_num") size: Int
  ): ApiResponse<MatchInfoBean>

  /**
   * 拉取历史对战记录列表
   */
  @GET("/api/matching/list_video_match_history")
  suspend fun fetchVideoMatchHistory(
      @Query("page") index: Int,
      @Query("page_num") size: Int
  ): ApiResponse<MatchInfoBean>
}
