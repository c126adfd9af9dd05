/*
 * Builds and maintains a brief item that keeps a mission id and a readout in its own tag. update
 * writes state, timers, reward, pursuer, coarse cell, bearing and distance band from a mission
 * record, and refresh runs update over the whole inventory. Using the item binds a blank brief,
 * refreshes, then shows a summary in the action bar. The exception is an owner sneak-using their
 * own mission's brief, which goes through a two-use abandon confirmation held in a static map.
 * Using it on another player requests a join, and the name and tooltip read only the stored tag,
 * so they show what the last refresh wrote.
 */
package com.welvatra.kaosmissions.item;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaosmissions.intel.PursuitBridge;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The mission brief: right-click reports the mission state, the bearing and a
 * distance band to the objective, plus the coarse map cell in the tooltip,
 * never the raw coordinates. Sneak-using the owner's own brief abandons the
 * mission, after a confirmation.
 */
public class MissionBriefItem extends Item {

    /**
     * Name of the sub-tag holding every field this class reads and writes; missionId, summary, the
     * name and the tooltip all treat its absence as a blank brief.
     */
    public static final String TAG = "FokMissionBrief";
    /**
     * Cell size in blocks; cell corners are rounded down to multiples of it, so x = -300 gives
     * floorDiv(-300, 256) = -2 and a corner of -512, shown in the tooltip as -512 to -256.
     */
    public static final int CELL = 256;

    /** The abandon use reports "are you sure" on the first use and abandons on
     *  the second, within this many ticks. Keyed by player UUID. */
    private static final Map<UUID, Long> ABANDON_ARMED = new HashMap<>();
    /**
     * Compared as now - armedAt > 100, so a second sneak-use up to exactly 100 game ticks (five
     * seconds at 20 ticks per second) after arming still abandons, and any later use re-arms
     * instead.
     */
    private static final long ABANDON_CONFIRM_TICKS = 100L;

    public MissionBriefItem(Properties properties) {
        super(properties);
    }

    /** The mission this brief is bound to, if it has been issued one. */
    public static Optional<UUID> missionId(ItemStack stack) {
        // Both the sub-tag and its MissionId entry must be present; a stack with neither, or with
        // only readout fields, reads as unbound.
        CompoundTag t = stack.m_41737_(TAG);
        return t != null && t.m_128403_("MissionId")
                ? Optional.of(t.m_128342_("MissionId"))
                : Optional.empty();
    }

    /**
     * Issues a brief already bound to the record, with the type id that the name and tooltip key
     * off; the readout stays empty until update runs.
     */
    public static ItemStack create(MissionRecord record) {
        ItemStack stack = new ItemStack(ModItems.MISSION_BRIEF.get());
        CompoundTag t = stack.m_41698_(TAG);
        t.m_128362_("MissionId", record.id());
        t.m_128359_("Type", record.type().id());
        return stack;
    }

    /**
     * Writes the readout for one stack. A null or no-longer-live record leaves only a State
     * ("closed" for null) and clears Bearing and Band, which is what makes summary report the
     * brief as closed.
     */
    public static void update(ItemStack stack, ServerPlayer player, @Nullable MissionRecord record) {
        CompoundTag t = stack.m_41698_(TAG);
        if (record == null || !record.state().isLive()) {
            t.m_128359_("State", record == null ? "closed" : record.state().id());
            t.m_128473_("Bearing");
            t.m_128473_("Band");
            return;
        }
        t.m_128359_("State", record.state().id());
        // These fields are written only on the live path; the early return above leaves them as
        // they were.
        t.m_128379_("Unmarked", record.unmarkedSite());
        t.m_128356_("ExpiresAt", record.expiresAt());
        t.m_128405_("Reward", record.type().definition().rewardCredits().getAsInt());
        t.m_128359_("Pursuer", record.pursuerMark());
        // A downed pursuer overrides the band with "down"; an empty band is later shown with the
        // tooltip's "unknown" pursuer text.
        t.m_128359_("PursuitBand", record.pursuerDown() ? "down" : record.pursuitBand());

        BlockPos target = record.objective();
        if (target == null) { // no objective to point at
            t.m_128473_("Bearing");
            t.m_128473_("Band");
            return;
        }
        // The coarse cell, never the coordinate.
        t.m_128405_("CellX", Math.floorDiv(target.m_123341_(), CELL) * CELL);
        t.m_128405_("CellZ", Math.floorDiv(target.m_123343_(), CELL) * CELL);
        // The +0.5 measures to the block centre, and only the horizontal distance picks the band,
        // so height difference is ignored.
        double dx = target.m_123341_() + 0.5 - player.m_20185_();
        double dz = target.m_123343_() + 0.5 - player.m_20189_();
        // In another dimension the bearing reads "elsewhere", while the band is still computed
        // from the raw X/Z difference.
        t.m_128359_("Bearing", bearing(player, record, target));
        t.m_128359_("Band", band(Math.sqrt(dx * dx + dz * dz)));
    }

    /**
     * Ordered clockwise from south in 45-degree steps to match Minecraft yaw, so the index is the
     * rounded yaw / 45 taken modulo 8.
     */
    private static final String[] BEARINGS = {"south", "south_west", "west", "north_west",
            "north", "north_east", "east", "south_east"};

