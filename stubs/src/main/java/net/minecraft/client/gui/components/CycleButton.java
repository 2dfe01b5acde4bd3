// Stand-in for the host (Minecraft): a button that steps through values, such as on and off.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder,
            OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = builder.values;
        this.valueText = builder.valueText;
        this.onValueChange = onValueChange;
        this.index = values.indexOf(builder.initial);
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(true, false), value -> Component.translatable(value ? "options.on" : "options.off"), initial);
    }

    private void updateMessage() {
        setMessage(Component.translatable("options.generic_value", name, valueText.apply(values.get(index))));
    }

    /**
     * Always steps forward here; Minecraft's cycle button steps back when Shift is held.
     */
    @Override
    public void onClick(double mouseX, double mouseY) {
        index = (index + 1) % values.size();
        updateMessage();
        System.out.println("  " + getMessage().getString());
        onValueChange.onValueChange(this, values.get(index));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final List<T> values;
        private final Function<T, Component> valueText;
        private final T initial;

        private Builder(List<T> values, Function<T, Component> valueText, T initial) {
            this.values = values;
            this.valueText = valueText;
            this.initial = initial;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, this, onValueChange);
        }
    }
}
