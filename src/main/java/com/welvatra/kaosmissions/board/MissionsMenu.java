package com.welvatra.kaosmissions.board;

import com.welvatra.kaosmissions.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The Mission Broker catalogue server-side. Carries the station {@link #pos} so the menu can
 * re-check the player's distance while it is open; walk away and the GUI shuts on its own.
 *
 * Read-only: there are no slots here.
 */
public class MissionsMenu extends AbstractContainerMenu {
    /**
     * Compared against squared distance, so this keeps the player within 8 blocks of the station's
     * centre without taking a square root.
     */
    private static final double MAX_DISTANCE_SQR = 8.0 * 8.0;

    private final BlockPos pos;
    private final boolean fromBoard;
    /** Snapshot of the standing-order roster taken at open time, handed to the screen with the menu. */
    private final List<StandingOrder> orders;

    public MissionsMenu(int id, BlockPos pos, boolean fromBoard) {
        this(id, pos, fromBoard, List.of());
    }

    public MissionsMenu(int id, BlockPos pos, boolean fromBoard, List<StandingOrder> orders) {
        super(ModMenus.MISSIONS.get(), id);
        this.pos = pos;
        this.fromBoard = fromBoard;
        // Copied so later changes to the caller's list cannot alter what this menu hands to the
        // screen.
        this.orders = List.copyOf(orders);
    }

    /** Client-side factory: position, origin and roster ride in on the spawn buffer. */
    public MissionsMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so this reads position, then flag, then roster;
        // that must match the write order in MissionsTab.open.
        this(id, buf.m_130135_(), buf.readBoolean(), readOrders(buf));
    }

    private static List<StandingOrder> readOrders(FriendlyByteBuf buf) {
        // The count comes first on the wire; a list of n orders is followed by exactly n order
        // records.
        int count = buf.m_130242_();
        List<StandingOrder> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) list.add(StandingOrder.read(buf));
        return list;
    }

    public List<StandingOrder> orders() { return orders; }

    public BlockPos pos() { return pos; }

    /** True when the catalogue was opened from the board's MISSIONS tab. */
    public boolean fromBoard() { return fromBoard; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No slots, so shift-click never moves anything and always yields the empty stack.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Vec3.m_82512_ takes the block centre, so 8.0 blocks is measured from the middle of the
        // station block.
        return player.m_20238_(Vec3.m_82512_(pos)) <= MAX_DISTANCE_SQR;
    }
}