    public static String bearing(ServerPlayer player, MissionRecord record, BlockPos target) {
        // With the objective in another dimension, no direction applies, so a fixed "elsewhere"
        // key is returned.
        if (!player.m_9236_().m_46472_().equals(record.dimension())) return "elsewhere";
        double dx = target.m_123341_() + 0.5 - player.m_20185_();
        double dz = target.m_123343_() + 0.5 - player.m_20189_();
        // Minecraft yaw: 0 = south (+Z), 90 = west; bearing is where the
        // player would be facing to see the target.
        double yaw = Math.toDegrees(Math.atan2(-dx, dz));
        // Worked example: a target 10 blocks east gives dx = 10, dz = 0, atan2(-10, 0) = -90
        // degrees, slice -2; a target due north gives a yaw of 180 or -180 and a slice of 4 or -4.
        int slice = (int) Math.round(yaw / 45.0);
        // floorMod maps the negative slices that eastward targets produce into 0 to 7, so -2 gives
        // 6 ("east") and both 4 and -4 give 4 ("north").
        return BEARINGS[Math.floorMod(slice, 8)];
    }

    /**
     * Upper bounds are exclusive: 95.9 is close, 96 is near, 512 is far, and 1000 or more is
     * very_far; the results become translation key suffixes.
     */
    static String band(double distance) {
        if (distance < 96) return "close";
        if (distance < 256) return "near";
        if (distance < 512) return "mid";
        return distance < 1000 ? "far" : "very_far";
    }

