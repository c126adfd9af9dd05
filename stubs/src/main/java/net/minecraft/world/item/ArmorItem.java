// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item;

/** An armour piece: a material and the body part it covers. Stacks to 1. */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.m_41487_(1));
        this.material = material;
        this.type = type;
    }

    public ArmorMaterial m_40401_() { return material; }
    public ArmorMaterial getMaterial() { return m_40401_(); }

    public Type m_266204_() { return type; }
    public Type getType() { return m_266204_(); }

    public enum Type {
        HELMET("helmet"),
        CHESTPLATE("chestplate"),
        LEGGINGS("leggings"),
        BOOTS("boots");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String m_266355_() { return name; }
        public String getName() { return m_266355_(); }
    }
}
