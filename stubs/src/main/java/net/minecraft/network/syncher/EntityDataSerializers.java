// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.simple((b, v) -> b.writeByte(v), b -> b.readByte());
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple((b, v) -> b.m_130130_(v), b -> b.m_130242_());
    public static final EntityDataSerializer<Integer> INT = f_135028_;
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.simple((b, v) -> b.writeFloat(v), b -> b.readFloat());
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.simple((b, v) -> b.m_130070_(v), b -> b.m_130277_());
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple((b, v) -> b.writeBoolean(v), b -> b.readBoolean());
    public static final EntityDataSerializer<Boolean> BOOLEAN = f_135035_;

    private EntityDataSerializers() {
    }
}