    /**
     * Keeps every brief in a player's inventory current. Briefs not bound
     * to the player's live mission are reported as closed, or with the archived
     * outcome of the mission they name, rather than left stale.
     */
    public static void refresh(ServerPlayer player) {
        // The player's live mission, owned or joined; null when they are on none, which sends
        // every brief down the closed path.
        MissionRecord mine = MissionService.involving(player).orElse(null);
        // Every inventory slot is walked, so a brief held in the offhand is refreshed too.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            // Briefs are found by item class, and each brief stack is handled on its own.
            if (!(stack.m_41720_() instanceof MissionBriefItem)) continue;
            // A brief is bound to one mission: only the live record it actually
            // names may drive its readout.
            Optional<UUID> bound = missionId(stack);
            // Only a brief whose stored id equals the current mission's id gets the full readout;
            // an unbound brief has an empty id and never matches.
            if (mine != null && bound.filter(mine.id()::equals).isPresent()) {
                update(stack, player, mine);
            } else {
                // Writes "closed" and clears the readout, which the archived lookup below may then
                // overwrite; a blank brief has no id to look up and stays closed.
                update(stack, player, null);
                // If the bound mission has settled, its archived outcome stands in.
                bound.flatMap(id -> MissionService.data(player.f_8924_).archivedState(player.m_20148_(), id))
                        .ifPresent(s -> stack.m_41698_(TAG).m_128359_("State", s));
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client, or for a player that is not a ServerPlayer, nothing happens beyond a
        // sided success result for the hand.
        if (level.m_5776_() || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        // Fetched before binding and used only for the abandon check, which needs the mission the
        // player owns rather than one they joined; may be null.
        MissionRecord owned = MissionService.owned(sp);
        // A blank brief is bound to the mission the player is on at first use.
        if (missionId(stack).isEmpty()) {
            // If the player is on no mission the brief stays blank and the summary below reports
            // it closed.
            MissionService.involving(sp).ifPresent(m -> {
                CompoundTag t = stack.m_41698_(TAG);
                t.m_128362_("MissionId", m.id());
                t.m_128359_("Type", m.type().id());
            });
        }
        // A sneak-use on a brief of another mission, or by a player who does not own one, falls
        // through to the normal readout.
        if (player.m_6144_() && owned != null
                && missionId(stack).filter(owned.id()::equals).isPresent()) {
            // Abandoning is two-step: the first sneak-use arms a confirmation;
            // a second within the window actually abandons.
            long now = level.m_46467_();
            // The arming time is keyed by player, not by stack, so the confirming use can come
            // from any brief bound to the same owned mission.
            Long armedAt = ABANDON_ARMED.get(player.m_20148_());
            if (armedAt == null || now - armedAt > ABANDON_CONFIRM_TICKS) {
                ABANDON_ARMED.put(player.m_20148_(), now);
                sp.m_5661_(
                        Component.m_237115_("item.fok_kaos_missions.brief.abandon_confirm")
                                .m_130940_(ChatFormatting.RED), true);
            } else {
                // Cleared before abandoning so a further sneak-use starts a new confirmation.
                ABANDON_ARMED.remove(player.m_20148_());
                MissionService.abandon(sp);
            }
            // This path does not refresh the readout itself.
            return InteractionResultHolder.m_19096_(stack);
        }
        // Refreshes every brief, this one included, so summary reads the freshly written tag; the
        // binding above has to come first or a blank brief would still read closed.
        refresh(sp);
        sp.m_5661_(summary(stack), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
                                     LivingEntity target, InteractionHand hand) {
        // Using the brief on another player asks them to join the mission.
        if (player instanceof ServerPlayer sp && target instanceof ServerPlayer helper) {
            // The returned result both picks the message colour and supplies the message shown to
            // the user; the helper is told only on OK.
            var result = MissionService.join(sp, helper, true);
            sp.m_5661_(result.message().m_6881_().m_130940_(
                    result == MissionService.JoinResult.OK ? ChatFormatting.GREEN : ChatFormatting.RED), true);
            if (result == MissionService.JoinResult.OK) {
                helper.m_5661_(Component
                        .m_237115_("mission.fok_kaos_missions.join.ok").m_130940_(ChatFormatting.GREEN), true);
            }
            // Returns a consume-style result on the server; on the client the player is not a
            // ServerPlayer, so the use passes.
            return InteractionResult.m_19078_(false);
        }
        return InteractionResult.PASS;
    }

    /**
     * Bearing marks a live readout with an objective; without it (closed, no objective, or never
     * refreshed) the short closed message is used, otherwise State, Bearing and Band become
     * translation key suffixes.
     */
    private static Component summary(ItemStack stack) {
        CompoundTag t = stack.m_41737_(TAG);
        if (t == null || !t.m_128441_("Bearing")) {
            return Component.m_237115_(
                    "item.fok_kaos_missions.brief.closed");
        }
        return Component.m_237110_(
                "item.fok_kaos_missions.brief.bearing",
                Component.m_237115_(
                        "item.fok_kaos_missions.brief.state." + t.m_128461_("State")),
                Component.m_237115_(
                        "item.fok_kaos_missions.brief.bearing." + t.m_128461_("Bearing")),
                Component.m_237115_(
                        "item.fok_kaos_missions.brief.band." + t.m_128461_("Band")));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag t = stack.m_41737_(TAG);
        // Named after the stored Type, which create and first-use binding write; a stack without
        // it keeps the default item name.
        return t != null && t.m_128441_("Type")
                ? Component.m_237110_("item.fok_kaos_missions.mission_brief.named",
                        MissionType.byId(t.m_128461_("Type")).displayName())
                : super.m_7626_(stack);
    }

    /**
     * Built only from the stored tag, so it shows whatever the last update or refresh wrote; lines
     * are appended in a fixed order, and the hint always closes the list.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        CompoundTag t = stack.m_41737_(TAG);
        if (t == null || !t.m_128441_("Type")) {
            tooltip.add(Component.m_237115_("item.fok_kaos_missions.brief.blank")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        String state = t.m_128461_("State");
        // A bound brief that was never updated has an empty State and is shown as outbound; only
        // the outbound, returning, extracting and uplink states are coloured green.
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.brief.state."
                        + (state.isEmpty() ? "outbound" : state))
                .m_130940_(MissionState.OUTBOUND.id().equals(state) || MissionState.RETURNING.id().equals(state)
                        || MissionState.EXTRACTING.id().equals(state)
                        || MissionState.UPLINK.id().equals(state)
                        ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        if (t.m_128441_("CellX")) {
            // Shows the cell as its corner and that corner plus CELL, rather than the objective
            // block itself.
            tooltip.add(Component.m_237110_("item.fok_kaos_missions.brief.cell",
                    t.m_128451_("CellX"), t.m_128451_("CellZ"),
                    t.m_128451_("CellX") + CELL, t.m_128451_("CellZ") + CELL)
                    .m_130940_(ChatFormatting.AQUA));
        }
        if (t.m_128441_("Bearing")) {
            tooltip.add(Component.m_237110_("item.fok_kaos_missions.brief.heading",
                    Component.m_237115_("item.fok_kaos_missions.brief.bearing." + t.m_128461_("Bearing")),
                    Component.m_237115_("item.fok_kaos_missions.brief.band." + t.m_128461_("Band")))
                    .m_130940_(ChatFormatting.DARK_AQUA));
        }
        // An absent Unmarked key reads as false, so no line is added.
        if (t.m_128471_("Unmarked")) {
            tooltip.add(Component.m_237115_("item.fok_kaos_missions.brief.unmarked")
                    .m_130940_(ChatFormatting.YELLOW));
        }
        if (t.m_128441_("Reward")) {
            tooltip.add(Component.m_237110_("item.fok_kaos_missions.brief.reward",
                    CreditsApi.format(t.m_128451_("Reward")))
                    .m_130940_(ChatFormatting.GOLD));
        }
        // An absent Pursuer key reads as an empty string, so this line appears only after a live
        // update stored a non-empty mark.
        if (!t.m_128461_("Pursuer").isEmpty()) {
            String pursuitBand = t.m_128461_("PursuitBand");
            tooltip.add(Component.m_237110_("item.fok_kaos_missions.brief.pursuer",
                            PursuitBridge.markName(t.m_128461_("Pursuer")),
                            Component.m_237115_("item.fok_kaos_missions.brief.pursuer."
                                    + (pursuitBand.isEmpty() ? "unknown" : pursuitBand)))
                    .m_130940_(ChatFormatting.RED));
        }
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.brief.hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
