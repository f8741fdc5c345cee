// Stand-in for Cobblemon: an event bus; emit hands the event to every subscriber in turn.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.List;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private final List<Function1<T, Unit>> handlers = new ArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        // Priority is ignored, so handlers run in subscription order; Cobblemon runs higher
        // priorities first.
        handlers.add(handler);
    }

    public void emit(T event) {
        List.copyOf(handlers).forEach(h -> h.invoke(event));
    }
}
