/*
 * Defines a throwable jammer item and the server-side helpers for where it lands. Using the item
 * plays a throw sound and, on the server only, launches a projectile that carries the held stack.
 * It also counts the use and takes one item unless the player has instant-build. The static
 * helpers check a landing point against the thrower, start a pursuit jam of JAM_TICKS, and report
 * each outcome in an overlay message.
 */
package com.welvatra.kaosmissions.item;

import com.welvatra.kaoshunter.api.Pursuits;
import com.welvatra.kaosmissions.entity.SignalJammerEntity;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Signal Jammer — a thrown item that jams the thrower's pursuit for a while.
 */
public class SignalJammerItem extends Item {
    /** Jam window in ticks (one minute). */
    public static final int JAM_TICKS = 1200;

    /** Landing radius, in blocks, around the thrower. */
    public static final double RANGE = 32.0;

    public SignalJammerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.JAMMER_THROW.get(), SoundSource.PLAYERS, 0.6f, 1.0f);
        // Only the server spawns the projectile, so the client never creates a copy of its own.
        if (!level.m_5776_()) {
            SignalJammerEntity jammer = new SignalJammerEntity(level, player);
            // The stack goes to the projectile before its count is reduced further down.
            jammer.m_37446_(stack);
            // The projectile takes the player's current pitch and yaw, with speed 1.2 and spread
            // 1.0.
            jammer.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 1.2f, 1.0f);
            level.m_7967_(jammer);
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // A player with the instant-build ability keeps the item.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /** True when a landing spot answers to the thrower — same dimension, in range. */
    public static boolean inRange(ServerPlayer thrower, Level level, Vec3 landing) {
        // Squared distances avoid a square root: 32 × 32 = 1024, so a landing 30 blocks away (900)
        // passes and one 33 blocks away (1089) fails. A different level object fails before any
        // distance is checked.
        return thrower.m_9236_() == level
                && thrower.m_20182_().m_82557_(landing) <= RANGE * RANGE;
    }

    /** Tells the thrower the jammer came down out of range. */
    public static void outOfRange(ServerPlayer thrower) {
        thrower.m_5661_(Component.m_237115_("item.fok_kaos_missions.signal_jammer.out_of_range")
                .m_130940_(ChatFormatting.GRAY), true);
    }

    /** Apply the jam window and tell the thrower what happened. Returns what the jam reported. */
    public static int jam(ServerPlayer thrower) {
        int jammed = Pursuits.jamFor(thrower, JAM_TICKS);
        // Any positive value from jamFor counts as jammed and shows in aqua. Zero or less shows
        // the "nothing" message in gray.
        thrower.m_5661_(Component.m_237115_(jammed > 0
                        ? "item.fok_kaos_missions.signal_jammer.jammed"
                        : "item.fok_kaos_missions.signal_jammer.nothing")
                .m_130940_(jammed > 0 ? ChatFormatting.AQUA : ChatFormatting.GRAY), true);
        return jammed;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.signal_jammer.hint")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.decoy_beacon.vendor")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
