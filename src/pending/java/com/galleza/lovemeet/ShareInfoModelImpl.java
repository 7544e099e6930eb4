package com.galleza.lovemeet;

import com.galleza.lovemeet.bean.ShareInfoResult;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import app.report.ShareMarker;

import shared.platform.base.data.http.HttpRequestManager;
import shared.platform.base.network.annotation.RequestAnnotations.RequestAnnotation;
import shared.platform.base.network.response.model.ApiResponse;

import s.e_2;

public class ShareInfoModelImpl implements ShareMarker {
    /**
     * GET /api/voice_card/share_info with no parameters, parsed into ShareInfoResult.
     */
    public e_2<ApiResponse<ShareInfoResult>> getShareInfo() {
        return HttpRequestManager.get(new GetShareParam(),
                new ApiResponse<ShareInfoResult>(ShareInfoResult.class),
                null, (byte) 0);
    }

    @RequestAnnotation(url = "/api/voice_card/share_info?", builder = InkeDefineUrlBuilder.class)
    public static class GetShareParam extends ParamEntity {

    }
}
