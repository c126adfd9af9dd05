// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** Posted when a player tries to sleep; a problem set here refuses the sleep. */
public class PlayerSleepInBedEvent extends PlayerEvent {
    @Nullable private Player.BedSleepingProblem result;

    /**
     * pos is dropped here; Forge returns it from getOptionalPos().
     */
    public PlayerSleepInBedEvent(Player player, Optional<BlockPos> pos) {
        super(player);
    }

    /** The problem that refuses the sleep; null = no override. */
    @Nullable public Player.BedSleepingProblem getResultStatus() { return result; }

    public void setResult(@Nullable Player.BedSleepingProblem result) { this.result = result; }
}
