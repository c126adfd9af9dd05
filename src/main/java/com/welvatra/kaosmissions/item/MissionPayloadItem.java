package com.welvatra.kaosmissions.item;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A mission-bound payload. A stack whose mission is no longer live is removed,
 * both from a player's inventory and from the ground. Payloads that are not
 * pocket payloads can only be carried for {@code payload_shoulder_seconds},
 * after which they are dropped.
 */
public class MissionPayloadItem extends Item {

    /**
     * Root NBT key. Payloads without it read as blank, and the inventory tick removes them.
     */
    public static final String TAG = "FokMission";
    private static final String SHOULDER = "ShoulderTicks";

    private final MissionType type;

    public MissionPayloadItem(MissionType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public MissionType type() {
        return type;
    }

    public static ItemStack create(MissionType type, UUID missionId) {
        ItemStack stack = new ItemStack(type.definition().payload().item().get());
        CompoundTag t = stack.m_41698_(TAG);
        t.m_128362_("MissionId", missionId);
        return stack;
    }

    /** True for any payload stack, bound or not, live or orphaned. */
    public static boolean isPayload(ItemStack stack) {
        return stack.m_41720_() instanceof MissionPayloadItem;
    }

    public static Optional<UUID> missionId(ItemStack stack) {
        CompoundTag t = stack.m_41737_(TAG);
        return t != null && t.m_128403_("MissionId")
                ? Optional.of(t.m_128342_("MissionId"))
                : Optional.empty();
    }

    /** Whether this stack is THIS mission's payload. */
    public static boolean isPayloadFor(ItemStack stack, MissionRecord record) {
        return isPayload(stack) && missionId(stack).filter(record.id()::equals).isPresent();
    }

    /** The mission this stack is bound to, if it is still live. Bound to the
     *  MISSION rather than the type, so the payload of an earlier run cannot
     *  satisfy a later objective. */
    public static Optional<MissionRecord> liveMission(
            MinecraftServer server, ItemStack stack) {
        return missionId(stack)
                .flatMap(id -> MissionService.data(server).byId(id))
                .filter(r -> r.state().isLive());
    }

    /** Whether this stack belongs in a pocket rather than being carried on the shoulder. */
    public boolean pocket() {
        // Payloads marked worn are shoulder-carried and carry the time limit. All others are
        // pocket payloads.
        return !type.definition().payload().worn();
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.m_5776_() || !(entity instanceof ServerPlayer player)) return;

        Optional<MissionRecord> mission = liveMission(player.f_8924_, stack);
        // A missing id, an unknown id or a settled mission all count as no live mission.
        if (mission.isEmpty()) {
            // A payload with no running mission is removed from its slot.
            stack.m_41764_(0);
            return;
        }

        if (pocket()) return; // pocket payloads have no carry limit

        // The counter lives on the stack, so it survives slot moves and is tied to that stack, not
        // the player.
        int ticks = stack.m_41698_(TAG).m_128451_(SHOULDER) + 1;
        // Seconds are turned into ticks at 20 per second. At 0 seconds the payload drops on
        // its first tick.
        if (ticks >= MissionsConfig.PAYLOAD_SHOULDER_SECONDS.get() * 20) {
            // The counter is cleared before dropping, so whoever picks it up starts a full carry
            // window again.
            stack.m_41698_(TAG).m_128473_(SHOULDER);
            ItemEntity dropped = new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack.m_41777_());
            stack.m_41764_(0);
            // 40 ticks, two seconds, before the dropped payload can be picked up again, so it is
            // not grabbed straight back.
            dropped.m_32010_(40);
            level.m_7967_(dropped);
            player.m_5661_(
                    Component.m_237115_("item.fok_kaos_missions.payload.dropped")
                            .m_130940_(ChatFormatting.RED),
                    true);
        } else {
            stack.m_41698_(TAG).m_128405_(SHOULDER, ticks);
            // The warning fires once, two seconds into the carry.
            if (ticks == 40) {
                player.m_5661_(
                        Component.m_237115_("item.fok_kaos_missions.payload.shoulder")
                                .m_130940_(ChatFormatting.YELLOW), true);
            }
        }
    }

    /**
     * A dropped payload without a live mission is discarded; checked once a
     * second.
     */
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Checked every 20 ticks, which is once a second, to limit mission lookups per item on the
        // ground.
        if (!entity.m_9236_().m_5776_() && entity.m_9236_().m_7654_() != null
                && entity.f_19797_ % 20 == 0
                && liveMission(entity.m_9236_().m_7654_(), stack).isEmpty()) {
            entity.m_146870_();
            // Returning true stops the rest of the item entity's update for that tick.
            return true;
        }
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("item.fok_kaos_missions.payload.bound",
                        type.displayName())
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(pocket()
                        ? "item.fok_kaos_missions.payload.rules.pocket"
                        : "item.fok_kaos_missions.payload.rules")
                .m_130940_(ChatFormatting.DARK_GRAY));
        if (missionId(stack).isEmpty()) {
            tooltip.add(Component.m_237115_("item.fok_kaos_missions.payload.blank")
                    .m_130940_(ChatFormatting.RED));
        }
    }
}
