// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client;

import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The client. There is none until {@link #startLocal} makes one for a player of a running server
 * (the stand-in's "join from this JVM"); {@link #stopLocal} ends it. The window is a fixed GUI-scaled
 * size (427 x 240). A frame ({@link #renderFrame}) draws the HUD overlays
 * and then the open screen into a {@link GuiGraphics}; {@link #saveScreenshot} writes one as a PNG.
 * The client ticks at the end of every server tick (and on {@link #tick}).
 */
public class Minecraft {
    @Nullable
    private static Minecraft instance;
    private static boolean tickHooked;

    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** gui */
    public final ForgeGui f_91065_;

    /**
     * A fixed GUI size; the game derives it from the window size and GUI scale, so it can change
     * at run time.
     */
    private int guiWidth = 427;
    private int guiHeight = 240;
    private int mouseX = -1;
    private int mouseY = -1;

    private Minecraft(ServerPlayer player) {
        this.f_91074_ = new LocalPlayer(player);
        this.f_91065_ = new ForgeGui(this);
    }

    /** getInstance: null while no client runs. */
    @Nullable
    public static Minecraft m_91087_() {
        // Null until startLocal runs; in the game a client instance always exists.
        return instance;
    }

    /** Stand-in: starts the client in this JVM, playing the given (joined) server player. */
    public static synchronized Minecraft startLocal(MinecraftServer server, ServerPlayer player) {
        if (instance != null) stopLocal();
        if (!tickHooked) {
            tickHooked = true;
            MinecraftForge.EVENT_BUS.addListener(TickEvent.ServerTickEvent.class, event -> {
                Minecraft mc = instance;
                if (event.phase == TickEvent.Phase.END && mc != null) mc.tick();
            });
        }
        instance = new Minecraft(player);
        return instance;
    }

    /** Stand-in: ends the client (its screen closes first). */
    public static synchronized void stopLocal() {
        Minecraft mc = instance;
        if (mc == null) return;
        if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
        if (mc.f_91080_ != null) mc.m_91152_(null);
        instance = null;
    }

    /** Stand-in: the server player the local player is tied to. */
    @Nullable
    public ServerPlayer serverPlayer() {
        return f_91074_ == null ? null : f_91074_.serverPlayer();
    }

    /** setScreen: the old screen is told it was removed; the new one is initialised at the window size. */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) old.m_7861_();
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    public void setScreen(@Nullable Screen screen) {
        m_91152_(screen);
    }

    /**
     * One client tick: a container screen whose menu the server has closed (or replaced) is shut,
     * then the open screen ticks.
     */
    public void tick() {
        // The game shuts a container screen when the server's close packet arrives; here the menus
        // are compared each tick.
        if (f_91080_ instanceof AbstractContainerScreen<?> && f_91074_ != null && f_91074_.serverMenu() != null
                && f_91074_.serverPlayer().f_36096_ != f_91074_.serverMenu()) {
            f_91074_.forgetMenu();
            m_91152_(null);
        }
        if (f_91080_ != null) f_91080_.tick();
    }

    /** Stand-in: draws the HUD overlays in their order into g. */
    public void renderHud(GuiGraphics g) {
        f_91065_.render(g, 0.0F);
    }

    /** Stand-in: a new frame with the mouse at (mouseX, mouseY): the HUD, then the screen and its tooltip. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        GuiGraphics g = new GuiGraphics(guiWidth, guiHeight);
        // An opaque sky stands in for the world behind the HUD.
        g.m_280509_(0, 0, guiWidth, guiHeight, 0xFF6E8FB8);
        renderHud(g);
        if (f_91080_ != null) f_91080_.renderWithTooltip(g, mouseX, mouseY, 0.0F);
        return g;
    }

    /** Stand-in: a new frame at the last mouse position. */
    public GuiGraphics renderFrame() {
        return renderFrame(mouseX, mouseY);
    }

    /** Stand-in: renders a frame at the last mouse position and writes it as a PNG. */
    public Path saveScreenshot(Path file) {
        return renderFrame().savePng(file);
    }
}
