/*
 * Module that uploads the collected logs on demand. onCreate registers a listener for error code
 * 2104 with ErrorReporter and asks the server whether an offline log push is pending; both paths
 * end in uploadLogNow. uploadLogNow passes the paths from LogDirectory.getLogPaths to the upload
 * manager on an I/O thread, then reports the returned value through reportModel.uploadLogURL.
 * onDestroy removes the same listener instance, so each create needs a matching destroy.
 */
package app.report;

import android.app.Application;

import com.galleza.lovemeet.CheckOfflineResult;
import com.galleza.lovemeet.LogReportModel;
import com.galleza.lovemeet.LogReportResult;
import com.quavatro.ingkee.log.upload.manager.LogUploadManager;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.mechanism.BaseModule;
import app.framework.module.event.ErrorListener;
import app.framework.module.event.ErrorReporter;
import app.core.common.account.user.UserManager;
import network.client.ApiResponse;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogPushHandler extends BaseModule {

	public LogReportModel reportModel = new LogReportModel();

	@Override
	public void onCreate(Application app) {
		super.onCreate(app);
		// The listener is registered before the server check starts, so an event that arrives
		// meanwhile already triggers an upload.
		registerListener();

		reportModel.checkOfflinePush().filter(new Func1<ApiResponse<CheckOfflineResult>, Boolean>() {
			@Override
			public Boolean call(ApiResponse<CheckOfflineResult> result) {
				Logger.log("LogPushEventStatics.checkOfflinePush():" + result);
				// Only a successful response whose log_flag equals 1 passes. Anything else,
				// including null, ends the stream without uploading.
				return result != null && result.isSuccess() && result.getResult() != null && result.getResult().log_flag == 1;
			}
		}).doOnNext(new Action1<ApiResponse<CheckOfflineResult>>() {
			@Override
			public void call(ApiResponse<CheckOfflineResult> checkOfflineResultApiResponse) {
				uploadLogNow();
			}
		}).subscribeOn(Schedulers.io()).subscribe(new DefaultSubscriber<>("check offline log error"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterListener();
	}

	public final void registerListener() {
		ErrorReporter.getInstance().addListener(2104, uploadListener);
	}

	public final void unregisterListener() {
		ErrorReporter.getInstance().removeListener(2104, uploadListener);
	}

	/**
	 * Field initializers run before onCreate, so registerListener never adds a null listener. The
	 * event arguments are ignored.
	 */
	public ErrorListener uploadListener = (errorType, code, level, data) -> uploadLogNow();

	public final void uploadLogNow() {
		Logger.log("LogPushEventStatics.uploadLogNow()");
		// The Observable only moves the upload call onto an I/O thread; it emits no items.
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				Logger.log("request upload log");
				LogUploadManager.getInstance().uploadLogs(AppContext.getContext(), "YOUR_APP_ID", UserManager.getInstance().getUid() + "", LogDirectory.getLogPaths(),
						s -> {
							Logger.log("upload log result:" + s);
							// The upload result s is forwarded to the server; success and failure
							// of that report are only logged.
							reportModel.uploadLogURL(s).subscribe(new Action1<ApiResponse<LogReportResult>>() {
								@Override
								public void call(ApiResponse<LogReportResult> objectApiResponse) {
									Logger.log("report log result:" + objectApiResponse.isSuccess());
								}
							}, throwable -> Logger.log("report log error:" + throwable));
						});
			}
		}).subscribeOn(Schedulers.io()).subscribe();
	}
}
