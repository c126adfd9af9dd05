// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
