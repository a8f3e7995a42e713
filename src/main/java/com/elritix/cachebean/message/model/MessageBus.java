package com.elritix.cachebean.message.model;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** Application-wide event bus: events posted are delivered to current subscribers of their type. */
public class MessageBus {
    private static final MessageBus DEFAULT = new MessageBus();

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static MessageBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
