package com.welvatra.kaosmissions.survivor;

import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The mission survivor. Bound to a live mission, it follows the mission leader during
 * the escort, hides when left far behind, and reports its position to the mission's
 * SurvivorState. Once the mission ends it plays a short farewell and vanishes.
 */
public class SurvivorEntity extends PathfinderMob {
    /**
     * Number of skins; bind wraps any skin index into 0..SKINS-1.
     */
    public static final int SKINS = 4;

    private static final EntityDataAccessor<Integer> SKIN =
            SynchedEntityData.m_135353_(SurvivorEntity.class, EntityDataSerializers.f_135028_);
    /** Crisis stage 0-3 derived from the survivor's remaining clock, synced to clients. */
    private static final EntityDataAccessor<Integer> STAGE =
            SynchedEntityData.m_135353_(SurvivorEntity.class, EntityDataSerializers.f_135028_);
    /** Whether the survivor is hiding, synced to clients. */
    private static final EntityDataAccessor<Boolean> HIDING =
            SynchedEntityData.m_135353_(SurvivorEntity.class, EntityDataSerializers.f_135035_);
    /** Non-zero while the farewell runs; doubles as its countdown. */
    private static final EntityDataAccessor<Integer> FAREWELL =
            SynchedEntityData.m_135353_(SurvivorEntity.class, EntityDataSerializers.f_135028_);

    /** Length of the farewell before the survivor vanishes. */
    public static final int FAREWELL_TICKS = 50;

    /** Within this the survivor keeps an existing path instead of repathing. */
    private static final double FOLLOW_FAR = 6.0;
    /** Stop walking inside this. */
    private static final double FOLLOW_NEAR = 3.0;
    /** A stuck survivor is only teleported to the leader within this distance. */
    public static final double MAX_CATCH_UP = 8.0;
    /** Beyond this the survivor counts as left behind. */
    public static final double HIDE_DISTANCE = 32.0;
    /** Ticks spent beyond HIDE_DISTANCE (10 seconds) before the survivor hides; coming
        back in range resets the tally. */
    private static final int HIDE_AFTER_TICKS = 200;
    /** Noise level emitted while following a sprinting leader. */
    private static final int SPRINT_NOISE_LEVEL = 3;

    @Nullable private UUID missionId;
    private int farTicks;
    private int stuckTicks;
    private int healPending;
    /** The player credited for this rescue, set when the farewell begins. */
    @Nullable private UUID rescuer;

