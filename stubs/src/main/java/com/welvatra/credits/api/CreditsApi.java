// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.api;

import com.welvatra.credits.data.CreditsData;
import com.welvatra.credits.network.CreditsNetwork;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Balances and payouts. Accounts are keyed by the player's UUID, so fake players have one too. */
public final class CreditsApi {

    private CreditsApi() {
    }

    /** Adds exactly {@code amount} to the balance and writes a ledger line for {@code sourceId}. */
    public static void pay(ServerPlayer player, long amount, ResourceLocation sourceId) {
        CreditsData data = CreditsData.get(player.f_8924_);
        CreditsData.Account account = data.account(player.m_20148_());
        account.balance += amount;
        account.record(new LedgerEntry(sourceId.toString(), amount, account.balance,
                player.f_8924_.m_129783_().m_46467_()));
        data.m_77762_();
        CreditsNetwork.syncBalance(player, account.balance);
    }

    public static long getBalance(ServerPlayer player) {
        return CreditsData.get(player.f_8924_).account(player.m_20148_()).balance;
    }

    public static void setBalance(ServerPlayer player, long balance) {
        CreditsData data = CreditsData.get(player.f_8924_);
        data.account(player.m_20148_()).balance = balance;
        data.m_77762_();
        CreditsNetwork.syncBalance(player, balance);
    }

    /** The player's latest ledger lines, oldest first. */
    public static List<LedgerEntry> getLedger(ServerPlayer player) {
        return List.copyOf(CreditsData.get(player.f_8924_).account(player.m_20148_()).ledger);
    }

    /** Display form of an amount, e.g. {@code 1,250 cr}. Safe on the client. */
    public static String format(long amount) {
        return String.format(Locale.ROOT, "%,d cr", amount);
    }
}
