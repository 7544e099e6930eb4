/*
 * Uploads a batch of tracking records. send formats the list into one log string, encodes its
 * bytes with PayloadCodec and posts them as the request body to the CLIENT_LOG_UPLOAD endpoint.
 * The caller learns the outcome only through the two Runnables, one of which runs for each attempt
 * that gets past encoding. An empty encoding drops the batch without calling either.
 */
package com.quavatro.ingkee.mechanism.track;

import android.text.TextUtils;

import app.hosts.ApiUrlHelper;
import app.hosts.ServiceInfoManager;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.helper.CrashReportErrorAction;
import com.quavatro.ingkee.network.http.param.ParamByteEntity;
import com.quavatro.inke.base.track.TrackData;

import app.shared.main.mechanism.codec.PayloadCodec;
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation;
import com.quavatro.ingkee.network.http.HttpRequestManager;
import network.client.ApiResponse;
import track.core.TrackLogFormatter;
import track.core.TrackUploader;

import java.util.List;

public class TrackDataUploader implements TrackUploader {

    /**
     * The annotation ties these params to TrackUrlBuilder and the CLIENT_LOG_UPLOAD url key. The
     * body is the raw encoded bytes set in send.
     */
    @RequestAnnotation(builder = TrackUrlBuilder.class, urlKey = "CLIENT_LOG_UPLOAD")
    public static class TrackDataUploadParams extends ParamByteEntity {
    }

    @Override
    public void send(List<TrackData> list, final Runnable onSuccess, final Runnable onFailure) {
        String s = TrackLogFormatter.format(list);
        byte[] data = PayloadCodec.encode(s.getBytes());
        // A null or empty encoding returns before any callback runs, so the caller gets neither
        // success nor failure for this batch.
        if(data == null || data.length == 0){
            // no payload, drop this batch
            return;
        }

        TrackDataUploadParams params = new TrackDataUploadParams();
        params.bytes = data;

        // Uploading needs both a configured app host and a non-empty url starting with http for
        // the key. If either check fails, onFailure runs at once and no request is made.
        if (ApiUrlHelper.getInstance().isAppHostConfigured()) {
            String url = ServiceInfoManager.getInstance().getUrl("CLIENT_LOG_UPLOAD");
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                // Request errors reach onFailure through doOnError before the
                // CrashReportErrorAction handles them. A response that arrives but is not marked
                // as success also counts as a failure.
                HttpRequestManager.post(params, new ApiResponse<BaseModel>(BaseModel.class), null, (byte) 0).doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure.run();
                    }
                }).subscribe(new rx.functions.Action1<ApiResponse<BaseModel>>() {
                    @Override
                    public void call(ApiResponse<BaseModel> o) {
                        if(o.isSuccess()) {
                            onSuccess.run();
                        }else {
                            onFailure.run();
                        }
                    }
                }, new CrashReportErrorAction("Json协议埋点系统数据上传"));
            } else {
                onFailure.run();
            }
        } else {
            onFailure.run();
        }
    }

}
