// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.forgespi.language.IModInfo;

/** One loaded mod: its info and its own (MOD) event bus. */
public class ModContainer {
    private final IModInfo info;
    private final IEventBus bus = new EventBus();

    public ModContainer(IModInfo info) {
        this.info = info;
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    /** Stand-in: the mod's event bus. */
    public IEventBus getEventBus() {
        return bus;
    }
}
