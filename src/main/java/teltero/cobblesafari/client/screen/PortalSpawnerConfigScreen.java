/*
 * The config screen for one Portal Spawner, built from the payload the server sent. init lays out
 * cycle buttons for enabled, destination and mode, then five number fields filled from the payload
 * in NUMBERS order. save reads the fields back in the same order, builds the settings, sends them
 * with the spawner's position and closes the screen. render labels the fields and shows the
 * status, adding a countdown in seconds for statuses that have one.
 */
package teltero.cobblesafari.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity.Settings;
import teltero.cobblesafari.block.dungeon.PortalSpawnerMode;
import teltero.cobblesafari.block.dungeon.PortalSpawnerStatus;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;
import teltero.cobblesafari.network.SavePortalSpawnerConfigPayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A Portal Spawner's settings as the server sent them; Save sends the edits back. */
public class PortalSpawnerConfigScreen extends Screen {
    private static final String KEY = "gui.cobblesafari.portal_spawner.";
    /**
     * This order matches numbers() and the fields array; save relies on it to map each field back
     * to its setting.
     */
    private static final String[] NUMBERS = {"lifespan", "interval", "min_interval", "max_interval", "min_signal"};
    private final OpenPortalSpawnerConfigPayload payload;
    private final EditBox[] fields = new EditBox[NUMBERS.length];
    private CycleButton<Boolean> enabled;
    private CycleButton<String> destination;
    private CycleButton<PortalSpawnerMode> mode;

    public PortalSpawnerConfigScreen(OpenPortalSpawnerConfigPayload payload) {
        super(text("title"));
        this.payload = payload;
    }

    private static Component text(String key) {
        return Component.translatable(KEY + key.toLowerCase(Locale.ROOT));
    }

    private <T> CycleButton<T> cycle(int y, String name, List<T> values, T value, Function<T, Component> label) {
        // Makes a centred button 200 pixels wide at row y, whose label function turns each value
        // into its text.
        return addRenderableWidget(CycleButton.builder(label).withValues(values).withInitialValue(value)
                .create(width / 2 - 100, y, 200, 20, text(name)));
    }

    @Override
    protected void init() {
        enabled = cycle(20, "enabled", List.of(false, true), payload.enabled(),
                on -> Component.translatable(on ? "options.on" : "options.off"));
        // The empty id is a random destination.
        List<String> ids = new ArrayList<>(List.of(""));
        ids.addAll(payload.destinations());
        destination = cycle(44, "destination", ids, payload.destination(),
                id -> id.isEmpty() ? text("random") : Component.literal(id));
        // The payload carries the mode as a number, which byOrdinal turns back into a constant.
        mode = cycle(68, "mode", List.of(PortalSpawnerMode.values()), PortalSpawnerMode.byOrdinal(payload.mode()),
                value -> text("mode." + value));
        int[] numbers = numbers();
        for (int i = 0; i < fields.length; i++) {
            // Fields start at y 92 and sit 24 pixels apart, so field 4 is at 188, just above the
            // Save button at 212.
            fields[i] = addRenderableWidget(new EditBox(font, width / 2, 92 + i * 24, 100, 20, text(NUMBERS[i])));
            fields[i].setValue(String.valueOf(numbers[i]));
        }
        addRenderableWidget(Button.builder(text("save"), button -> save()).bounds(width / 2 - 100, 212, 200, 20).build());
    }

    private int[] numbers() {
        return new int[] {payload.lifespanSeconds(), payload.intervalSeconds(), payload.minIntervalSeconds(),
                payload.maxIntervalSeconds(), payload.minSignal()};
    }

    private void save() {
        int[] numbers = numbers();
        // Example: if the server sent an interval of 30 and "abc" is typed, 30 goes back; if "45"
        // is typed, 45 is sent.
        for (int i = 0; i < numbers.length; i++) {
            try {
                numbers[i] = Integer.parseInt(fields[i].getValue());
            } catch (NumberFormatException notANumber) {
                // Text that is no number keeps the payload's value; the server clamps the rest.
            }
        }
        // Settings takes the values in a different order from the fields: lifespan comes before
        // mode, followed by interval, min interval, max interval and min signal.
        Services.PLATFORM.sendPayloadToServer(new SavePortalSpawnerConfigPayload(payload.pos(), new Settings(
                enabled.getValue(), destination.getValue(), numbers[0], mode.getValue(), numbers[1], numbers[2],
                numbers[3], numbers[4])));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < fields.length; i++) {
            // Each label sits to the left of its field, 6 pixels below the field's top.
            graphics.drawString(font, text(NUMBERS[i]).getString(), width / 2 - 100, 98 + i * 24, 0xFFFFFF, false);
        }
        // payload.status() must be a valid index into PortalSpawnerStatus.values().
        PortalSpawnerStatus status = PortalSpawnerStatus.values()[payload.status()];
        graphics.drawString(font, text("status." + status).getString(), width / 2 - 100, 240, 0xFFFFFF, false);
        if (status.hasCountdown()) {
            // Integer division turns ticks into whole seconds, rounding down, so 59 ticks shows as
            // 2.
            graphics.drawString(font, Component.translatable(KEY + "countdown", payload.remainingTicks() / 20)
                    .getString(), width / 2, 240, 0xFFFFFF, false);
        }
    }
}
