// Stand-in for Cobblemon: an event bus; emit hands the event to every subscriber by priority.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private final List<Map.Entry<Priority, Function1<T, Unit>>> handlers = new ArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        handlers.add(Map.entry(priority, handler));
        handlers.sort(Comparator.comparing(Map.Entry::getKey));
    }

    public void emit(T event) {
        List.copyOf(handlers).forEach(h -> h.getValue().invoke(event));
    }
}
