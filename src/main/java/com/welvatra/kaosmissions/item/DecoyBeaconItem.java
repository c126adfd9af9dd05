/*
 * Throws a Decoy Beacon on use. Both sides play the throw sound, but only the server spawns a
 * DecoyBeaconEntity, gives it the used stack and launches it. The use is then counted, and one
 * item is taken unless the player can build instantly.
 */
package com.welvatra.kaosmissions.item;

import com.welvatra.kaosmissions.entity.DecoyBeaconEntity;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Decoy Beacon — a thrown item that places a decoy where it lands.
 */
public class DecoyBeaconItem extends Item {

    public DecoyBeaconItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Played on both sides; with a null player the server does not leave the thrower out.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.DECOY_THROW.get(), SoundSource.PLAYERS, 0.6f, 1.0f);
        if (!level.m_5776_()) {
            DecoyBeaconEntity beacon = new DecoyBeaconEntity(level, player);
            beacon.m_37446_(stack);
            // Launched along the player's pitch and yaw with velocity 1.2 and inaccuracy 1.0; the
            // zero roll offset adds no extra angle.
            beacon.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 1.2f, 1.0f);
            level.m_7967_(beacon);
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // f_35937_ is the instant-build ability, so creative throws leave the stack as it is.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // Success on the client, consume on the server, with the possibly shrunk stack.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both lines are translation keys; the hint shows gray and the vendor line darker.
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.decoy_beacon.hint")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.decoy_beacon.vendor")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
