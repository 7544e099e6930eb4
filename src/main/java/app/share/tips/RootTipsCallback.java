/*
 * RequestParams implementation typed to an ApiResponse of RootTipsModel, adding no fields or
 * behavior.
 */
package app.share.tips;

import com.quavatro.ingkee.mechanism.newshare.entity.RootTipsModel;

import lib.app.base.net.request.RequestParams;
import network.client.ApiResponse;

public class RootTipsCallback implements RequestParams<ApiResponse<RootTipsModel>> {

    public RootTipsCallback() {

    }
}
