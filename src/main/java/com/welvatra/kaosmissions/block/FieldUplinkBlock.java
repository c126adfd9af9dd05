package com.welvatra.kaosmissions.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The Field Uplink, crafted from the three schematics; a survivor can be delivered to it. */
public class FieldUplinkBlock extends Block {

    /**
     * The block has no behaviour of its own; delivery is handled outside it.
     */
    public FieldUplinkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
