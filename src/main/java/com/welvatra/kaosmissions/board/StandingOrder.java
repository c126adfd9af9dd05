package com.welvatra.kaosmissions.board;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

/** One row of the mission panel's orders roster, pending or done. */
public record StandingOrder(String id, Component title, Component blurb, boolean done, long pay) {

    /**
     * Mission type ids must never start with this prefix, or isRow would claim them.
     */
    public static final String ROW_PREFIX = "order:";

    /** The row id; prefixed so it cannot collide with a mission type id. */
    public String rowId() { return ROW_PREFIX + id; }

    public static boolean isRow(String rowId) { return rowId.startsWith(ROW_PREFIX); }

    public void write(FriendlyByteBuf buf) {
        // The field order here must match read below exactly; the two methods frame the record on
        // the wire.
        buf.m_130070_(id);
        buf.m_130083_(title);
        buf.m_130083_(blurb);
        buf.writeBoolean(done);
        buf.m_130103_(pay);
    }

    public static StandingOrder read(FriendlyByteBuf buf) {
        return new StandingOrder(buf.m_130277_(), buf.m_130238_(), buf.m_130238_(),
                buf.readBoolean(), buf.m_130258_());
    }
}
