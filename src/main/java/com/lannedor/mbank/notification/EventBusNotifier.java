/*
 * A process-wide bus for small action codes (such as the start and end of a statement refresh)
 * that one screen posts and another observes.
 */
package com.lannedor.mbank.notification;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class EventBusNotifier {

    private static EventBusNotifier instance;

    private final Subject<Integer> actionSubject = PublishSubject.<Integer>create().toSerialized();

    private EventBusNotifier() {
    }

    public static synchronized EventBusNotifier getInstance() {
        if (instance == null)
            instance = new EventBusNotifier();
        return instance;
    }

    public void postAction(int action) {
        actionSubject.onNext(action);
    }

    public Observable<Integer> getActionEventObservable() {
        return actionSubject;
    }
}
