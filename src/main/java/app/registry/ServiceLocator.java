/*
 * Registers suppliers in ServiceStore and looks them up there, keyed by each class's canonical
 * name; both methods lock on ServiceLocator.class.
 */
package app.registry;

import app.common.lib.base.utils.function.Supplier;
import app.common.core.store.ServiceStore;

public class ServiceLocator {

    public static synchronized <T> void register(Class<T> clazz, Supplier<? extends T> supplier) {
        ServiceStore.register(clazz.getCanonicalName(), supplier);
    }

    public static synchronized <T> T get(Class<T> clazz) {
        return ServiceStore.get(clazz.getCanonicalName());
    }
}
