// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A mob with goals, target goals, a (straight-line) navigation and a look control. aiStep runs,
 * on the server and unless NoAI: target goals, goals, navigation, look control.
 */
public abstract class Mob extends LivingEntity {

    /** goalSelector (public through Forge's access transformer). */
    public final GoalSelector f_21345_;
    /** targetSelector (public through Forge's access transformer). */
    public final GoalSelector f_21346_;

    private final PathNavigation navigation;
    private final LookControl lookControl;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.navigation = m_6037_(level);
        this.lookControl = new LookControl(this);
        if (level != null && !level.m_5776_()) {
            this.m_8099_();
        }
    }

    /** createMobAttributes: living defaults plus follow range and attack knockback. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.ATTACK_KNOCKBACK);
    }

    /** registerGoals: called once from the constructor (server side). */
    protected void m_8099_() {}

    /** createNavigation. */
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return navigation; }

    public LookControl m_21563_() { return lookControl; }

    @Nullable public LivingEntity m_5448_() { return target; }

    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }
    public void setTarget(@Nullable LivingEntity target) { m_6710_(target); }

    public void m_21530_() { this.persistenceRequired = true; }
    public void setPersistenceRequired() { m_21530_(); }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    public boolean m_6573_(Player player) { return !persistenceRequired; }

    public boolean m_6785_(double distanceToClosestPlayerSqr) { return true; }

    public boolean m_8023_() { return false; }

    /** finalizeSpawn: initialise a fresh mob before it is added; hands back the group data. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        // Returns the data untouched; the game's version also rolls a follow-range bonus and
        // left-handedness.
        return spawnData;
    }
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        return m_6518_(level, difficulty, reason, spawnData, tag);
    }

    /** mobInteract: PASS by default. */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().m_5776_() || noAi || m_213877_()) return;
        // A dead or removed target is dropped before the goals look at it.
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) target = null;
        // The game's server AI step also ticks sensing, the move control and the jump control;
        // only these four run here.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        navigation.m_7638_();
        lookControl.m_8128_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.noAi = tag.m_128471_("NoAI");
    }
}
