/*
 * Process-wide event bus: post pushes any object into one subject, and toObservable gives each
 * subscriber only the events of one class posted after it subscribes, because a PublishSubject
 * replays nothing. addSubscription files disposables under an owner so that unregister can dispose
 * them all together.
 */
package com.bus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: one serialized subject; subscriptions are kept per owner.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized so that post may be called from several threads at once while each subscriber
     * still receives one event at a time.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> mSubscriptions = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    // Posts an event to every subscriber.
    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return mBus.ofType(type);
    }

    public synchronized void addSubscription(Object owner, Disposable d) {
        CompositeDisposable composite = mSubscriptions.get(owner);
        if (composite == null) {
            composite = new CompositeDisposable();
            mSubscriptions.put(owner, composite);
        }
        composite.add(d);
    }

    public synchronized void unregister(Object owner) {
        // The entry is removed before disposing because a disposed CompositeDisposable also
        // disposes anything added to it later, so the owner's next addSubscription needs a fresh
        // one.
        CompositeDisposable composite = mSubscriptions.remove(owner);
        if (composite != null) {
            composite.dispose();
        }
    }
}
