// Stand-in for ObjectBox's SubscriptionBuilder: attaches an observer to a query's results.
package io.objectbox.reactive;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Calls the observer once right away on the caller's thread, then whenever add's registered task
 * runs.
 */
public class SubscriptionBuilder<T> {
    private final Supplier<T> publisher;
    private final Consumer<Runnable> add;
    private final Consumer<Runnable> remove;

    public SubscriptionBuilder(Supplier<T> publisher, Consumer<Runnable> add, Consumer<Runnable> remove) {
        this.publisher = publisher;
        this.add = add;
        this.remove = remove;
    }

    public DataSubscription observer(DataObserver<T> observer) {
        Runnable publish = () -> observer.onData(publisher.get());
        add.accept(publish);
        publish.run();
        return () -> remove.accept(publish);
    }
}
