package app.link.client.message.center.dispatch;

import java.util.Observable;
import java.util.Observer;

/** The observers of the long connection's messages; each message is handed to every one. */
public class MessageObserverRegistry extends Observable {
    private static final MessageObserverRegistry INSTANCE = new MessageObserverRegistry();

    public static MessageObserverRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Observer observer) {
        addObserver(observer);
    }

    public void dispatch(Object message) {
        setChanged();
        notifyObservers(message);
    }
}
