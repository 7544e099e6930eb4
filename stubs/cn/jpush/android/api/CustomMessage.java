// Stand-in for the JPush client SDK (not served): a pass-through (custom) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }
}
