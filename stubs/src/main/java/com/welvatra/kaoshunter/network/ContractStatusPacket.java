// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.network;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The local player's active hunt, as the client sees it: the mark ("" for none), whether it is a
 * payback, the bearing (north, north_east, ... or "") and band (far, closing, near, on_you or "")
 * to it, the live mark's health (negative when unknown) and the reward.
 */
public record ContractStatusPacket(String markId, boolean payback, String bearing, String band, float hp,
                                   long reward) {

    public static final ContractStatusPacket NONE = new ContractStatusPacket("", false, "", "", -1.0F, 0L);

    public static void encode(ContractStatusPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.markId);
        buf.writeBoolean(msg.payback);
        buf.m_130070_(msg.bearing);
        buf.m_130070_(msg.band);
        buf.writeInt(Float.floatToIntBits(msg.hp));
        buf.m_130103_(msg.reward);
    }

    public static ContractStatusPacket decode(FriendlyByteBuf buf) {
        return new ContractStatusPacket(buf.m_130277_(), buf.readBoolean(), buf.m_130277_(), buf.m_130277_(),
                Float.intBitsToFloat(buf.readInt()), buf.m_130258_());
    }
}
