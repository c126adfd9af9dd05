// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.network.ContractStatusPacket;

/** The client's mirror of the local player's hunt; never null (markId "" when there is none). */
public final class ClientContractStatus {

    private static volatile ContractStatusPacket current = ContractStatusPacket.NONE;

    private ClientContractStatus() {
    }

    public static ContractStatusPacket get() {
        return current;
    }

    public static void set(ContractStatusPacket status) {
        current = status == null ? ContractStatusPacket.NONE : status;
    }
}
