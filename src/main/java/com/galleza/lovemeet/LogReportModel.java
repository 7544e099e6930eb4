/*
 * Builds the two log-report requests: a GET to /api/super/check that parses into
 * CheckOfflineResult, and a POST to /api/log/report that sends a given URL and parses into
 * LogReportResult. Each endpoint path comes from the RequestAnnotation on its parameter class, and
 * each method returns the HttpRequestManager Observable for the caller to subscribe to.
 */
package com.galleza.lovemeet;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation;
import com.quavatro.ingkee.network.http.HttpRequestManager;

import network.client.ApiResponse;
import rx.Observable;

public class LogReportModel extends BaseModel {

    /**
     * 检查上传日志
     */
    public Observable<ApiResponse<CheckOfflineResult>> checkOfflinePush() {
        return HttpRequestManager.get(new CheckOfflineParam(),
                new ApiResponse<CheckOfflineResult>(CheckOfflineResult.class), null, (byte) 0);
    }

    /**
     * 上传日志
     */
    public Observable<ApiResponse<LogReportResult>> uploadLogURL(String logURL) {
        LogReportParam param = new LogReportParam();
        // The url field is the parameter the report endpoint receives.
        param.url = logURL;
        return HttpRequestManager.post(param, new ApiResponse<LogReportResult>(LogReportResult.class), null, (byte) 0);
    }

    @RequestAnnotation(url = "/api/super/check", builder = InkeDefineUrlBuilder.class)
    public static class CheckOfflineParam extends ParamEntity {

    }

    @RequestAnnotation(url = "/api/log/report", builder = InkeDefineUrlBuilder.class)
    public static class LogReportParam extends ParamEntity {
        public String url;
    }
}
