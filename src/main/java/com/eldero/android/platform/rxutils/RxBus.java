/*
 * A single app-wide bus: post emits a Pair of tag and content, the serialized wrapper keeps posts
 * from several threads from interleaving, and subscribers receive only events posted after they
 * subscribe.
 */
package com.eldero.android.platform.rxutils;

import android.util.Pair;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * description: 基于RxJava的事件总线，事件以tag区分
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstace() {
        return instance;
    }

    /**
     * 发送事件
     */
    public void post(String tag, Object content) {
        bus.onNext(new Pair<>(tag, content));
    }
}