    public SurvivorEntity(EntityType<? extends SurvivorEntity> type, Level level) {
        super(type, level);
        // Persistence is set at construction so the survivor stays loaded for the whole mission.
        m_21530_(); // never despawns
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 48.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SKIN, 0);
        this.f_19804_.m_135372_(STAGE, 0);
        this.f_19804_.m_135372_(HIDING, false);
        this.f_19804_.m_135372_(FAREWELL, 0);
    }

    /** Survivors never attack: only FloatGoal, LookAtPlayer and RandomLookAround. */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    /** Binds the survivor to a mission and sets its skin and health. */
    public void bind(UUID missionId, int skin, float maxHealth) {
        this.missionId = missionId;
        // floorMod keeps negative input in range: skin -1 gives 3, skin 6 gives 2.
        this.f_19804_.m_135381_(SKIN, Math.floorMod(skin, SKINS));
        // The max health attribute is raised before setting current health, so a maxHealth above
        // the default 20 is not capped.
        this.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        this.m_21153_(maxHealth);
    }

    @Nullable public UUID missionId() { return this.missionId; }
    public int skin() { return this.f_19804_.m_135370_(SKIN); }
    public int stage() { return this.f_19804_.m_135370_(STAGE); }
    public boolean hiding() { return this.f_19804_.m_135370_(HIDING); }

    public void setHiding(boolean hiding) {
        this.f_19804_.m_135381_(HIDING, hiding);
        // Any change of hiding state, on or off, restarts the left-behind tally.
        this.farTicks = 0;
        if (hiding) this.m_21573_().m_26573_();
    }

    public int farewellTicks() { return this.f_19804_.m_135370_(FAREWELL); }

    /** Client-safe (synced): true while the farewell runs. */
    public boolean leaving() { return farewellTicks() > 0; }

    /**
     * Starts the farewell: detaches from the mission, stands still facing the rescuer,
     * and after {@link #FAREWELL_TICKS} vanishes.
     */
    public void farewell(@Nullable ServerPlayer rescuer) {
        // Clearing the mission id first makes mission() empty, so mission damage protection and
        // death reporting stop applying during the farewell.
        this.missionId = null;
        this.rescuer = rescuer == null ? null : rescuer.m_20148_();
        this.f_19804_.m_135381_(HIDING, false);
        this.f_19804_.m_135381_(STAGE, 0);
        // A non-zero FAREWELL makes m_8107_ route every tick to tickFarewell and makes interaction
        // pass.
        this.f_19804_.m_135381_(FAREWELL, FAREWELL_TICKS);
        this.m_20124_(Pose.STANDING);
        this.m_20331_(true); // invulnerable during the farewell
        this.m_21573_().m_26573_();
    }

    private void tickFarewell(ServerLevel level) {
        this.m_21573_().m_26573_();
        // Look at the rescuer.
        Player facing = this.rescuer == null ? null : level.m_46003_(this.rescuer);
        // The rescuer is faced only while in this same level; otherwise the countdown continues
        // without looking.
        if (facing != null && facing.m_9236_() == level) {
            this.m_21563_().m_24960_(facing, 30.0F, 30.0F);
        }
        int left = farewellTicks() - 1;
        // The synced value is floored at 1 so leaving() stays true on the final tick, until vanish
        // removes the entity.
        this.f_19804_.m_135381_(FAREWELL, Math.max(left, 1));
        // With FAREWELL_TICKS 50 removal comes on the 50th farewell tick: values 50..2 count down,
        // and at 1 left becomes 0.
        if (left <= 0) vanish(level);
    }

    /** Particles and sounds at the survivor's position, then removal. */
    private void vanish(ServerLevel level) {
        // Mid-body height.
        double midY = this.m_20186_() + this.m_20206_() * 0.5;
        level.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                12, 0.35, 0.1, 0.35, 0.02);
        level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), midY, this.m_20189_(),
                40, 0.4, 0.7, 0.4, 0.05);
        level.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), midY, this.m_20189_(),
                30, 0.35, 0.6, 0.35, 0.08);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12052_, SoundSource.NEUTRAL, 1.0F, 1.2F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11937_, SoundSource.NEUTRAL, 0.6F, 1.4F);
        this.m_146870_();
    }

    /** Queues a heal that is applied one point per second. */
    public void queueHeal(int amount) {
        this.healPending += amount;
    }

    /** The live mission this survivor belongs to, if it still has a survivor. */
    public Optional<MissionRecord> mission() {
        // Empty on the client or when unbound; a mission that ended or lost its survivor also
        // filters to empty.
        if (this.missionId == null || !(this.m_9236_() instanceof ServerLevel level)) {
            return Optional.empty();
        }
        return MissionService.data(level.m_7654_()).byId(this.missionId)
                .filter(r -> r.state().isLive() && r.hasSurvivor());
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (leaving()) {
            tickFarewell(level);
            return;
        }
        // All work runs every 5 ticks.
        if (this.f_19797_ % 5 != 0) return;

        Optional<MissionRecord> found = mission();
        if (found.isEmpty()) {
            // Mission gone: don't linger.
            this.m_146870_();
            return;
        }
        MissionRecord record = found.get();
        SurvivorState survivor = record.survivor();
        // Position is reported before any early return, so it stays current even while hiding or
        // outside the escort.
        survivor.setLastPos(this.m_20183_());
        // Stage from the time remaining on the survivor's clock.
        long now = level.m_7654_().m_129783_().m_46467_();
        long remaining = survivor.remaining(now);
        // remaining is Long.MAX_VALUE when there is no clock, giving stage 0. At 6000 ticks or
        // less left it is stage 3, at 14400 or less stage 2. Above that it is stage 1 only if a
        // clock end is set.
        int stage = remaining == Long.MAX_VALUE ? 0
                : remaining <= 6_000L ? 3
                : remaining <= 14_400L ? 2
                : (survivor.clockEndsAt() > 0L ? 1 : 0);
        this.f_19804_.m_135381_(STAGE, stage);

        // Slow regen (one point every 10 seconds) while no Monster is within 16 blocks.
        if (this.f_19797_ % 200 == 0 && this.m_21223_() < this.m_21233_()
                && level.m_45976_(Monster.class,
                this.m_20191_().m_82400_(16.0)).isEmpty()) {
            // Regen needs full-health checks first; heal is only attempted when below maximum.
            this.m_5634_(1.0F);
        }
        // Queued heals drain one point per 20 ticks, so queueHeal(5) finishes in 100 ticks.
        if (this.healPending > 0 && this.f_19797_ % 20 == 0) {
            this.m_5634_(1.0F);
            this.healPending--;
        }

        // Hiding ends only through setHiding(false) from outside this tick; here a hider just
        // holds its pose.
        if (record.state() != MissionState.ESCORT || hiding()) {
            // Not following: hold position; a hider stays crouched.
            this.m_20124_(hiding() ? Pose.CROUCHING : Pose.STANDING);
            return;
        }

        ServerPlayer leader = survivor.leader() == null ? null
                : MissionService.playerResolver.apply(level.m_7654_(), survivor.leader());
        // A missing, dead or other-level leader counts as infinitely far, so it feeds the hide
        // tally and never reaches follow.
        double distance = leader == null || leader.m_9236_() != level || !leader.m_6084_()
                ? Double.MAX_VALUE
                : this.m_20270_(leader);

        // Left behind beyond HIDE_DISTANCE for HIDE_AFTER_TICKS: hide.
        if (distance > HIDE_DISTANCE) {
            // Adds 5 per check; HIDE_AFTER_TICKS 200 is reached after 40 checks beyond range.
            this.farTicks += 5;
            if (this.farTicks >= HIDE_AFTER_TICKS) setHiding(true);
            return;
        }
        this.farTicks = 0;

        // leader is non-null here: a null leader set distance to MAX_VALUE and returned above.
        follow(leader, distance, stanceSpeed(leader));
        // Following a sprinting leader makes noise.
        if (leader.m_20142_() && this.f_19797_ % 20 == 0) {
            OutbreakCompat.noisePulse(
                    level, this.m_20183_(), SPRINT_NOISE_LEVEL);
        }
    }

    /**
     * Mirrors the leader's stance: crouches and moves slowly while the leader sneaks,
     * otherwise stands and moves faster when the leader sprints. At stage 3 the speed
     * is reduced further.
     */
    public double stanceSpeed(ServerPlayer leader) {
        double speed;
        if (leader.m_6144_()) {
            this.m_20124_(Pose.CROUCHING);
            speed = 0.45;
        } else {
            this.m_20124_(Pose.STANDING);
            speed = leader.m_20142_() ? 1.2 : 0.9;
        }
        // Stage 3 scales every stance: a sprint 1.2 becomes 0.84 and a sneak 0.45 becomes 0.315.
        if (stage() >= 3) speed *= 0.7;
        return speed;
    }

    private void follow(ServerPlayer leader, double distance, double speed) {
        if (distance < FOLLOW_NEAR) {
            this.m_21573_().m_26573_();
            this.stuckTicks = 0;
            return;
        }
        // Between FOLLOW_NEAR and FOLLOW_FAR an active path is kept to avoid repathing every
        // check.
        if (distance <= FOLLOW_FAR && this.m_21573_().m_26572_()) return;
        boolean pathed = this.m_21573_().m_5624_(leader, speed);
        // Only failure to path while beyond FOLLOW_FAR counts as stuck; any other outcome resets
        // the count.
        if (!pathed && distance > FOLLOW_FAR) {
            this.stuckTicks += 5;
            // stuckTicks reaches 60 after 12 failed checks, about 3 seconds. Past MAX_CATCH_UP the
            // survivor keeps trying and never teleports.
            if (this.stuckTicks >= 60 && distance <= MAX_CATCH_UP) {
                // Stuck within catch-up range: move to the block behind the leader.
                BlockPos behind = leader.m_20183_().m_121945_(leader.m_6350_().m_122424_());
                this.m_6021_(behind.m_123341_() + 0.5, behind.m_123342_(), behind.m_123343_() + 0.5);
                this.stuckTicks = 0;
            }
        } else {
            this.stuckTicks = 0;
        }
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Interaction passes during the farewell so SurvivorService never sees a detached
        // survivor.
        if (leaving()) return InteractionResult.PASS;
        if (!this.m_9236_().m_5776_() && player instanceof ServerPlayer sp) {
            return SurvivorService.interact(this, sp, hand);
        }
        // The client returns SUCCESS without acting; the server result comes from SurvivorService.
        return InteractionResult.SUCCESS;
    }

    /** Players involved in the mission cannot damage the survivor. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only direct hits from an involved player are blocked; other sources, and players once
        // the mission ends, deal damage normally.
        if (source.m_7639_() instanceof ServerPlayer player
                && this.mission().map(r -> r.involves(player.m_20148_())).orElse(false)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel) {
            // Death is reported only while mission() still finds the live mission, so a survivor
            // in its farewell reports nothing.
            this.mission().ifPresent(record -> SurvivorService.onSurvivorDeath(
                    ((ServerLevel) this.m_9236_()).m_7654_(), record));
        }
    }

    /** Cannot be leashed. */
    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceSquared) {
        return false; // never despawns by distance
    }

    @Override
    public boolean m_8023_() {
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.missionId != null) tag.m_128362_("Mission", this.missionId);
        tag.m_128405_("Skin", skin());
        tag.m_128379_("Hiding", hiding());
        tag.m_128405_("HealPending", this.healPending);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing "Mission" tag leaves the survivor unbound, and its first server check removes
        // it.
        this.missionId = tag.m_128403_("Mission") ? tag.m_128342_("Mission") : null;
        this.f_19804_.m_135381_(SKIN, tag.m_128451_("Skin"));
        this.f_19804_.m_135381_(HIDING, tag.m_128471_("Hiding"));
        this.healPending = tag.m_128451_("HealPending");
    }
}
