// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.board;

import net.minecraft.nbt.CompoundTag;

/** A hunter's own state: the contract (a mark id) they are working, "" for none. */
public final class HunterPlayerData {

    private String contract = "";

    public HunterPlayerData() {
    }

    public String contract() {
        return contract;
    }

    public void setContract(String markId) {
        this.contract = markId == null ? "" : markId;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Contract", contract);
        return tag;
    }

    /** Replaces the whole state with the saved one. */
    public void load(CompoundTag tag) {
        contract = tag.m_128461_("Contract");
    }
}
