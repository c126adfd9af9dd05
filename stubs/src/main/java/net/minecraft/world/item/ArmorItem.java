// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item;

/** An armour piece: a material and the body part it covers. Stacks to 1. */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        // Real armour takes durability from its material; here max damage stays 0.
        super(properties.m_41487_(1));
        this.material = material;
        this.type = type;
    }

    public ArmorMaterial m_40401_() { return material; }

    public enum Type {
        CHESTPLATE,
        LEGGINGS
    }
}
