/*
 * Registers an operator-only Brigadier command tree when Forge fires its command-registration
 * event. Each subcommand runs either on the calling player or on an explicit player argument, and
 * both forms end in the same handler. Handlers look up the target's mission through
 * MissionService, act on it through MissionService, AmbushScheduler or FightDirector, and then
 * send a text reply. Handlers return 1 on success and 0 when there is no mission or the action is
 * refused, except clearAll, which returns how many missions it ended.
 */
package com.welvatra.kaosmissions.command;

import com.welvatra.kaosmissions.ambush.AmbushScheduler;
import com.welvatra.kaosmissions.ambush.FightDirector;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.Objective;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Admin/debug command {@code /fokmissions}, locked at permission level 2. Lets an operator take/abandon
 * missions on anyone's behalf, force completion, clear missions, reset stock, trigger ambush rolls and
 * fights, and dump a per-field inspection of the mission: node/box positions, mission id and state,
 * expiry and ambush timers, owner/carrier/helper assignment, and the ambush history counters.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FokMissionsCommand {
    /**
     * All members are static, so the constructor is private and no instances are made.
     */
    private FokMissionsCommand() {
    }

    /**
     * Forge calls this through the class-level EventBusSubscriber annotation; register is public,
     * so the same tree can also be attached to another dispatcher.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Adds one literal per MissionType under "take", each with a bare form and a player form; the
     * loop variable is captured fresh per iteration, so each lambda keeps its own type.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> takeLiterals() {
        LiteralArgumentBuilder<CommandSourceStack> take = Commands.m_82127_("take");
        for (MissionType type : MissionType.values()) {
            take.then(Commands.m_82127_(type.id())
                    .executes(context -> take(context, type, self(context)))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(context -> take(context, type, EntityArgument.m_91474_(context, "player")))));
        }
        return take;
    }

    /**
     * The requires predicate sits on the root literal, so it gates every subcommand. Every branch
     * except clear has a bare form that targets the caller; bare clear instead ends all active
     * missions. The stock literal has no executes of its own, so only "stock reset" runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("fokmissions")
                .requires(source -> source.m_6761_(2))
                .then(takeLiterals())
                .then(Commands.m_82127_("abandon")
                        .executes(context -> abandon(context, self(context)))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> abandon(context, EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("complete")
                        .executes(context -> complete(context, self(context)))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> complete(context, EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("where")
                        .executes(context -> where(context, self(context)))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> where(context, EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("clear")
                        .executes(FokMissionsCommand::clearAll)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> clear(context, EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("debug")
                        .executes(context -> debug(context, self(context)))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> debug(context, EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("roll")
                        .executes(context -> roll(context, self(context)))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> roll(context, EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("fight")
                        .executes(context -> fight(context, self(context)))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> fight(context, EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("stock")
                        .then(Commands.m_82127_("reset")
                                .executes(context -> stockReset(context, self(context)))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(context -> stockReset(context, EntityArgument.m_91474_(context, "player")))))));
    }

    /**
     * Any CommandSyntaxException thrown here leaves the executes lambda and goes to the
     * dispatcher, so a bare subcommand never reaches its handler without a player.
     */
    private static ServerPlayer self(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return context.getSource().m_81375_();
    }

    /**
     * Forces a mission of the given type on the target, using a BlockPos from the target as the
     * origin.
     */
    private static int take(CommandContext<CommandSourceStack> context, MissionType type, ServerPlayer target) {
        BlockPos origin = target.m_20183_();
        MissionService.TakeResult result =
                MissionService.take(target, type, origin, true);
        // Any non-OK result is sent back with its own message and the command returns 0, so
        // nothing after this runs.
        if (result != MissionService.TakeResult.OK) {
            context.getSource().m_81352_(result.message());
            return 0;
        }
        // After an OK take, the new mission is read back through owned so the reply can show its
        // objective; describe prints a dash if the objective is null.
        MissionRecord record = MissionService.owned(target);
        reply(context, "Took " + type.id() + " for " + target.m_36316_().getName()
                + ": objective " + describe(record.objective()));
        return 1;
    }

    /**
     * abandon reports success as a boolean, so a false return is treated as "no mission" and no
     * record lookup is needed here.
     */
    private static int abandon(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        if (!MissionService.abandon(target)) {
            context.getSource().m_81352_(Component.m_237113_(
                    target.m_36316_().getName() + " has no mission"));
            return 0;
        }
        reply(context, "Abandoned");
        return 1;
    }

    /**
     * Only a mission the target owns can be force-completed; where, debug, roll and fight use
     * involving instead.
     */
    private static int complete(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        MissionRecord record = MissionService.owned(target);
        if (record == null) {
            context.getSource().m_81352_(Component.m_237113_(
                    target.m_36316_().getName() + " has no mission"));
            return 0;
        }
        // Completion is handed to MissionService along with the target's server and the record.
        MissionService.complete(target.f_8924_, record);
        reply(context, "Completed " + record.type().id() + " for " + target.m_36316_().getName());
        return 1;
    }

    /**
     * Prints type, state, objective text, rounded distance, node and box in one line.
     */
    private static int where(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        MissionRecord record = MissionService.involving(target).orElse(null);
        if (record == null) {
            context.getSource().m_81352_(Component.m_237113_(
                    target.m_36316_().getName() + " has no mission"));
            return 0;
        }
        BlockPos objective = record.objective();
        // A distance of -1 marks "no objective", and the reply then leaves out the distance.
        // Otherwise the value from m_20275_ to the block's centre column (x+0.5, z+0.5) is
        // square-rooted.
        double distance = objective == null ? -1
                : Math.sqrt(target.m_20275_(objective.m_123341_() + 0.5, objective.m_123342_(), objective.m_123343_() + 0.5));
        Objective objectiveTarget = record.target();
        // Objective text comes from record.target() while distance uses record.objective(), so
        // either part can be missing on its own. "%.0f" rounds, e.g. 12.6 prints as "(13 blocks)".
        reply(context, record.type().id() + " " + record.state().id()
                + ": objective " + (objectiveTarget == null ? "-" : objectiveTarget.describe())
                + (distance < 0 ? "" : String.format(" (%.0f blocks)", distance))
                + " · node " + describe(record.nodePos())
                + " · box " + describe(record.boxPos()));
        return 1;
    }

    /**
     * Unlike abandon, this ends the owned record directly with state ABANDONED, skipping whatever
     * checks MissionService.abandon applies.
     */
    private static int clear(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        MissionRecord record = MissionService.owned(target);
        if (record == null) {
            context.getSource().m_81352_(Component.m_237113_(
                    target.m_36316_().getName() + " has no mission"));
            return 0;
        }
        MissionService.end(target.f_8924_, record, MissionState.ABANDONED);
        reply(context, "Cleared " + target.m_36316_().getName() + "'s mission");
        return 1;
    }

    /**
     * Works on the server's saved data rather than on a player, so it needs no target.
     */
    private static int clearAll(CommandContext<CommandSourceStack> context) {
        MissionSavedData data = MissionService.data(context.getSource().m_81377_());
        // Copy first: ending a mission removes it from the active list.
        List<MissionRecord> snapshot = new ArrayList<>(data.active());
        snapshot.forEach(record -> MissionService.end(context.getSource().m_81377_(), record, MissionState.ABANDONED));
        // The pending-removal count is read after all ends have run, so it shows the queue as it
        // stands once clearing is done.
        reply(context, "Cleared " + snapshot.size() + " mission(s); " + data.pendingRemovals().size()
                + " pending block removal(s) remain queued");
        // The command result is the number of missions ended, so 0 when none were active.
        return snapshot.size();
    }

    /**
     * Stock and the offer board print even when the target has no mission; the mission block
     * prints only when involving finds one.
     */
    private static int debug(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        MissionRecord record = MissionService.involving(target).orElse(null);
        // now is a game-time tick count; the timers below are stored in the same units and are
        // turned into seconds by subtracting it.
        long now = target.f_8924_.m_129783_().m_46467_();
        StringBuilder sb = new StringBuilder();
        sb.append("stock:");
        for (MissionType type : MissionType.values()) {
            // Ordinal 0 gets a leading space and every later type a comma, giving "stock: a 2, b
            // 0"; this relies on values() starting at ordinal 0.
            sb.append(type.ordinal() == 0 ? " " : ", ").append(type.id()).append(' ')
                    .append(MissionService.stockLeft(target, type));
        }
        sb.append(" · today's board: ")
                .append(MissionService.offers(target).stream().map(MissionType::id).toList()).append('\n');
        if (record == null) {
            sb.append("no mission");
        } else {
            // Remaining times are (tick − now) / 20 with integer division, at 20 ticks per second:
            // 1230 ticks left gives 61 s. A timer already passed prints as a negative number.
            sb.append(record.type().id()).append(' ').append(record.state().id())
                    .append(" id ").append(record.id()).append('\n')
                    .append("owner ").append(record.owner()).append(" carrier ").append(record.carrier())
                    .append(" helpers ").append(record.helpers().size()).append('\n')
                    .append("expires in ").append((record.expiresAt() - now) / 20).append(" s\n")
                    .append("ambush: next in ").append((record.nextAmbushRollAt() - now) / 20).append(" s, hordes ")
                    .append(record.hordesFired()).append(", marks ").append(record.marksFired())
                    .append(", survived ").append(record.hazardSurvived()).append('\n')
                    .append("cargo issued ").append(record.cargoIssuedAt())
                    .append(" last held ").append(record.cargoLastHeldAt()).append('\n')
                    .append("uplink ticks ").append(record.uplinkTicks())
                    .append(" fights node/box ").append(record.nodeFightStarted()).append('/').append(record.boxFightStarted());
        }
        reply(context, sb.toString());
        return 1;
    }

    /**
     * Forces an ambush roll right away instead of waiting for the scheduled roll time.
     */
    private static int roll(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        MissionRecord record = MissionService.involving(target).orElse(null);
        if (record == null) {
            context.getSource().m_81352_(Component.m_237113_(
                    target.m_36316_().getName() + " has no mission"));
            return 0;
        }
        // The roll is made against the resolved carrier when one is online; if the resolver
        // returns null, the target stands in, so the command still works on a mission whose
        // carrier is offline.
        ServerPlayer carrier = MissionService.playerResolver.apply(target.f_8924_, record.carrier());
        // The counters in the reply are read after the roll, so they include any changes the roll
        // made.
        AmbushScheduler.Outcome outcome = AmbushScheduler.roll(
                carrier == null ? target : carrier, record, target.m_284548_().m_46467_());
        reply(context, "Ambush roll: " + outcome
                + " (hordes " + record.hordesFired() + ", marks " + record.marksFired()
                + ", survived " + record.hazardSurvived() + ")");
        return 1;
    }

    /**
     * Picks the fight kind from the mission state: EXTRACTING starts a node fight, and every other
     * state tries an uplink fight.
     */
    private static int fight(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        MissionRecord record = MissionService.involving(target).orElse(null);
        if (record == null) {
            context.getSource().m_81352_(Component.m_237113_(
                    target.m_36316_().getName() + " has no mission"));
            return 0;
        }
        boolean started = record.state() == MissionState.EXTRACTING
                ? FightDirector.tryStartNodeFight(target, record)
                : FightDirector.tryStartUplinkFight(target, record);
        reply(context, started ? "Fight started" : "Fight refused (Director busy?) — try again in a moment");
        // A refused start returns 0, so command blocks and chained commands see it as a failure.
        return started ? 1 : 0;
    }

    /**
     * Clears stock for this player only, using the value of m_20148_ as the key; it does not touch
     * any active mission.
     */
    private static int stockReset(CommandContext<CommandSourceStack> context, ServerPlayer target) {
        MissionService.data(target.f_8924_).resetStock(target.m_20148_());
        reply(context, "Stock reset for " + target.m_36316_().getName());
        return 1;
    }

    /**
     * Formats a position as its three coordinates joined by spaces, e.g. "10 64 -3", or an em dash
     * when null, so records with an unset node or box still print.
     */
    private static String describe(BlockPos pos) {
        return pos == null ? "—" : pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    /**
     * The text is built eagerly and wrapped in a lambda because the call takes a supplier; every
     * handler's success message goes through here.
     */
    private static void reply(CommandContext<CommandSourceStack> context, String text) {
        context.getSource().m_288197_(() -> Component.m_237113_(text), false);
    }
}
