/*
 * Declares a final subtype of k_2 typed with ApiResponse of LoginLayoutModel, adding no members.
 */
package app.login.network;

import app.network.http.response.ApiResponse;

import com.quavatro.tenon.login.entity.LoginLayoutModel;

import s.k_2;

public final class LoginLayoutResponseHandler extends k_2<ApiResponse<LoginLayoutModel>> {
}
