// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.data;

import com.welvatra.credits.api.LedgerEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Every player's account (balance, ledger, reputation), kept in the overworld's data storage. */
public final class CreditsData extends SavedData {

    private static final String NAME = "fok_credits";
    /** The ledger keeps this many of the latest lines per player. */
    private static final int LEDGER_SIZE = 100;

    /** One player's account. */
    public static final class Account {
        public long balance;
        public final List<LedgerEntry> ledger = new ArrayList<>();
        public final Map<ResourceLocation, Integer> reputation = new LinkedHashMap<>();

        public void record(LedgerEntry entry) {
            ledger.add(entry);
            while (ledger.size() > LEDGER_SIZE) {
                ledger.remove(0);
            }
        }
    }

    private final Map<UUID, Account> accounts = new HashMap<>();

    public CreditsData() {
    }

    public static CreditsData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(CreditsData::load, CreditsData::new, NAME);
    }

    public Account account(UUID player) {
        return accounts.computeIfAbsent(player, id -> new Account());
    }

    public static CreditsData load(CompoundTag tag) {
        CreditsData data = new CreditsData();
        CompoundTag all = tag.m_128469_("Accounts");
        for (String key : all.m_128431_()) {
            CompoundTag a = all.m_128469_(key);
            Account account = data.account(UUID.fromString(key));
            account.balance = a.m_128454_("Balance");
            for (Tag t : a.m_128437_("Ledger", 10)) {
                CompoundTag e = (CompoundTag) t;
                account.ledger.add(new LedgerEntry(e.m_128461_("Source"), e.m_128454_("Amount"),
                        e.m_128454_("BalanceAfter"), e.m_128454_("Time")));
            }
            CompoundTag rep = a.m_128469_("Reputation");
            for (String track : rep.m_128431_()) {
                account.reputation.put(new ResourceLocation(track), rep.m_128451_(track));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag all = new CompoundTag();
        accounts.forEach((id, account) -> {
            CompoundTag a = new CompoundTag();
            a.m_128356_("Balance", account.balance);
            ListTag ledger = new ListTag();
            for (LedgerEntry entry : account.ledger) {
                CompoundTag e = new CompoundTag();
                e.m_128359_("Source", entry.source());
                e.m_128356_("Amount", entry.amount());
                e.m_128356_("BalanceAfter", entry.balanceAfter());
                e.m_128356_("Time", entry.gameTime());
                ledger.add(e);
            }
            a.m_128365_("Ledger", ledger);
            CompoundTag rep = new CompoundTag();
            account.reputation.forEach((track, value) -> rep.m_128405_(track.toString(), value));
            a.m_128365_("Reputation", rep);
            all.m_128365_(id.toString(), a);
        });
        tag.m_128365_("Accounts", all);
        return tag;
    }
}
