// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/** Posted when a player uses a hand on something. */
public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    @Nullable private final Direction face;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    /**
     * hand is ignored here; Forge keeps it for getHand().
     */
    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.pos = pos;
        this.face = face;
    }

    public BlockPos getPos() { return pos; }

    @Nullable public Direction getFace() { return face; }

    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    /**
     * Posted before a player right-clicks a block (before the block or the item is used);
     * canceled: neither is used and the cancellation result is returned.
     */
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos, hitVec.m_82434_());
        }

        @Override
        public boolean isCancelable() { return true; }
    }
}
