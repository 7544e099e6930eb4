/*
 * Activity that receives the Weibo share result. onCreate builds a WeiboShareHandler with an app
 * key, registers it and passes it the launching intent, and onNewIntent hands later intents to the
 * same handler. The handler reports back through onResponse, which maps the result code to a toast
 * and an ErrorReporter event and then closes the activity. The three onWbShare methods instead
 * delegate to WeiboShareCallbacks.
 */
package com.quavatro.ingkee.mechanism.thirdpart.sinaweibo;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.ingkee.common.R;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;

import lib.common.core.ui.widget.toast.ToastUtil;
import lib.base.common.core.utils.AppContext;
import app.framework.module.event.ErrorReporter;
import app.core.main.mechanism.share.weibo.WeiboBaseResponse;
import app.core.main.mechanism.share.weibo.WeiboShareCallbacks;
import app.core.main.mechanism.share.weibo.WeiboShareCallback;
import app.core.main.mechanism.share.weibo.WeiboShareHandler;
import app.core.main.mechanism.share.weibo.WeiboShareHandlerFactory;

public class SinaWeiboShareActivity extends IngKeeBaseActivity implements WeiboShareCallback {
    public WeiboShareHandler shareHandler = null;
    @Override
    public void finish() {
        super.finish();
        // Finishing plays only an exit animation, sliding this screen out to the right, with no
        // enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shareHandler = WeiboShareHandlerFactory.create(this, "YOUR_WEIBO_APP_KEY");
        shareHandler.registerApp();

        // Any exception from reading the launch intent is printed and swallowed, so onCreate still
        // completes.
        try {
            shareHandler.handleIntent(this.getIntent(),this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the handler built and registered in onCreate, so a re-delivered intent is handled
        // without registering again.
        this.shareHandler.handleIntent(intent, this);
    }

    @Override
    public void onResponse(WeiboBaseResponse response){
        // Codes 0, 1 and 2 mean success, cancel and failure, reported under event 50001 with
        // subcodes 1, 2 and 4. Cancel shows no toast, and any other code reports nothing but still
        // finishes the activity.
        switch (response.resultCode) {
            case 0: {
                ToastUtil.show(AppContext.getString(R.string.share_send_weibo_success));
                ErrorReporter.getInstance().report(50001, 1, 0, "分享成功");
                break;
            }
            case 1: {
                ErrorReporter.getInstance().report(50001, 2, 0, "分享取消");
                break;
            }
            case 2: {
                ToastUtil.show(AppContext.getString(R.string.share_failure));
                ErrorReporter.getInstance().report(50001, 4, 0, null);
                break;
            }
        }
        finish();
    }

	@Override
	public void onWbShareCancel() {
		WeiboShareCallbacks.handleCancel(this);
	}

	@Override
	public void onWbShareFail() {
		WeiboShareCallbacks.handleFail(this);
	}

	@Override
	public void onWbShareSuccess() {
		WeiboShareCallbacks.handleSuccess(this);
	}
}
