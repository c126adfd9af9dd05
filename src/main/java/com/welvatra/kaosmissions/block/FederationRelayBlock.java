package com.welvatra.kaosmissions.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Federation Relay a held relay run leaves behind. Its break gate and
 * saved entry live in {@link com.welvatra.kaosmissions.relay.RelayService}.
 */
public class FederationRelayBlock extends Block {

    /**
     * This block has no overrides; its behaviour is handled in RelayService.
     */
    public FederationRelayBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
