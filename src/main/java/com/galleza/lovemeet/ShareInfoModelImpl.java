/*
 * Fetches share information with a GET request whose path comes from the RequestAnnotation on
 * GetShareParam, and parses the response into ShareInfoResult. GetShareParam declares no fields,
 * so the request adds no parameters of its own.
 */
package com.galleza.lovemeet;

import com.galleza.lovemeet.bean.ShareInfoResult;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import app.report.ShareMarker;

import com.quavatro.ingkee.network.http.HttpRequestManager;
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation;
import network.client.ApiResponse;

import rx.Observable;

public class ShareInfoModelImpl implements ShareMarker {
    public Observable<ApiResponse<ShareInfoResult>> getShareInfo() {
        return HttpRequestManager.get(new GetShareParam(),
                new ApiResponse<ShareInfoResult>(ShareInfoResult.class),
                null, (byte) 0);
    }

    @RequestAnnotation(url = "/api/voice_card/share_info?", builder = InkeDefineUrlBuilder.class)
    public static class GetShareParam extends ParamEntity {

    }
}
