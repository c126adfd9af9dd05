// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.board;

/** What a board card is: a posted contract, a taken one, a pursuit, or a payback hunt. */
public enum CardStatus {
    POSTED, HUNTING, PURSUIT, PAYBACK
}
