// Stand-in for the JPush client SDK (not served): a notification shown by the SDK.
package cn.jpush.android.api;

public class NotificationMessage {
}
