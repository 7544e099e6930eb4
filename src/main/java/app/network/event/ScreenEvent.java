/*
 * Bus event posted when the screen turns on or off.
 */
package app.network.event;

public class ScreenEvent {
    public ScreenEvent(boolean screenOn) {
    }
}
