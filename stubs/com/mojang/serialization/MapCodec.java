// Stand-in for DataFixerUpper's MapCodec: here only a holder of the factory that builds the object.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, ? extends A> factory;

    private MapCodec(Function<Object, ? extends A> factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public static <P, A> MapCodec<A> of(Function<P, ? extends A> factory) {
        return new MapCodec<>(input -> factory.apply((P) input));
    }

    public A create(Object input) {
        return factory.apply(input);
    }
}
