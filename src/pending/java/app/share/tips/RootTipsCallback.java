package app.share.tips;

import com.quavatro.ingkee.mechanism.newshare.entity.RootTipsModel;

import net.http.RequestParams;
import net.http.response.ApiResponse;

public class RootTipsCallback implements RequestParams<ApiResponse<RootTipsModel>> {

    public RootTipsCallback() {

    }
}
