/*
 * Lists the actions a page can call through the web view's JS bridge; the screen implements them.
 * TopTitle, ShareInfo, RightButtonInfo and RedPocketShare read their payload from a "data" key. In
 * RightButtonInfo, type 1 asks for the share icon and 0 for a text.
 */
package app.core.main.ui.widget.webkit;

import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;

import app.core.main.ui.widget.webkit.bridge.model.LivePreInfo;
import app.core.main.ui.widget.webkit.bridge.model.RedPocketShare;
import app.core.main.ui.widget.webkit.bridge.model.RightButtonInfo;
import app.core.main.ui.widget.webkit.bridge.model.ShareInfo;
import app.core.main.ui.widget.webkit.bridge.model.TopTitle;
import app.core.main.ui.widget.webkit.bridge.model.WxEmpowerModel;

/** What a page asks of the app through the web view's JS bridge, one method per action. */
public interface JsListener {
    void followAnchor();

    void jsClosePage();

    void jsLogin(InkeJsLoginModel model);

    void onNeedBackHomePage(boolean isBack);

    void killOnPause();

    void updateLivePreInfo(LivePreInfo livePreInfo);

    void setWXEmpowerModel(WxEmpowerModel wxEmpowerModel);

    void setTopTitle(TopTitle topTitle);

    void setShareInfo(ShareInfo shareInfo);

    void setRightButton(RightButtonInfo buttonInfo);

    void setShareRedPocketImageInfo(RedPocketShare redPocketShare);
}
