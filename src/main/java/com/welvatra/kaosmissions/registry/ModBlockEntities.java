/*
 * Declares the mod's block entity types on a deferred register under the fok_kaos_missions
 * namespace, pairing each of DropBoxBlockEntity, SalvageNodeBlockEntity and RelayMastBlockEntity
 * with its block from ModBlocks. Nothing is created until register hands the deferred register to
 * the mod event bus, which then runs each supplier.
 */
package com.welvatra.kaosmissions.registry;

import com.welvatra.kaosmissions.block.DropBoxBlockEntity;
import com.welvatra.kaosmissions.block.RelayMastBlockEntity;
import com.welvatra.kaosmissions.block.SalvageNodeBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fok_kaos_missions");

    /**
     * The supplier calls ModBlocks.DROP_BOX.get() when it runs, so it relies on the block already
     * being registered; called any earlier, the RegistryObject would still be empty.
     */
    public static final RegistryObject<BlockEntityType<DropBoxBlockEntity>> DROP_BOX =
            BLOCK_ENTITIES.register("drop_box", () -> BlockEntityType.Builder
                    .m_155273_(DropBoxBlockEntity::new, ModBlocks.DROP_BOX.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<SalvageNodeBlockEntity>> SALVAGE_NODE =
            BLOCK_ENTITIES.register("salvage_node", () -> BlockEntityType.Builder
                    .m_155273_(SalvageNodeBlockEntity::new, ModBlocks.SALVAGE_NODE.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<RelayMastBlockEntity>> RELAY_MAST =
            BLOCK_ENTITIES.register("relay_mast", () -> BlockEntityType.Builder
                    .m_155273_(RelayMastBlockEntity::new, ModBlocks.RELAY_MAST.get())
                    .m_58966_(null));

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
