// Stand-in for ObjectBox's ObjectBoxLiveData: a query's results as LiveData, refreshed while observed.
package io.objectbox.android;

import androidx.lifecycle.LiveData;

import java.util.List;

import io.objectbox.query.Query;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;

public class ObjectBoxLiveData<T> extends LiveData<List<T>> {
    private final Query<T> query;
    private final DataObserver<List<T>> listener = this::postValue;
    private DataSubscription subscription;

    public ObjectBoxLiveData(Query<T> query) {
        this.query = query;
    }

    @Override
    protected void onActive() {
        if (subscription == null) {
            subscription = query.subscribe().observer(listener);
        }
    }

    @Override
    protected void onInactive() {
        if (!hasObservers() && subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }
}
