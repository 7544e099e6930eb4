package app.core.main.ui.widget.webkit.bridge.model;

/** A page's request to authorise with WeChat (the code comes back as bindWeChatResult). */
public class WxEmpowerModel {
}
