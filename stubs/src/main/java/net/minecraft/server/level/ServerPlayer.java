// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;

/**
 * A player on the server. Chat lines, action-bar text and titles sent to it are printed as
 * {@code [<name>] <text>} (FakePlayer overrides them all to do nothing). On death it posts
 * LivingDeathEvent and then respawns where it stands with full health.
 */
public class ServerPlayer extends Player implements CommandSource {
    /** server (both spellings are read; the same object). */
    public final MinecraftServer f_8924_;
    public final MinecraftServer server;
    /** connection (both spellings are read; assign through {@link #setConnection}). */
    public ServerGamePacketListenerImpl f_8906_;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new net.minecraft.core.BlockPos(0, 64, 0), 0.0F, profile);
        this.f_8924_ = server;
        this.server = server;
        setConnection(new ServerGamePacketListenerImpl(server, this));
    }

    /** Stand-in: sets both connection fields. */
    public void setConnection(ServerGamePacketListenerImpl connection) {
        this.f_8906_ = connection;
        this.connection = connection;
    }

    /** serverLevel: the level as a ServerLevel. */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }

    /** Stand-in: prints one line for this player. */
    public void print(Component message) {
        System.out.println("[" + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public void m_213846_(Component message) { print(message); }

    @Override
    public boolean m_6999_() { return true; }

    @Override
    public boolean m_7028_() { return true; }

    @Override
    public boolean m_6102_() { return true; }

    /** createCommandSourceStack (declared on Entity in the game): permission 0, the stand-in has no operators. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, f_8924_, this, 0);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) { print(message); }

    /** moveTo: plain move (the real one also resets the client's position). */
    @Override
    public void m_6027_(double x, double y, double z) {
        super.m_6027_(x, y, z);
    }

    /** die: LivingDeathEvent, then a "You died" line and respawn in place. */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (f_20890_ && !(this instanceof FakePlayer)) {
            print(Component.m_237113_("You died"));
            this.f_20890_ = false;
            this.f_20919_ = 0;
            this.m_21153_(m_21233_());
            this.m_20124_(net.minecraft.world.entity.Pose.STANDING);
        }
    }
}
