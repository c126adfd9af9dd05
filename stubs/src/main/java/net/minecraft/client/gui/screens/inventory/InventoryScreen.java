// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The survival inventory (E). The stand-in's menu has no slots; the panel is drawn as a plain grey
 * box with the slot grid, since textures are not available.
 */
public class InventoryScreen extends EffectRenderingInventoryScreen<AbstractContainerMenu> {
    public InventoryScreen(LocalPlayer player) {
        // The game uses the player's own inventoryMenu; here each screen gets a fresh menu.
        super(new PlayerMenu(), player.m_150109_(), Component.m_237115_("container.crafting"));
        this.f_97728_ = 97;
        this.f_97729_ = 8;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xFFC6C6C6);
        g.m_280637_(x, y, f_97726_, f_97727_, 0xFF555555);
        // Three rows of the main inventory, then the hotbar.
        for (int row = 0; row < 4; row++) {
            int sy = y + (row < 3 ? 84 + row * 18 : 142);
            for (int col = 0; col < 9; col++) {
                int sx = x + 8 + col * 18;
                g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF8B8B8B);
            }
        }
    }

    /** The player's own (client-side) menu; the stand-in keeps no slots in it. */
    private static final class PlayerMenu extends AbstractContainerMenu {
        PlayerMenu() {
            super(null, 0);
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(Player player) {
            return true;
        }
    }
}
