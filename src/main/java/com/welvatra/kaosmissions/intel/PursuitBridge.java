package com.welvatra.kaosmissions.intel;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.api.Pursuits;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The glue between missions with a pursuit spec and kaos_hunter's pursuits.
 *
 * <ul>
 *   <li><b>onTake</b> — start a pursuing mark (tier by the carrier's armour);</li>
 *   <li><b>onEnding</b> — hand the pursuit to payback on abandonment, otherwise
 *       withdraw it;</li>
 *   <li><b>onKilled</b> — bounty and reputation on the first kill only, then a
 *       regroup clock;</li>
 *   <li><b>respawn</b> — restart the pursuit on the same mark once the clock
 *       runs out;</li>
 *   <li><b>finale</b> — during the UPLINK countdown, summon the pursuer live;</li>
 *   <li><b>sweep</b> — re-aim the pursuit at the current carrier and report
 *       distance bands.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PursuitBridge {

    /** The distance bands reported to the carrier. */
    public static final String FAR = "far";
    public static final String CLOSING = "closing";
    public static final String NEAR = "near";
    public static final String ON_YOU = "on_you";

    /** Distances beyond this read as "far". */
    private static final double FAR_BEYOND = 200.0;

    private PursuitBridge() {
    }

    /** Wire the lifecycle callbacks. */
    public static void bootstrap() {
        MissionService.onTake(PursuitBridge::onTake);
        MissionService.onEnding(PursuitBridge::onEnding);
        MissionService.onSweep(PursuitBridge::sweep);
        Pursuits.onKilled((missionId, killer) -> onKilled(missionId, killer));
    }

    private static Optional<MissionDefinition.PursuitSpec> spec(final MissionRecord record) {
        return record.type().definition().pursuit();
    }

    /** ELITE by default; LEGENDARY when the spec allows it and the carrier wears
     *  at least two pieces of netherite armour. */
    public static MarkTier tierFor(final ServerPlayer carrier,
            final MissionDefinition.PursuitSpec spec) {
        int netherite = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = carrier.m_6844_(slot);
            // Only ArmorItems made of netherite count. Empty slots and non-armour items add
            // nothing.
            if (stack.m_41720_() instanceof ArmorItem armor
                    && armor.m_40401_() == ArmorMaterials.NETHERITE) {
                netherite++;
            }
        }
        // Both conditions must hold: two or more netherite pieces alone do not give LEGENDARY
        // unless the spec allows it.
        return spec.legendaryAtNetherite() && netherite >= 2
                ? MarkTier.LEGENDARY : MarkTier.ELITE;
    }

    private static Pursuits.Rules rules(final MissionRecord record,
            final MissionDefinition.PursuitSpec spec) {
        // With no box position the rules carry a null point, which is passed through as it is.
        Vec3 away = record.boxPos() == null ? null : Vec3.m_82512_(record.boxPos());
        // getAsInt/getAsDouble throw if the spec leaves these values unset, so a pursuit spec must
        // define start min/max and speed.
        return new Pursuits.Rules(spec.start().min().getAsInt(),
                spec.start().max().getAsInt(), spec.blocksPerSecond().getAsDouble(), away);
    }

    /**
     * Start the pursuit; a legendary mark that cannot be started falls back
     * to an ELITE one.
     */
    private static Optional<String> startPursuit(final ServerPlayer target,
            final MissionRecord record, final MissionDefinition.PursuitSpec spec,
            final MarkTier tier, @Nullable final String preferred) {
        Optional<String> mark = Pursuits.start(target, tier, record.id(),
                rules(record, spec), preferred);
        // The fallback drops the preferred mark and only retries when the first attempt was
        // LEGENDARY. An ELITE attempt that fails stays empty.
        if (mark.isEmpty() && tier == MarkTier.LEGENDARY) {
            mark = Pursuits.start(target, MarkTier.ELITE, record.id(), rules(record, spec));
        }
        return mark;
    }

    /**
     * A mission was taken: start the pursuit and tell the player who is after them.
     */
    private static void onTake(final ServerPlayer player, final MissionRecord record) {
        spec(record).ifPresent(spec -> {
            Optional<String> mark = startPursuit(player, record, spec,
                    tierFor(player, spec), null);
            if (mark.isEmpty()) {
                KaosMissionsMod.LOGGER.warn(
                        "No free mark to pursue {} for mission {} — the run goes unpursued",
                        player.m_36316_().getName(), record.id());
                return;
            }
            // The mark is recorded and the data marked dirty before the player is told, so it is
            // kept even if the message fails to send.
            record.setPursuerMark(mark.get());
            MissionService.data(player.f_8924_).m_77762_();
            player.m_5661_(Component.m_237110_(
                    "mission.fok_kaos_missions.intel.pursued", markName(mark.get()))
                    .m_130940_(ChatFormatting.RED), false);
        });
    }

    /**
     * The run is ending. An abandoned run tries to hand the pursuit over to
     * payback; anything else withdraws the pursuit.
     */
    private static void onEnding(final MinecraftServer server, final MissionRecord record) {
        if (spec(record).isEmpty()) {
            return;
        }
        // A failed payback hand-off falls through to WITHDRAW, so the pursuit never outlives the
        // run on its own.
        if (record.state() == MissionState.ABANDONED
                && Pursuits.toPayback(server, record.id())) {
            return;
        }
        Pursuits.end(server, record.id(), Pursuits.Outcome.WITHDRAW);
    }

    /**
     * The pursuer was killed while its run is still live. The first kill with
     * the owner online pays them a bounty and reputation; every kill starts the
     * regroup clock and notifies the owner.
     *
     * @return true when this kill paid the bounty.
     */
    public static boolean onKilled(final UUID missionId, @Nullable final ServerPlayer killer) {
        // Without a killer, fall back to the running server.
        MinecraftServer server = killer != null ? killer.f_8924_
                : ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return false;
        }
        Optional<MissionRecord> found = MissionService.data(server).byId(missionId)
                .filter(r -> r.state().isLive());
        if (found.isEmpty()) {
            return false;
        }
        MissionRecord record = found.get();
        Optional<MissionDefinition.PursuitSpec> spec = spec(record);
        if (spec.isEmpty()) {
            return false;
        }
        // Read before setPursuerKilled below, so the bounty and reputation are paid once a run.
        // Later kills only restart the clock.
        boolean firstKill = !record.pursuerKilled();
        int respawnSeconds = spec.get().respawnSeconds().getAsInt();
        // The regroup clock is set even when the owner is offline, so it runs whether or not anyone
        // is told. The kill is marked only once the owner is paid, so an offline owner's bounty
        // waits for the next kill.
        record.setPursuerDownUntil(respawnSeconds > 0
                ? server.m_129783_().m_46467_() + respawnSeconds * 20L
                : Long.MAX_VALUE);
        MissionService.data(server).m_77762_();

        ServerPlayer owner = MissionService.playerResolver.apply(server, record.owner());
        if (owner != null) {
            if (firstKill) {
                record.setPursuerKilled(true);
                // An id not in the roster counts as non-legendary and pays the elite bonus.
                boolean legendary = MarkRoster.get(record.pursuerMark())
                        .map(d -> d.tier() == MarkTier.LEGENDARY).orElse(false);
                int bonus = legendary
                        ? spec.get().bonusLegendary().getAsInt()
                        : spec.get().bonusElite().getAsInt();
                CreditsApi.pay(owner, bonus, spec.get().bonusSource().id());
                ReputationApi.add(owner, spec.get().killedTrack(), 1);
                owner.m_5661_(Component.m_237110_(
                        "mission.fok_kaos_missions.intel.pursuer_down",
                        markName(record.pursuerMark()), CreditsApi.format(bonus))
                        .m_130940_(ChatFormatting.GREEN), false);
            } else {
                owner.m_5661_(Component.m_237110_(
                        "mission.fok_kaos_missions.intel.pursuer_down_again",
                        markName(record.pursuerMark()))
                        .m_130940_(ChatFormatting.GREEN), false);
            }
            if (respawnSeconds > 0) {
                owner.m_5661_(Component.m_237110_(
                        "mission.fok_kaos_missions.intel.pursuer_regroup",
                        markName(record.pursuerMark()),
                        Math.max(1, (respawnSeconds + 59) / 60))
                        .m_130940_(ChatFormatting.GOLD), false);
            }
        }
        // Clear the band; the sweep brings the pursuer back once the clock runs out.
        record.setPursuitBand("");
        return firstKill && owner != null;
    }

    /**
     * Bring a killed pursuer back: a new pursuit on the same mark, aimed at the
     * carrier (or the owner when there is no carrier) in the overworld. If no
     * mark is free, the return is retried in a minute.
     *
     * @return true once the pursuer is back.
     */
    public static boolean respawn(final MinecraftServer server, final MissionRecord record) {
        Optional<MissionDefinition.PursuitSpec> spec = spec(record);
        // Refuses while a pursuit for this mission still exists, so a second pursuit is never
        // started alongside one that is still running.
        if (spec.isEmpty() || !record.pursuerDown() || !record.state().isLive()
                || Pursuits.state(server, record.id()).isPresent()) {
            return false;
        }
        ServerPlayer carrier = MissionService.playerResolver.apply(server,
                record.carrier() != null ? record.carrier() : record.owner());
        // Respawn is only done when the target is in the overworld. Otherwise it stays down and is
        // tried again on a later sweep.
        if (carrier == null || carrier.m_9236_() != server.m_129783_()) {
            return false;
        }

        // Keep the previous mark's tier; without one, go by the carrier's armour.
        MarkTier tier = MarkRoster.get(record.pursuerMark())
                .map(MarkDefinition::tier)
                .orElseGet(() -> tierFor(carrier, spec.get()));
        Optional<String> mark = startPursuit(carrier, record, spec.get(), tier,
                record.pursuerMark());
        if (mark.isEmpty()) {
            // Retry in a minute.
            record.setPursuerDownUntil(server.m_129783_().m_46467_() + 1200L);
            KaosMissionsMod.LOGGER.debug(
                    "No free mark to resume the pursuit for mission {}; retrying in 60 s",
                    record.id());
            return false;
        }
        record.setPursuerMark(mark.get());
        record.setPursuerDownUntil(0L);
        record.setPursuitBand("");
        MissionService.data(server).m_77762_();
        Component back = Component.m_237110_(
                "mission.fok_kaos_missions.intel.pursuer_back", markName(mark.get()))
                .m_130940_(ChatFormatting.RED);
        carrier.m_5661_(back, false);
        ServerPlayer owner = MissionService.playerResolver.apply(server, record.owner());
        // Compared by identity, so a player who is both carrier and owner gets the message only
        // once.
        if (owner != null && owner != carrier) {
            owner.m_5661_(back, false);
        }
        return true;
    }

    /**
     * The UPLINK countdown: once the seconds left reach the configured arrival
     * window, a downed pursuer is brought back and the pursuer is summoned live.
     *
     * @return true while the pursuer is live.
     */
    public static boolean finale(final MinecraftServer server, final MissionRecord record,
            final int secondsLeft) {
        Optional<MissionDefinition.PursuitSpec> spec = spec(record);
        if (spec.isEmpty() || record.state() != MissionState.UPLINK) {
            return false;
        }
        int arrive = MissionsConfig.INTEL_PURSUER_ARRIVE_SECONDS.get();
        // A window of zero or less turns the finale off. Otherwise it starts once secondsLeft is
        // at or below the window, for example 30 with a window of 30.
        if (arrive <= 0 || secondsLeft > arrive) {
            return false;
        }
        // A downed pursuer skips the rest of its regroup clock.
        if (record.pursuerDown()) {
            // Setting the down-until time to now makes the clock read as expired before respawn is
            // called. If respawn cannot bring the pursuer back, no summon is attempted.
            record.setPursuerDownUntil(server.m_129783_().m_46467_());
            if (!respawn(server, record)) {
                return false;
            }
        }
        Optional<Pursuits.State> before = Pursuits.state(server, record.id());
        if (before.isEmpty()) {
            return false; // no pursuit running
        }
        // Returning early here stops the arrival message from being sent again on every countdown
        // tick.
        if (before.get().live()) {
            return true; // already live
        }

        boolean live = Pursuits.summon(server, record.id());
        if (live) {
            // Set directly to ON_YOU, matching what band() gives for a live state, so the next
            // sweep sees no change and sends no repeat notice.
            record.setPursuitBand(ON_YOU);
            MissionService.data(server).m_77762_();
            Component here = Component.m_237110_(
                    "mission.fok_kaos_missions.intel.pursuer_arrives",
                    markName(before.get().markId())).m_130940_(ChatFormatting.RED);
            ServerPlayer carrier = MissionService.playerResolver.apply(server, record.carrier());
            if (carrier != null) {
                carrier.m_5661_(here, false);
            }
            ServerPlayer owner = MissionService.playerResolver.apply(server, record.owner());
            if (owner != null && owner != carrier) {
                owner.m_5661_(here, false);
            }
        }
        return live;
    }

    /**
     * A carrier who slept through the night while holding the payload lets the
     * pursuer close in by the spec's amount.
     *
     * @return true when the pursuer closed in.
     */
    public static boolean nightSlept(final ServerPlayer player) {
        Optional<MissionRecord> mission = MissionService.involving(player)
                .filter(r -> player.m_20148_().equals(r.carrier()));
        if (mission.isEmpty() || spec(mission.get()).isEmpty() || !carries(player, mission.get())) {
            return false;
        }
        boolean closed = Pursuits.closeIn(player.f_8924_, mission.get().id(),
                spec(mission.get()).get().sleepCloseIn().getAsInt());
        if (closed) {
            player.m_5661_(Component.m_237110_(
                    "mission.fok_kaos_missions.intel.slept",
                    markName(mission.get().pursuerMark())).m_130940_(ChatFormatting.RED), false);
        }
        return closed;
    }

    /** A full night's sleep, not an interrupted one, counts. */
    @SubscribeEvent
    public static void onWakeUp(final PlayerWakeUpEvent event) {
        // Either flag means the sleep was cut short or only updated sleeping state, not a full
        // night, so the pursuer does not close in.
        if (event.wakeImmediately() || event.updateLevel()) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            nightSlept(player);
        }
    }

    /** Periodic upkeep: bring back a downed pursuer, re-aim at the current
     *  carrier, and report band changes. */
    public static void sweep(final MinecraftServer server, final MissionRecord record) {
        if (spec(record).isEmpty() || !record.state().isLive()) {
            return;
        }
        // While the pursuer is down there is no band to report.
        if (record.pursuerDown()
                && (server.m_129783_().m_46467_() < record.pursuerDownUntil()
                    || !respawn(server, record))) {
            record.setPursuitBand("");
            return;
        }
        Optional<Pursuits.State> state = Pursuits.state(server, record.id());
        if (state.isEmpty()) {
            record.setPursuitBand("");
            return;
        }

        // Follow the payload to whoever carries it now.
        ServerPlayer carrier = MissionService.playerResolver.apply(server, record.carrier());
        // Retargeting happens only during PURSUIT status. A pursuit in any other status keeps its
        // current target.
        if (carrier != null && !carrier.m_20148_().equals(state.get().target())
                && state.get().status() == CardStatus.PURSUIT) {
            Pursuits.retarget(server, record.id(), carrier);
        }

        String band = band(state.get());
        // A message is sent only when the band changes. An empty band is stored silently.
        if (!band.equals(record.pursuitBand())) {
            record.setPursuitBand(band); // transitions only — no per-second spam
            if (carrier != null && !band.isEmpty()) {
                carrier.m_5661_(Component.m_237110_(
                        "mission.fok_kaos_missions.intel.band." + band, markName(state.get().markId()))
                        .m_130940_(band.equals(FAR) ? ChatFormatting.GRAY : ChatFormatting.RED),
                        true); // action bar — a notice, not chat noise
            }
        }
    }

    /** Map a pursuit's state to a band; a negative distance yields no band. */
    public static String band(final Pursuits.State state) {
        if (state.live()) {
            return ON_YOU;
        }
        // A negative distance is treated as unknown, which maps to the empty band.
        if (state.distance() < 0.0) {
            return "";
        }
        if (state.distance() > FAR_BEYOND) {
            return FAR;
        }
        // Beyond the hunter's materialise range, up to 200, reads as CLOSING. At or within that
        // range it reads as NEAR.
        return state.distance() > HunterConfig.MATERIALISE_RANGE.get() ? CLOSING : NEAR;
    }

    /** Whether the player's inventory holds the payload for this mission. */
    private static boolean carries(final ServerPlayer player, final MissionRecord record) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (MissionPayloadItem.isPayloadFor(player.m_150109_().m_8020_(slot), record)) {
                return true;
            }
        }
        return false;
    }

    /** The mark's roster display name, or the raw id when the roster has none. */
    public static Component markName(final String markId) {
        // Marks not in the roster show their raw id, so messages still render.
        return Component.m_237113_(MarkRoster.get(markId)
                .map(MarkDefinition::displayName)
                .orElse(markId));
    }

}
