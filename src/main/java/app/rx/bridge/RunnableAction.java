/*
 * Adapts a Runnable into an RxJava Action0 whose call simply runs it.
 */
package app.rx.bridge;

import rx.functions.Action0;

public class RunnableAction {
    public static Action0 fromRunnable(final Runnable run) {
        return new Action0() {
            @Override
            public void call() {
                run.run();
            }
        };
    }
}
