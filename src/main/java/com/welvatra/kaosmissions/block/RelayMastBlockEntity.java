package com.welvatra.kaosmissions.block;

import com.welvatra.kaosmissions.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The relay mast's binding: a Drop Box entity of the mast's own type. */
public class RelayMastBlockEntity extends DropBoxBlockEntity {

    /**
     * The RELAY_MAST type goes to the protected constructor, so the mast's ticker accepts this
     * entity.
     */
    public RelayMastBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RELAY_MAST.get(), pos, state);
    }
}
