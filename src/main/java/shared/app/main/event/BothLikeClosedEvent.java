package shared.app.main.event;

/** Posted on the event bus when the mutual-like screen is closed without going to the chat. */
public class BothLikeClosedEvent {
}
