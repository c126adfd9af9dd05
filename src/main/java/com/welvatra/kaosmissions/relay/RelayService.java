package com.welvatra.kaosmissions.relay;

import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaosmissions.ambush.FightDirector;
import com.welvatra.kaosmissions.block.DropBoxBlockEntity;
import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.Objective;
import com.welvatra.kaosmissions.mission.PayloadHandler;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.registry.ModBlocks;
import com.welvatra.kaosmissions.registry.ModItems;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Relay missions: deploy the mast at the site, dig it in, then hold it
 *  through three timed waves while infected at the mast wear down its
 *  integrity. A mast that is held becomes a Federation Relay with a recall
 *  anchor, unless the owner is at the relay cap. */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RelayService {

    /** How far from the mast a squad member counts as defending it. */
    public static final double DEFEND_RANGE = 32.0D;
    /** Horizontal reach around the mast within which infected damage it. */
    private static final double MELEE_RANGE = 2.0D;
    private static final double BLOATER_RANGE = 4.0D;
    private static final int BRUTE_DAMAGE = 5;
    private static final int BLOATER_DAMAGE = 15;
    /** Wave 1: three probe packs, 600 ticks apart. */
    private static final int PROBE_PACKS = 3;
    private static final int PROBE_SPACING_TICKS = 600;
    /** The outbreak mod's perimeter beacon, refused near live masts. */
    private static final ResourceLocation PERIMETER_BEACON =
            new ResourceLocation("fok_outbreak_protocol", "perimeter_beacon");

    private RelayService() {}

    /** Wiring: the sweep and the ending hooks. */
    public static void bootstrap() {
        MissionService.onSweep(RelayService::sweep);
        MissionService.onEnding(RelayService::onEnding);
    }

    public static boolean isRelay(MissionRecord record) {
        return record.type().definition().outboundObjective()
                == MissionDefinition.ObjectiveKind.RELAY_SITE;
    }

    private static long now(MinecraftServer server) { return server.m_129783_().m_46467_(); }

    // ===================== Deploy =====================

    /** Outcomes of a deploy attempt with the relay payload on the back. */
    public enum DeployResult {
        OK, NO_MISSION, TOO_FAR, BLOCKED, NO_KIT;

        public Component message() {
            return Component.m_237115_(
                    "mission.fok_kaos_missions.relay.deploy." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** Sneak + right-click a block with the relay payload on the back to
     *  deploy the mast on the clicked face. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_6144_()) return;
        ItemStack back = GearApi.backStack(player);
        Optional<MissionRecord> mission = MissionPayloadItem.liveMission(player.f_8924_, back)
                .filter(RelayService::isRelay);
        // Only handle the click when the back item is a payload tied to a live relay mission; any
        // other sneak click is left to vanilla.
        if (!MissionPayloadItem.isPayload(back) || mission.isEmpty()) return;
        // The mast goes in the block next to the clicked face; a missing face falls back to the
        // block above.
        DeployResult result = deploy(player, event.getPos().m_121945_(
                event.getFace() == null ? Direction.UP : event.getFace()));
        player.m_5661_(result.message().m_6881_()
                .m_130940_(result == DeployResult.OK ? ChatFormatting.GREEN : ChatFormatting.RED), true);
        // Consumed after any deploy attempt, including a failed one, so the click never also uses
        // the clicked block.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
    }

    /** Deploy the mast at {@code at}: takes the payload and starts the dig-in
     *  timer. */
    public static DeployResult deploy(ServerPlayer player, BlockPos at) {
        Optional<MissionRecord> mission = MissionService.involving(player)
                .filter(RelayService::isRelay)
                .filter(candidate -> candidate.state() == MissionState.OUTBOUND
                        && player.m_20148_().equals(candidate.carrier()));
        if (mission.isEmpty() || mission.get().objective() == null) {
            return DeployResult.NO_MISSION;
        }
        MissionRecord record = mission.get();
        BlockPos site = record.objective();
        double dx = at.m_123341_() - site.m_123341_();
        double dz = at.m_123343_() - site.m_123343_();
        double range = MissionsConfig.RELAY_DEPLOY_RANGE.get();
        // The range is horizontal only: height difference is ignored. Worked example: a range of
        // 16 accepts dx = 10, dz = 12, since 100 + 144 = 244 is within 256.
        if (dx * dx + dz * dz > range * range
                || !player.m_9236_().m_46472_().equals(record.dimension())) {
            return DeployResult.TOO_FAR;
        }
        ServerLevel level = player.m_284548_();
        // The target block must be replaceable, such as air or grass, or the deploy is blocked
        // before the payload is taken.
        if (!level.m_8055_(at).m_247087_()) return DeployResult.BLOCKED;
        // The payload is taken only after every check has passed, so a refused deploy never costs
        // the kit.
        if (!PayloadHandler.takePayload(player, record)) return DeployResult.NO_KIT;
        level.m_7731_(at, ModBlocks.RELAY_MAST.get().m_49966_(), 3);
        if (level.m_7702_(at) instanceof DropBoxBlockEntity mast) {
            mast.setMissionId(record.id());
        }
        RelayState relay = record.relay();
        relay.setMastPos(at);
        // Dig-in length is configured in seconds and stored as an absolute game time in ticks, 20
        // per second.
        relay.setDigInEndsAt(now(player.f_8924_)
                + MissionsConfig.RELAY_DIG_IN_SECONDS.get() * 20L);
        record.setState(MissionState.DIG_IN);
        record.setStage(0);
        // The objective now points at the mast.
        record.setTarget(new Objective.Block(at));
        OutbreakCompat.forcePhase(player, "RELAX");
        level.m_5594_(null, at, ModSounds.RELAY_DEPLOY.get(), SoundSource.BLOCKS, 1, 1);
        MissionService.data(player.f_8924_).m_77762_();
        notifyAll(player.f_8924_, record, Component.m_237110_(
                "mission.fok_kaos_missions.relay.dig_in",
                MissionsConfig.RELAY_DIG_IN_SECONDS.get() / 60)
                .m_130940_(ChatFormatting.AQUA));
        return DeployResult.OK;
    }

    // ===================== Mast interaction =====================

    /** A player at the mast: repair with iron or a brace, the manual "arm now"
     *  during dig-in, or the status line. */
    public static void useMast(ServerPlayer player, BlockPos pos, ItemStack held) {
        Optional<MissionRecord> mission = recordAt(player.m_284548_(), pos);
        if (mission.isEmpty()) return;
        MissionRecord record = mission.get();
        RelayState relay = record.relay();
        long now = now(player.f_8924_);
        boolean iron = held.m_150930_(Items.f_42416_);
        boolean brace = held.m_150930_(ModItems.MAST_BRACE.get());
        if (iron || brace) {
            // Repair is refused only at full integrity; setIntegrity caps what one repair adds.
            if (relay.integrity() >= RelayState.MAX_INTEGRITY) {
                player.m_5661_(Component.m_237115_(
                        "mission.fok_kaos_missions.relay.full"), true);
                return;
            }
            // Iron repairs at most once per second; braces are not rate-limited.
            if (!brace && now - relay.lastRepairAt() < 20) return;
            relay.setIntegrity(relay.integrity()
                    + (brace ? MissionsConfig.RELAY_INTEGRITY_PER_BRACE.get()
                              : MissionsConfig.RELAY_INTEGRITY_PER_IRON.get()));
            relay.setLastRepairAt(now);
            // Creative players keep the repair item.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            MissionService.data(player.f_8924_).m_77762_();
            player.m_5661_(Component.m_237110_(
                    "mission.fok_kaos_missions.relay.repaired", relay.integrity())
                    .m_130940_(ChatFormatting.GREEN), true);
            return;
        }
        if (record.state() == MissionState.DIG_IN && record.involves(player.m_20148_())) {
            // Early arm: the hold starts on the next sweep.
            relay.setDigInEndsAt(now);
            MissionService.data(player.f_8924_).m_77762_();
            player.m_5661_(Component.m_237115_(
                    "mission.fok_kaos_missions.relay.armed")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        player.m_5661_(status(record, now), true);
    }

    /** The status line shown at the mast and to the defender. */
    public static Component status(MissionRecord record, long now) {
        RelayState relay = record.relay();
        if (record.state() == MissionState.DIG_IN) {
            // Clamped so an overdue dig-in shows 0:00 rather than a negative time.
            long seconds = Math.max(0, (relay.digInEndsAt() - now) / 20);
            return Component.m_237110_("mission.fok_kaos_missions.relay.status.dig_in",
                    seconds / 60, String.format("%02d", seconds % 60), relay.integrity());
        }
        // Stages outside 1 to 3 have a wave length of 0, so they show 0:00 left.
        int left = Math.max(0, waveSeconds(record.stage()) - relay.waveTicks() / 20);
        return Component.m_237110_("mission.fok_kaos_missions.relay.status.hold",
                record.stage(), left / 60, String.format("%02d", left % 60), relay.integrity());
    }

    /** The relay mission that owns the mast at {@code pos}, if any. */
    public static Optional<MissionRecord> recordAt(ServerLevel level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof DropBoxBlockEntity mast)
                || mast.missionId() == null) return Optional.empty();
        // A mast whose mission has ended or lost its relay state yields no record, so it no longer
        // accepts repairs or arming.
        return MissionService.data(level.m_7654_()).byId(mast.missionId())
                .filter(record -> record.state().isLive() && record.hasRelay());
    }

    public static int waveSeconds(int wave) {
        int seconds;
        switch (wave) {
            case 1:
                seconds = MissionsConfig.RELAY_WAVE1_SECONDS.get();
                break;
            case 2:
                seconds = MissionsConfig.RELAY_WAVE2_SECONDS.get();
                break;
            case 3:
                seconds = MissionsConfig.RELAY_WAVE3_SECONDS.get();
                break;
            default:
                seconds = 0;
                break;
        }
        return seconds;
    }

    /** Night is 13000-23000 on the level's day clock. */
    public static boolean isNight(ServerLevel level) {
        // Worked example: day time 37000 reduces to 13000 and counts as night; 23000 is already
        // day again.
        long time = level.m_46468_() % 24000L;
        return time >= 13000L && time < 23000L;
    }

    // ===================== Sweep: dig-in + waves =====================

    public static void sweep(MinecraftServer server, MissionRecord record) {
        // Sweeps skip records with no placed mast, so nothing happens before deploy or after
        // onEnding clears the mast position.
        if (!isRelay(record) || !record.hasRelay() || record.relay().mastPos() == null) return;
        ServerLevel level = server.m_129880_(record.dimension());
        if (level == null) return;
        long now = now(server);
        // The hold can begin in the same sweep as the dig-in ends, so the first hold tick follows
        // startHold immediately.
        if (record.state() == MissionState.DIG_IN && now >= record.relay().digInEndsAt()) {
            startHold(server, level, record);
        }
        if (record.state() == MissionState.HOLD) holdTick(server, level, record, now);
    }

    private static void startHold(MinecraftServer server, ServerLevel level, MissionRecord record) {
        RelayState relay = record.relay();
        record.setState(MissionState.HOLD);
        record.setStage(1);
        relay.setWaveTicks(0);
        relay.setWaveStarted(false);
        relay.setPacksFired(0);
        // Night is fixed when the hold starts and kept for every wave, the siege bonus and the
        // night credit bonus, even if day breaks during the hold.
        relay.setNight(isNight(level));
        relay.setLastPulseAt(now(server));
        // Arm the mast block if it is loaded.
        if (level.m_46749_(relay.mastPos())
                && level.m_7702_(relay.mastPos()) instanceof DropBoxBlockEntity mast) {
            mast.setArmed(true);
        }
        MissionService.data(server).m_77762_();
        notifyAll(server, record, Component.m_237115_(relay.night()
                ? "mission.fok_kaos_missions.relay.hold_night"
                : "mission.fok_kaos_missions.relay.hold").m_130940_(ChatFormatting.RED));
    }

    private static void holdTick(MinecraftServer server, ServerLevel level,
                                 MissionRecord record, long now) {
        RelayState relay = record.relay();
        BlockPos mast = relay.mastPos();
        // Integrity: infected pushing at the mast, counted only while it is loaded.
        if (level.m_46749_(mast)) {
            int damage = integrityDamage(level, mast);
            if (damage > 0) {
                relay.setIntegrity(relay.integrity() - damage);
                MissionService.data(server).m_77762_();
            }
        }
        // The fall check runs after damage is applied and before anything else this sweep, so a
        // bloater burst from the death event also fails the mission on the next sweep even if no
        // infected remain at the mast.
        if (relay.integrity() <= 0) {
            notifyAll(server, record, Component.m_237115_(
                    "mission.fok_kaos_missions.relay.fallen").m_130940_(ChatFormatting.DARK_RED));
            MissionService.fail(server, record, "the relay fell",
                    Component.m_237115_("mission.fok_kaos_missions.failed.reason.relay_fell"));
            return;
        }
        // At night the mast sends a noise pulse on a timer.
        if (relay.night() && now - relay.lastPulseAt()
                >= MissionsConfig.RELAY_NIGHT_PULSE_SECONDS.get() * 20L) {
            OutbreakCompat.noisePulse(level, mast, MissionsConfig.RELAY_NIGHT_PULSE_LEVEL.get());
            relay.setLastPulseAt(now);
        }
        ServerPlayer defender = defender(server, record, level, mast);
        // Without a defender in range nothing below runs: no status line, no wave start, no probe
        // packs and no wave time. Integrity loss and night pulses above still apply.
        if (defender == null) return; // the clock freezes until someone holds
        defender.m_5661_(status(record, now).m_6881_().m_130940_(
                relay.integrity() > 50 ? ChatFormatting.AQUA : ChatFormatting.RED), true);
        int wave = record.stage();
        if (!relay.waveStarted()) {
            // When startWave defers, waveStarted stays false and the clock does not advance, so
            // the wave is tried again on the next sweep with its full duration still ahead.
            if (!startWave(defender, level, record, wave)) return; // deferred, retried next sweep
            relay.setWaveStarted(true);
        }
        // Wave 1's probe packs, fired on a fixed spacing.
        if (wave == 1 && relay.packsFired() < PROBE_PACKS
                && relay.waveTicks() >= relay.packsFired() * PROBE_SPACING_TICKS) {
            probePack(defender, level, mast);
            relay.setPacksFired(relay.packsFired() + 1);
        }
        // Each call adds 20 ticks, so the wave clock moves one second per hold sweep in which a
        // defender was found; sweeps without a defender return earlier and leave it unchanged.
        relay.setWaveTicks(relay.waveTicks() + 20);
        MissionService.data(server).m_77762_();
        // Worked example: a 90 second wave ends once waveTicks reaches 1800. A wave of 0 seconds
        // ends on its first counted sweep.
        if (relay.waveTicks() < waveSeconds(wave) * 20) return;
        // After wave 3 the mission completes; onEnding then builds the relay. Waves 1 and 2
        // advance the stage and reset the wave clock, start flag and pack count so the next sweep
        // launches the next wave.
        if (wave >= 3) {
            finish(server, record);
            return;
        }
        record.setStage(wave + 1);
        relay.setWaveTicks(0);
        relay.setWaveStarted(false);
        relay.setPacksFired(0);
    }

    /** Launch wave {@code wave}. Returns false when the wave must defer. */
    static boolean startWave(ServerPlayer defender, ServerLevel level,
                             MissionRecord record, int wave) {
        // Never stack a wave into an ambush horde that is still running.
        if (wave >= 2 && record.ambushHordeId() >= 0
                && OutbreakCompat.isEventActive(level, record.ambushHordeId())) {
            return false;
        }
        BlockPos mast = record.relay().mastPos();
        boolean fights = FightDirector.fightsEnabled();
        switch (wave) {
            case 1 -> {
                OutbreakCompat.forcePhase(defender, "BUILD_UP");
                if (fights) {
                    FightDirector.specialsFor(defender, List.of(List.of("SPITTER")));
                }
            }
            case 2 -> {
                OutbreakCompat.forcePhase(defender, "SUSTAIN");
                if (fights) {
                    MissionDefinition.FightSpec siege = record.type().definition().uplinkFight();
                    // Night scales up the siege horde.
                    double bonus = record.relay().night()
                            ? 1.0 + MissionsConfig.RELAY_NIGHT_SIEGE_BONUS.get() : 1.0;
                    // Worked example: a horde size of 20 with a night bonus of 0.5 gives round(20
                    // * 1.5) = 30.
                    int size = (int) Math.round(siege.hordeSize().getAsInt() * bonus);
                    // The wave defers only when the outbreak mod is loaded and refused the horde;
                    // without that mod a refused horde is ignored and the specials still go out.
                    if (!FightDirector.hordeAt(defender, size, mast)
                            && OutbreakCompat.isLoaded()) {
                        return false; // horde could not start: defer
                    }
                    FightDirector.specialsFor(defender, siege.specials());
                }
            }
            case 3 -> {
                OutbreakCompat.forcePhase(defender, "FADE");
                if (fights) {
                    FightDirector.markFor(defender,
                            record.type().definition().uplinkFight().markTier().get(), record.id());
                }
            }
            default -> {
            }
        }
        notifyAll(defender.f_8924_, record, Component.m_237115_(
                "mission.fok_kaos_missions.relay.wave." + wave).m_130940_(ChatFormatting.RED));
        level.m_5594_(null, mast, ModSounds.RELAY_WAVE.get(), SoundSource.BLOCKS, 2, 1);
        return true;
    }

    /** One probe pack at the mast: a horde through the outbreak mod when it is
     *  loaded and accepts it, otherwise the fallback pack. */
    private static void probePack(ServerPlayer defender, ServerLevel level, BlockPos mast) {
        if (!FightDirector.fightsEnabled()) return;
        int size = MissionsConfig.RELAY_PROBE_PACK_SIZE.get();
        // The fallback pack is used when the outbreak mod is absent or declines the horde, so a
        // probe pack always spawns while fights are enabled.
        if (!OutbreakCompat.isLoaded()
                || !FightDirector.hordeAt(defender, size, mast)) {
            FightDirector.fallbackPackAt(level, mast, size);
        }
    }

    /** Who is standing the watch: the owner if near, else the first helper
     *  near, else null (the timer freezes). */
    @Nullable
    public static ServerPlayer defender(MinecraftServer server, MissionRecord record,
                                        ServerLevel level, BlockPos mast) {
        List<UUID> people = new ArrayList<>();
        // The owner is checked first, then helpers in list order, so the owner defends whenever
        // they are in range.
        people.add(record.owner());
        people.addAll(record.helpers());
        for (UUID id : people) {
            ServerPlayer player = MissionService.playerResolver.apply(server, id);
            // Living players only, in the mast's level, within 32 blocks in straight-line 3D
            // distance.
            if (player != null && player.m_6084_() && player.m_9236_() == level
                    && player.m_20238_(Vec3.m_82512_(mast)) <= DEFEND_RANGE * DEFEND_RANGE) {
                return player;
            }
        }
        return null;
    }

    /** Infected at the mast damage it: one point each, a brute five. */
    public static int integrityDamage(ServerLevel level, BlockPos mast) {
        int damage = 0;
        // The box reaches 2 blocks sideways and 1 up and down from the mast block.
        AABB box = new AABB(mast).m_82377_(MELEE_RANGE, 1.0D, MELEE_RANGE);
        for (Mob mob : level.m_6443_(Mob.class, box, Entity::m_6084_)) {
            if (!isInfected(mob)) continue;
            // Example: three zombies and one brute at the mast cost 3 + 5 = 8 integrity per sweep.
            damage += "brute".equals(key(mob).m_135815_()) ? BRUTE_DAMAGE : 1;
        }
        return damage;
    }

    public static boolean isInfected(Entity entity) {
        return entity instanceof Zombie
                || "fok_outbreak_protocol".equals(key(entity).m_135827_());
    }

    private static ResourceLocation key(Entity entity) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // An unregistered type maps to minecraft:unknown so name checks never see null.
        return key == null ? new ResourceLocation("minecraft", "unknown") : key;
    }

    // ===================== Bloater burst → integrity =====================

    /** A bloater dying within 4 blocks of a held mast costs it integrity. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!"bloater".equals(key(event.getEntity()).m_135815_())
                || !"fok_outbreak_protocol".equals(
                        key(event.getEntity()).m_135827_())) return;
        bloaterBurst(level, event.getEntity().m_20183_());
    }

    /** Apply a bloater burst to every held relay mast within 4 blocks. Returns
     *  how many masts it hit. */
    public static int bloaterBurst(ServerLevel level, BlockPos at) {
        int hit = 0;
        for (MissionRecord record : MissionService.data(level.m_7654_()).active()) {
            if (record.state() != MissionState.HOLD || !record.hasRelay()
                    || record.relay().mastPos() == null
                    || !record.dimension().equals(level.m_46472_())
                    || record.relay().mastPos().m_123331_(at) > BLOATER_RANGE * BLOATER_RANGE) continue;
            record.relay().setIntegrity(record.relay().integrity() - BLOATER_DAMAGE);
            MissionService.data(level.m_7654_()).m_77762_();
            hit++;
        }
        return hit;
    }

    // ===================== Completion + relay placement =====================

    static void finish(MinecraftServer server, MissionRecord record) {
        ServerPlayer owner = MissionService.playerResolver.apply(server, record.owner());
        if (owner != null) {
            long credits = 0;
            if (record.relay().night()) credits += MissionsConfig.RELAY_NIGHT_BONUS.get();
            // Capped owners earn a bonus instead of a relay, since onEnding builds nothing past
            // the cap.
            if (capped(server, record.owner())) credits += MissionsConfig.RELAY_CAPPED_BONUS.get();
            if (credits > 0) CreditsApi.pay(owner, credits, MissionService.RELAY.id());
        }
        MissionService.complete(server, record);
    }

    /** True when the owner has reached the per-player relay cap. */
    public static boolean capped(MinecraftServer server, UUID owner) {
        return MissionService.data(server).relays(owner).size()
                >= MissionsConfig.RELAY_MAX_PER_PLAYER.get();
    }

    /** On completion the mast becomes a Federation Relay block with a recall
     *  anchor and a saved relay entry; past the cap nothing is built. */
    private static void onEnding(MinecraftServer server, MissionRecord record) {
        if (!isRelay(record) || !record.hasRelay() || record.state() != MissionState.COMPLETE
                || record.relay().mastPos() == null) return;
        ServerLevel level = server.m_129880_(record.dimension());
        if (level == null) return;
        // The cap is checked again here, so an owner who reached it during the hold gets no block
        // and no entry.
        if (capped(server, record.owner())) return;
        BlockPos pos = record.relay().mastPos();
        level.m_7731_(pos, ModBlocks.FEDERATION_RELAY.get().m_49966_(), 3);
        level.m_5594_(null, pos, ModSounds.RELAY_ONLINE.get(), SoundSource.BLOCKS, 1, 1);
        ServerPlayer owner = MissionService.playerResolver.apply(server, record.owner());
        UUID anchor = null;
        if (owner != null) {
            // The anchor may be null, such as when the owner is offline; the entry is saved either
            // way, without an anchor.
            anchor = GearApi.addRecallAnchor(owner, pos, "Federation Relay");
            owner.m_5661_(Component.m_237115_(anchor == null
                    ? "mission.fok_kaos_missions.relay.built_no_anchor"
                    : "mission.fok_kaos_missions.relay.built").m_130940_(ChatFormatting.GREEN), false);
        }
        MissionService.data(server).addRelay(record.owner(),
                new MissionSavedData.RelayEntry(level.m_46472_(), pos, anchor));
        // The relay entry tracks the block from here on.
        record.relay().setMastPos(null);
    }

    // ===================== Dome exclusion =====================

    /** True when {@code pos} is within the dome exclusion range of a mast in
     *  dig-in or hold. */
    public static boolean domeRefused(ServerLevel level, BlockPos pos) {
        double range = MissionsConfig.RELAY_DOME_EXCLUSION.get();
        for (MissionRecord record : MissionService.data(level.m_7654_()).active()) {
            if (record.state() != MissionState.DIG_IN && record.state() != MissionState.HOLD) continue;
            if (!record.hasRelay() || record.relay().mastPos() == null
                    || !record.dimension().equals(level.m_46472_())
                    || record.relay().mastPos().m_123331_(pos) > range * range) continue;
            return true;
        }
        return false;
    }

    /** A perimeter beacon placed within the exclusion range of a live mast is
     *  refused. */
    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!PERIMETER_BEACON.equals(ForgeRegistries.BLOCKS
                .getKey(event.getPlacedBlock().m_60734_()))) return;
        if (!domeRefused(level, event.getPos())) return;
        event.setCanceled(true);
        if (event.getEntity() instanceof Player player) {
            player.m_5661_(Component.m_237115_(
                    "mission.fok_kaos_missions.relay.open_ground")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    // ===================== Relay break gate =====================

    /** Only the owner or a creative player may break a built relay; a break
     *  removes its saved entry and recall anchor. */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!event.getState().m_60713_(ModBlocks.FEDERATION_RELAY.get())) return;
        Optional<UUID> owner = MissionService.data(level.m_7654_())
                .relayOwnerAt(level.m_46472_(), event.getPos());
        Player player = event.getPlayer();
        // A relay with no saved owner can be broken by anyone, and the removal below still runs.
        if (owner.isPresent() && !owner.get().equals(player.m_20148_())
                && !player.m_150110_().f_35937_) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_(
                    "mission.fok_kaos_missions.relay.not_yours")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        removeRelay(level, event.getPos());
    }

    /** Remove the relay entry at {@code pos} and its owner's recall anchor. */
    public static void removeRelay(ServerLevel level, BlockPos pos) {
        MissionService.data(level.m_7654_()).removeRelayAt(level.m_46472_(), pos)
                .ifPresent(entry -> {
                    ServerPlayer owner = MissionService.playerResolver.apply(
                            level.m_7654_(), entry.getKey());
                    // The anchor is removed only when its owner is online; otherwise it stays with
                    // them.
                    if (owner != null && entry.getValue().anchor() != null) {
                        GearApi.removeRecallAnchor(owner, entry.getValue().anchor());
                    }
                });
    }

    private static void notifyAll(MinecraftServer server, MissionRecord record, Component message) {
        List<UUID> people = new ArrayList<>();
        people.add(record.owner());
        people.addAll(record.helpers());
        for (UUID id : people) {
            ServerPlayer player = MissionService.playerResolver.apply(server, id);
            if (player != null) player.m_5661_(message, false);
        }
    }
}
