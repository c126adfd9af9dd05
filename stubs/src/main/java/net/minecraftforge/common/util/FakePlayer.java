// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;

/**
 * A server player that no client controls (FakePlayerFactory hands these out). It is not in the
 * player list nor in the level's players, does not tick, cannot be hurt, does not die, and
 * swallows messages, sounds and stats. Its connection is non-null but sends nothing.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level.m_7654_(), level, name);
    }

    @Override
    public void m_213846_(Component message) {}

    @Override
    public void m_5661_(Component message, boolean actionBar) {}

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public void m_36246_(Stat<?> stat) {}

    @Override
    public boolean m_6673_(DamageSource source) { return true; }

    @Override
    public void m_6667_(DamageSource source) {}

    @Override
    public void m_8119_() {}
}
