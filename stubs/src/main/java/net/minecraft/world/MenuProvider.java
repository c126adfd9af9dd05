// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that can open a menu: a title plus the menu factory. */
public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
