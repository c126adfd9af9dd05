// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A widget pressed by a click, or by Enter / Space while focused. Drawn as a plain box with its label. */
public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_ || !isFocused()) return false;
        // Enter, Space, keypad Enter
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            m_5691_();
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        int face = !f_93623_ ? 0xFF2C2C2C : f_93622_ || isFocused() ? 0xFF8C8CB4 : 0xFF6F6F6F;
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, face);
        g.m_280637_(x, y, f_93618_, f_93619_, f_93622_ && f_93623_ ? 0xFFFFFFFF : 0xFF000000);
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc != null ? mc.f_91062_ : new Font();
        String label = font.m_92834_(m_6035_().getString(), Math.max(0, f_93618_ - 4));
        int tx = x + (f_93618_ - font.m_92895_(label)) / 2;
        int ty = y + (f_93619_ - 8) / 2;
        g.m_280488_(font, label, tx, ty, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /**
     * Empty here; the game's button adds its label and usage hints to narration.
     */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }
}
