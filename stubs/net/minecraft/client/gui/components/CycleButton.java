// Stand-in for Minecraft 1.21.1: a button that steps to its next value on each click.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder) {
        super(x, y, width, height, name);
        this.values = builder.values;
        this.value = builder.initialValue;
    }

    /**
     * The stringifier is ignored here; Minecraft's uses it for the button's label.
     */
    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) {
        return new Builder<>();
    }

    public T getValue() {
        return value;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Always steps forward here; Minecraft's steps back with Shift held.
        value = values.get((values.indexOf(value) + 1) % values.size());
    }

    public static class Builder<T> {
        private List<T> values;
        private T initialValue;

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name) {
            return new CycleButton<>(x, y, width, height, name, this);
        }
    }
}
