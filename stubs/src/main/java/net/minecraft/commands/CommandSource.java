// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes: the server console, a player, or a test's own sink. */
public interface CommandSource {
    /** sendSystemMessage. */
    void m_213846_(Component message);

    /** acceptsSuccess. */
    boolean m_6999_();

    /** acceptsFailure. */
    boolean m_7028_();

    /** shouldInformAdmins (the stand-in has no operators to inform). */
    boolean m_6102_();
}
