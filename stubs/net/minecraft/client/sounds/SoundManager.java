// Stand-in for Minecraft 1.21.1: plays sounds; it records each sound it was asked to play or stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public final List<SimpleSoundInstance> played = new ArrayList<>();
    public final List<ResourceLocation> stopped = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        // Only recorded; Minecraft passes the sound to its sound engine.
        played.add(sound);
    }

    public void stop(ResourceLocation id, SoundSource source) {
        stopped.add(id);
    }
}
