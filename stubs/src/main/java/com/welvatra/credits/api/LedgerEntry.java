// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.api;

/** One line of a player's ledger: who paid (the payout source id), how much, and the balance after. */
public record LedgerEntry(String source, long amount, long balanceAfter, long gameTime) {
}
