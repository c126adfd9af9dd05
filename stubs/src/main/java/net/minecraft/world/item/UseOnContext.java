// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Using an item on a block face. Stand-in constructor takes the clicked position and face directly. */
public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
                        BlockPos clickedPos, Direction clickedFace) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
    }

    public Level m_43725_() { return level; }
    public Level getLevel() { return m_43725_(); }

    @Nullable public Player m_43723_() { return player; }
    @Nullable public Player getPlayer() { return m_43723_(); }

    public InteractionHand m_43724_() { return hand; }
    public InteractionHand getHand() { return m_43724_(); }

    public ItemStack m_43722_() { return itemStack; }
    public ItemStack getItemInHand() { return m_43722_(); }

    public BlockPos m_8083_() { return clickedPos; }
    public BlockPos getClickedPos() { return m_8083_(); }

    public Direction m_43719_() { return clickedFace; }
    public Direction getClickedFace() { return m_43719_(); }
}
