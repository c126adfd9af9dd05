package com.welvatra.kaosmissions.mission;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.api.FlightLocks;
import com.welvatra.augmentprotocol.api.GearApi;
import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.compat.XaeroCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionBriefItem;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The payload's lifecycle on the player: issuing it into the back slot or the
 * inventory, tracking the carrier, the periodic ping, and failing the mission
 * when the carrier dies with it.
 *
 * <p>Flight is locked while the payload is worn ({@link FlightLocks}) and
 * recall while it is carried anywhere ({@link RecallLocks}).
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PayloadHandler {

    private PayloadHandler() {}

    // --- registration ------------------------------------------------------

    public static void bootstrap() {
        FlightLocks.register(PayloadHandler::wearsPayload);
        RecallLocks.register(PayloadHandler::carriesPayload);
        MissionService.onTake(PayloadHandler::onTake);
        MissionService.onEnd(PayloadHandler::onEnd);
    }

    /** When a mission ends, take its payload back from everyone involved. */
    private static void onEnd(MinecraftServer server, MissionRecord record) {
        // Insertion-ordered set, so owner, carrier and helpers are each visited once even when one
        // player fills several roles.
        Set<UUID> crew = new LinkedHashSet<>(record.helpers());
        crew.add(record.owner());
        crew.add(record.carrier());
        for (UUID id : crew) {
            ServerPlayer player = MissionService.playerResolver.apply(server, id);
            if (player == null) {
                continue;
            }
            if (MissionPayloadItem.isPayloadFor(GearApi.backStack(player), record)) {
                clearBack(player);
            }
            // Every inventory slot (main, armour, offhand) and the cursor are scanned here; the back
            // slot is handled just above.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                if (MissionPayloadItem.isPayloadFor(player.m_150109_().m_8020_(i), record)) {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
            if (MissionPayloadItem.isPayloadFor(player.f_36096_.m_142621_(), record)) {
                player.f_36096_.m_142621_().m_41764_(0);
            }
        }
    }

    public static boolean wearsPayload(Player player) {
        // Only a non-pocket payload in the back slot counts as worn, and worn is what locks
        // flight.
        return GearApi.backStack(player).m_41720_() instanceof MissionPayloadItem item && !item.pocket();
    }

    public static boolean carriesPayload(Player player) {
        if (wearsPayload(player)) {
            return true;
        }
        // A payload held on the cursor counts too.
        if (MissionPayloadItem.isPayload(player.f_36096_.m_142621_())) {
            return true;
        }
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (MissionPayloadItem.isPayload(s)) {
                return true;
            }
        }
        // Ends with the offhand item, which is held outside the main inventory list.
        return MissionPayloadItem.isPayload(player.m_21206_());
    }

    // --- take: what the player is handed ------------------------------------

    private static void onTake(ServerPlayer player, MissionRecord record) {
        ItemHandlerHelper.giveItemToPlayer(player, MissionBriefItem.create(record));

        if (record.type().definition().payload().issuedOnTake()) {
            issuePayload(player, record);
        }

        MissionBriefItem.refresh(player);

        // Share the objective as a Xaero waypoint.
        if (record.objective() != null) {
            XaeroCompat.shareCell(player, record.type().displayName().getString() + " objective",
                    record.objective());
        }
    }

    /**
     * Issue the payload for {@code record} to {@code player} — into the back
     * slot for a worn payload, otherwise into the inventory. Stamps the issue
     * time and makes the player the carrier.
     *
     * @return false if the back slot is unavailable or occupied.
     */
    public static boolean issuePayload(ServerPlayer player, MissionRecord record) {
        if (!record.type().definition().payload().worn()) {
            ItemHandlerHelper.giveItemToPlayer(player, MissionPayloadItem.create(record.type(), record.id()));
        } else {
            AugmentSlotContainer container = PlayerAugmentationSystem.getAugmentation(player)
                    .map(augmentation -> augmentation.getSlotContainer()).orElse(null);
            // An occupied back slot is never overwritten; the caller gets false and nothing is
            // stamped.
            if (container == null || !container.getBack().m_41619_()) {
                return false;
            }
            // Slot index 8 is used as the back slot, the same index clearBack and takeWornPayload
            // write to.
            container.setStackInSlot(8, MissionPayloadItem.create(record.type(), record.id()));
            ModNetworking.sendBackSlotSync(player);
        }

        long now = player.m_284548_().m_46467_();
        // The issue and last-held times are stamped together, so the orphan clock starts from
        // issue, and the ping cadence measures from it too.
        record.setCargoIssuedAt(now);
        record.setCargoLastHeldAt(now);
        record.setCarrier(player.m_20148_());
        MissionService.data(player.f_8924_).m_77762_();
        player.m_5661_(Component.m_237110_(
                "item.fok_kaos_missions.payload.issued", record.type().displayName())
                .m_130940_(ChatFormatting.AQUA), true);
        return true;
    }

    /** True when nothing occupies the back slot. */
    public static boolean backSlotFree(ServerPlayer player) {
        return GearApi.backStack(player).m_41619_();
    }

    /**
     * Remove this mission's payload from the player — the back slot for a worn
     * payload, the inventory otherwise — and return whether it was found.
     */
    public static boolean takePayload(ServerPlayer player, MissionRecord record) {
        if (!record.type().definition().payload().worn()) {
            var inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (MissionPayloadItem.isPayloadFor(inv.m_8020_(i), record)) {
                    inv.m_6836_(i, ItemStack.f_41583_);
                    // Removes only the first match; any further copies are left in place.
                    return true;
                }
            }
            return false;
        }
        return takeWornPayload(player, record);
    }

    private static boolean takeWornPayload(ServerPlayer player, MissionRecord record) {
        AugmentSlotContainer container = PlayerAugmentationSystem.getAugmentation(player)
                .map(augmentation -> augmentation.getSlotContainer()).orElse(null);
        if (container == null || !MissionPayloadItem.isPayloadFor(container.getBack(), record)) {
            return false;
        }
        container.setStackInSlot(8, ItemStack.f_41583_);
        ModNetworking.sendBackSlotSync(player);
        return true;
    }

    // --- once a second: carrier upkeep --------------------------------------

    /** Carrier upkeep for pocket payloads in the player's inventory. */
    private static void sweepPocket(MinecraftServer server, ServerPlayer player, long now) {
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack pocket = inv.m_8020_(i);
            if (!(pocket.m_41720_() instanceof MissionPayloadItem pi) || !pi.pocket()) {
                continue;
            }
            Optional<MissionRecord> m = MissionPayloadItem.liveMission(server, pocket)
                    .filter(e -> e.involves(player.m_20148_()));
            if (m.isPresent()) {
                MissionRecord r = m.get();
                r.setCarrier(player.m_20148_());
                r.setCargoLastHeldAt(now);
                MissionService.data(server).m_77762_();
            }
        }
    }

    /** Once a second, per player: carrier upkeep for pocket and back-slot payloads, and clearing a stale back-slot payload. */
    public static void sweepPlayer(MinecraftServer server, ServerPlayer player, long now) {
        sweepPocket(server, player, now);

        ItemStack back = GearApi.backStack(player);
        if (!MissionPayloadItem.isPayload(back)) {
            return;
        }
        Optional<MissionRecord> m = MissionPayloadItem.liveMission(server, back);
        // A payload whose mission has ended, or one belonging to someone else, is cleared from the
        // back slot.
        if (m.isEmpty() || !m.get().involves(player.m_20148_())) {
            // Not a live payload of this player's mission: clear it so the
            // slot frees up and flight unlocks.
            clearBack(player);
            return;
        }
        MissionRecord r = m.get();
        // Wearing the payload makes this player the carrier, taking over from whoever held it
        // before.
        if (!player.m_20148_().equals(r.carrier())) {
            r.setCarrier(player.m_20148_());
        }
        r.setCargoLastHeldAt(now);
        MissionService.data(server).m_77762_();

        long pingTicks = (long) MissionsConfig.PAYLOAD_PING_SECONDS.get() * 20;
        // Fires once per period. The sweep runs every INTERVAL ticks, so the remainder lands below
        // INTERVAL exactly once in each period; zero or less turns the ping off.
        if (pingTicks > 0 && (now - r.cargoIssuedAt()) % pingTicks < MissionTicker.INTERVAL) {
            ping(player.m_284548_(), player);
        }
    }

    /**
     * Chirp to the carrier and, outside an Outbreak dome, raise a noise pulse
     * at their position.
     */
    private static void ping(ServerLevel level, ServerPlayer player) {
        player.m_6330_(ModSounds.PAYLOAD_CHIRP.get(), SoundSource.PLAYERS, 0.5f, 1.7f);
        // No noise pulse is raised inside an Outbreak dome, though the chirp still plays.
        if (!OutbreakCompat.inDome(level, player.m_20183_())) {
            OutbreakCompat.noisePulse(level, player.m_20183_(), MissionsConfig.PAYLOAD_PING_LEVEL.get());
        }
    }

    // --- death -------------------------------------------------------------

    private static void clearBack(ServerPlayer player) {
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(augmentation -> {
            augmentation.getSlotContainer().setStackInSlot(8, ItemStack.f_41583_);
            ModNetworking.sendBackSlotSync(player);
        });
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack back = GearApi.backStack(player);
        Optional<MissionRecord> m = MissionPayloadItem.liveMission(player.f_8924_, back);
        // The back slot takes priority, and only the first live payload in the inventory is
        // considered.
        if (m.isEmpty()) { // Pocket payload.
            var inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                m = MissionPayloadItem.liveMission(player.f_8924_, s);
                if (m.isPresent()) {
                    break;
                }
            }
        }
        // Only fails the mission if the dead player is part of it; someone else's payload fails
        // nothing here.
        m.filter(e -> e.involves(player.m_20148_()))
                .ifPresent(e -> MissionService.fail(player.f_8924_, e,
                        player.m_36316_().getName() + " died with the payload",
                        Component.m_237110_("mission.fok_kaos_missions.failed.reason.died",
                                player.m_5446_())));
    }

    // --- open container ----------------------------------------------------

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        purgeStale(player.f_8924_, event.getContainer());
    }

    /**
     * Void every stale payload item in a container's slots, returning how many
     * were removed. Player inventory slots are left alone.
     */
    public static int purgeStale(MinecraftServer server, AbstractContainerMenu menu) {
        int removed = 0;
        for (Slot slot : menu.f_38839_) {
            // Slots backed by the player's Inventory are skipped; only the container's own slots
            // are purged.
            if (slot.f_40218_ instanceof Inventory) {
                continue;
            }
            ItemStack stack = slot.m_7993_();
            if (MissionPayloadItem.isPayload(stack) && MissionPayloadItem.liveMission(server, stack).isEmpty()) {
                slot.m_5852_(ItemStack.f_41583_);
                // Marks the slot changed so the menu passes the removal on.
                slot.m_6654_();
                removed++;
            }
        }
        return removed;
    }

    // --- pickup ------------------------------------------------------------

    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        ItemStack stack = event.getItem().m_32055_();
        // The payload check comes first, so ordinary item pickups exit before any mission lookup.
        if (!MissionPayloadItem.isPayload(stack)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Optional<MissionRecord> m = MissionPayloadItem.liveMission(player.f_8924_, stack);
        if (m.isEmpty() || !m.get().involves(player.m_20148_())) {
            // Stale payload, or one from a mission this player isn't part of.
            event.setCanceled(true);
            return;
        }
        MissionRecord r = m.get();
        r.setCarrier(player.m_20148_());
        r.setCargoLastHeldAt(player.m_284548_().m_46467_());
        MissionService.data(player.f_8924_).m_77762_();
    }
}
