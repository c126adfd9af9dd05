/*
 * Declares five blocks on a deferred register under fok_kaos_missions, each built from its own
 * block class and a Properties chain. register attaches the deferred register to the mod event
 * bus, and the suppliers run at registration time. The lambdas passed to m_60953_ read block state
 * only when called, so DropBoxBlock and SalvageNodeBlock must define the ARMED and STAGE
 * properties that those lambdas query. ModItems and ModBlockEntities look these blocks up through
 * get(), so these entries must be registered before theirs.
 */
package com.welvatra.kaosmissions.registry;

import com.welvatra.kaosmissions.block.DropBoxBlock;
import com.welvatra.kaosmissions.block.FederationRelayBlock;
import com.welvatra.kaosmissions.block.FieldUplinkBlock;
import com.welvatra.kaosmissions.block.RelayMastBlock;
import com.welvatra.kaosmissions.block.SalvageNodeBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    private ModBlocks() {}

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "fok_kaos_missions");

    /**
     * The light level depends on the ARMED state: 9 when armed, 3 otherwise. DROP_BOX shares its
     * other numbers with RELAY_MAST.
     */
    public static final RegistryObject<Block> DROP_BOX = BLOCKS.register("drop_box", () -> new DropBoxBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60913_(-1.0f, 3_600_000.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> state.m_61143_(DropBoxBlock.ARMED) ? 9 : 3)
                    .m_278166_(PushReaction.BLOCK)
                    .m_222994_()
                    .m_60955_()));

    /**
     * The value starts at 9 and rises by 2 for each STAGE step: STAGE 0 gives 9 and STAGE 2 gives
     * 13.
     */
    public static final RegistryObject<Block> SALVAGE_NODE = BLOCKS.register("salvage_node", () -> new SalvageNodeBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283779_)
                    .m_60913_(25.0f, 1200.0f)
                    .m_60918_(SoundType.f_56725_)
                    .m_60953_(state -> 9 + 2 * state.m_61143_(SalvageNodeBlock.STAGE))
                    .m_278166_(PushReaction.BLOCK)
                    .m_222994_()
                    .m_60955_()));

    /**
     * Reads DropBoxBlock.ARMED, not a property declared for this block, so RelayMastBlock's state
     * must carry that same property; armed gives 12 and unarmed gives 4, against DROP_BOX's 9 and
     * 3.
     */
    public static final RegistryObject<Block> RELAY_MAST = BLOCKS.register("relay_mast", () -> new RelayMastBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60913_(-1.0f, 3_600_000.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> state.m_61143_(DropBoxBlock.ARMED) ? 12 : 4)
                    .m_278166_(PushReaction.BLOCK)
                    .m_222994_()
                    .m_60955_()));

    /**
     * The m_60953_ lambda ignores the state and returns 7 for every state.
     */
    public static final RegistryObject<Block> FEDERATION_RELAY =
            BLOCKS.register("federation_relay", () -> new FederationRelayBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283772_)
                            .m_60913_(5.0f, 1200.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> 7)
                            .m_278166_(PushReaction.BLOCK)
                            .m_222994_()
                            .m_60955_()));

    /**
     * Unlike the other four blocks, this chain makes no m_222994_ call, and its m_60953_ lambda
     * returns 5 for every state.
     */
    public static final RegistryObject<Block> FIELD_UPLINK =
            BLOCKS.register("field_uplink", () -> new FieldUplinkBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283772_)
                            .m_60913_(2.0f, 6.0f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> 5)
                            .m_278166_(PushReaction.BLOCK)
                            .m_60955_()));

    /**
     * Must be called on the mod event bus during mod construction; without it no block here is
     * registered and every get() on these fields fails.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
