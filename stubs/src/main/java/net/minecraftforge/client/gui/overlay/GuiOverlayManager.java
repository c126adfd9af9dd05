// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** The HUD layers in drawing order: the vanilla ones, with mod layers placed above their anchors. */
public final class GuiOverlayManager {
    private static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();

    static {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) OVERLAYS.add(new NamedGuiOverlay(v.id(), v.overlay()));
    }

    private GuiOverlayManager() {}

    public static synchronized List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(OVERLAYS));
    }

    /** Inserts the overlay right after the anchor {@code other}. */
    public static synchronized void registerAbove(ResourceLocation other, ResourceLocation id, IGuiOverlay overlay) {
        int at = -1;
        for (int i = 0; i < OVERLAYS.size(); i++) {
            if (OVERLAYS.get(i).id().equals(id)) throw new IllegalStateException("Duplicate GUI overlay id: " + id);
            if (OVERLAYS.get(i).id().equals(other)) at = i;
        }
        if (at < 0) throw new IllegalArgumentException("Unknown GUI overlay to register above: " + other);
        OVERLAYS.add(at + 1, new NamedGuiOverlay(id, overlay));
    }
}
