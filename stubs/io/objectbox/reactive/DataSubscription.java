// Stand-in for ObjectBox's DataSubscription: cancels an observer's subscription.
package io.objectbox.reactive;

public interface DataSubscription {
    void cancel();
}
