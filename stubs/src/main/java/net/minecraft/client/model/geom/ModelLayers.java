// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The model layers the stand-in can bake. */
public class ModelLayers {
    /** PLAYER */
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");

    private ModelLayers() {}

    /** Stand-in: a fresh part tree for the layer; unknown layers throw. */
    public static ModelPart bake(ModelLayerLocation layer) {
        if (f_171162_.equals(layer)) {
            Map<String, ModelPart> parts = new HashMap<>();
            for (String name : new String[] {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg",
                    "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket", "ear", "cloak"}) {
                // Parts here start at zero, without the game's cubes or offsets.
                parts.put(name, new ModelPart(Map.of()));
            }
            return new ModelPart(parts);
        }
        throw new IllegalArgumentException("No model for layer " + layer);
    }
}
