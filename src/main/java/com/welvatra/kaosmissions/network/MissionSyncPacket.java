package com.welvatra.kaosmissions.network;

import com.welvatra.kaosmissions.client.ClientMissionState;
import com.welvatra.kaosmissions.mission.MissionType;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: one player's mission slot, pushed on login and after each board action.
 *
 * <p>{@code distance < 0} means no objective marker (wrong dimension, or none). The
 * timer-clock fields carry the live contract timer for the titlebar.</p>
 *
 * <p><b>Wire compat:</b> this is a {@code SimpleChannel} message with {@link #decode}
 * positional reads; inserting fields in the middle breaks the wire format, so the
 * protocol version string bumps with it.</p>
 */
public record MissionSyncPacket(
        String type,
        /** The mission state's id, or "" when idle. */
        String state,
        boolean owner,
        int distance,
        /** Uplink seconds remaining; -1 when not uplinking. */
        int uplinkLeft,
        /** Stock per {@link MissionType} ordinal; -1 for types not offered. */
        List<Integer> stock,
        /** Hunter engagement reason when no mission is held, or "". */
        String engaged,
        /** Pursuer mark name, or "". */
        String pursuer,
        /** Pursuit band name, "down" once the pursuer is down, or "". */
        String pursuitBand,
        /** Bearing to the objective, or "". */
        String bearing,
        /** Contract expiry countdown in ticks, or -1 when there is no mission. */
        long expiresIn,
        /** Live contract timer kind ("uplink", "dig_in", "hold", "salvage", "turn",
         * "cured", or ""); drives the titlebar clocks. */
        String clockKind,
        int clockSeconds,
        /** Current defense wave; 0 unless holding. */
        int stage,
        /** Relay integrity (hold/dig-in); -1 when no relay in play. */
        int integrity) {

    /** Convenience constructor without timer data. */
    public MissionSyncPacket(String type, String state, boolean owner, int distance,
                             int uplinkLeft, List<Integer> stock, String engaged,
                             String pursuer, String pursuitBand) {
        // Timer fields default to "no clock": empty bearing and kind, expiry and seconds -1, stage
        // 0, integrity -1.
        this(type, state, owner, distance, uplinkLeft, stock, engaged, pursuer, pursuitBand,
                "", -1L, "", -1, 0, -1);
    }

    /** Whether a live timer clock should show in the titlebar. */
    public boolean hasClock() {
        // The titlebar clock depends only on clockKind being non-empty; clockSeconds is not
        // checked.
        return !clockKind.isEmpty();
    }

    /** Stock for the given type, or 0 when the list doesn't cover it. */
    public int stock(MissionType type) {
        // A stock list shorter than the enum reads as 0 for the missing types, which differs from
        // -1 "not offered".
        return type.ordinal() < stock.size() ? stock.get(type.ordinal()) : 0;
    }

    public static MissionSyncPacket empty() {
        // The idle snapshot has no marker, no uplink and an empty stock list, so every type reads
        // stock 0.
        return new MissionSyncPacket("", "", false, -1, -1, List.of(), "", "", "");
    }

    public static void encode(MissionSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.type());
        buffer.m_130070_(packet.state());
        buffer.writeBoolean(packet.owner());
        buffer.m_130130_(packet.distance());
        buffer.m_130130_(packet.uplinkLeft());
        // Stock goes over the wire as a count followed by one full int per entry.
        buffer.m_236828_(packet.stock(), (buf, value) -> buf.writeInt(value));
        buffer.m_130070_(packet.engaged());
        buffer.m_130070_(packet.pursuer());
        buffer.m_130070_(packet.pursuitBand());
        buffer.m_130070_(packet.bearing());
        // expiresIn is written as a varlong while the other ints are varints; decode has to read
        // the same kinds.
        buffer.m_130103_(packet.expiresIn());
        buffer.m_130070_(packet.clockKind());
        buffer.m_130130_(packet.clockSeconds());
        buffer.m_130130_(packet.stage());
        buffer.m_130130_(packet.integrity());
    }

    public static MissionSyncPacket decode(FriendlyByteBuf buffer) {
        // The reads follow encode's write order field for field; any change to one needs the same
        // change to the other and a protocol bump.
        return new MissionSyncPacket(
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                List.copyOf(buffer.m_236845_(buf -> buf.readInt())),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130258_(),
                buffer.m_130277_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_());
    }

    public static void handle(MissionSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The client-state update runs only on the client distribution, so the dedicated server
        // never loads the client classes.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMissionState.update(packet)));
        context.setPacketHandled(true);
    }
}
