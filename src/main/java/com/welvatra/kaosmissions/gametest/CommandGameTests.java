/*
 * Game tests drive the fokmissions command through the server's dispatcher and check each result
 * and its feedback text against MissionService state. Each test starts with fresh, which wipes
 * mission data, makes a fake player named after the test and points MissionService.playerResolver
 * at it so @s resolves. The Cmd record runs one command line with a capturing source and asserts
 * on the result count and the joined feedback. Tests that take a run abandon or clear it before
 * succeeding.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** /fokmissions through the real dispatcher. Fakes are not in the player list: they go by {@code @s}. */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class CommandGameTests {

    /**
     * Every test uses the empty structure; the fake player stands at its relative spot (0.5, 1,
     * 0.5).
     */
    private static final String TEMPLATE = "empty";

    private CommandGameTests() {}

    @GameTest(m_177046_ = TEMPLATE)
    public static void takeCompleteAbandonStock(GameTestHelper helper) {
        ServerPlayer pl = fresh(helper, "cmd_take");
        // Permission level 2 runs these commands; errorsAnswerWithAnError shows level 1 is
        // refused.
        Cmd op = new Cmd(helper, pl.m_20203_().m_81325_(2));
        // The feedback ends with the objective's coordinates, checked against the record through
        // pos.
        String took = op.run("take courier", 1, "Took courier for [cmd_take]: objective ");
        MissionRecord r = MissionService.owned(pl);
        helper.m_246336_(r != null && took.endsWith(" " + pos(r.objective())), took);
        op.run("complete @s", 1, "Completed courier for [cmd_take]");
        op.run("take courier @s", 1, "Took");
        op.run("abandon", 1, "Abandoned");
        helper.m_246336_(MissionService.owned(pl) == null, "abandon");
        // A second abandon returns 0 but must still answer, since said requires non-empty
        // feedback.
        op.run("abandon @s", 0, "[cmd_take] has no mission");
        // Both couriers of the day are spent until the stock is reset.
        op.run("take courier", 0, MissionService.TakeResult.NO_STOCK.message().getString());
        // After the reset the stock is back, so the following take returns 1 again.
        op.run("stock reset @s", 1, "Stock reset for [cmd_take]");
        op.run("take courier", 1, "Took");
        // Abandoned directly so the run does not linger, since mission data is wiped only in
        // fresh.
        MissionService.abandon(pl);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void whereDebugRoll(GameTestHelper helper) {
        ServerPlayer pl = fresh(helper, "cmd_where");
        Cmd op = new Cmd(helper, pl.m_20203_().m_81325_(2));
        // With no run taken, the debug text ends on the no mission line.
        helper.m_246336_(op.run("debug", 1, "stock: courier ").endsWith("\nno mission"), "idle");
        op.run("take courier", 1, "Took");
        MissionRecord r = MissionService.owned(pl);
        String where = op.run("where", 1, "courier outbound: objective ");
        // The where line ends with the box position in x y z form.
        helper.m_246336_(where.endsWith(" blocks) · node — · box " + pos(r.boxPos())), where);
        String debug = op.run("debug @s", 1, "stock: courier ");
        helper.m_246336_(debug.contains("courier outbound id " + r.id() + "\nowner " + pl.m_20148_()), debug);
        // Both caps reached: the roll is quiet and spawns nothing, but rearms the clock.
        r.setHordesFired(MissionsConfig.COURIER_MAX_AMBUSH_HORDES.get());
        r.setMarksFired(MissionsConfig.COURIER_MAX_AMBUSH_MARKS.get());
        // The clock is cleared to 0 so the check after the roll shows it was set forward.
        r.setNextAmbushRollAt(0);
        op.run("roll @s", 1, "Ambush roll: QUIET (hordes " + r.hordesFired() + ", marks " + r.marksFired());
        helper.m_246336_(r.nextAmbushRollAt() > 0, "roll rearms");
        MissionService.abandon(pl);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void clearOneThenAll(GameTestHelper helper) {
        ServerPlayer pl = fresh(helper, "cmd_clear");
        // Runs are taken through MissionService directly here, so only clear goes through the
        // command.
        MissionService.take(pl, MissionType.COURIER, pl.m_20183_(), true);
        new Cmd(helper, pl.m_20203_().m_81325_(2)).run("clear @s", 1, "Cleared [cmd_clear]'s mission");
        helper.m_246336_(MissionService.owned(pl) == null, "clear one");
        MissionService.take(pl, MissionType.COURIER, pl.m_20183_(), true);
        // The server's own source with no target clears every run; one was live, so the count is
        // 1.
        new Cmd(helper, helper.m_177100_().m_7654_().m_129893_()).run("clear", 1, "Cleared 1 mission(s); ");
        helper.m_246336_(MissionService.owned(pl) == null, "clear all");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void fightRefusedThenStarted(GameTestHelper helper) {
        ServerPlayer pl = fresh(helper, "cmd_fight");
        Cmd op = new Cmd(helper, pl.m_20203_().m_81325_(2));
        op.run("take courier", 1, "Took");
        // High above the ground no fallback site is in reach, so the fight cannot start.
        pl.m_6027_(pl.m_20185_(), pl.m_20186_() + 100, pl.m_20189_());
        op.run("fight", 0, "Fight refused");
        pl.m_6027_(pl.m_20185_(), pl.m_20186_() - 100, pl.m_20189_());
        // Back at ground level the fight starts and the record's flag is set.
        op.run("fight @s", 1, "Fight started");
        helper.m_246336_(MissionService.owned(pl).boxFightStarted(), "started");
        // Zombies within 64 blocks are discarded so none remain for later tests.
        helper.m_177100_().m_45976_(Zombie.class, new AABB(pl.m_20183_()).m_82400_(64)).forEach(Entity::m_146870_);
        MissionService.abandon(pl);
        helper.m_177412_();
    }

    /** No player for a self form, an unknown player, no permission, an incomplete line. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void errorsAnswerWithAnError(GameTestHelper helper) {
        ServerPlayer pl = fresh(helper, "cmd_errors");
        // The console source is no player, so self forms such as take courier fail for it.
        Cmd console = new Cmd(helper, helper.m_177100_().m_7654_().m_129893_());
        console.fails("take courier");
        console.fails("where Nobody");
        // The level 1 source is refused, and the check after it confirms no run was recorded.
        new Cmd(helper, pl.m_20203_().m_81325_(1)).fails("take courier @s");
        helper.m_246336_(MissionService.owned(pl) == null, "permission 1 took");
        // stock alone is an incomplete line.
        console.fails("stock");
        helper.m_177412_();
    }

    private record Cmd(GameTestHelper helper, CommandSourceStack source) {
        /** Runs "fokmissions args", checks the result and how the feedback starts; returns it. */
        String run(String args, int expected, String start) {
            // Success feedback is captured too, so run can match the success messages.
            String said = said(args, true, expected);
            helper.m_246336_(said.startsWith(start), args + ": " + said);
            return said;
        }

        /** Runs "fokmissions args" and checks that it gives 0 and an error comes back. */
        void fails(String args) {
            // Only errors are captured; said still demands some text, so a silent failure fails
            // the test.
            said(args, false, 0);
        }

        /** The feedback (successes too, or errors only), checked to be there and the result expected. */
        private String said(String args, boolean successes, int expected) {
            List<Component> out = new ArrayList<>();
            // m_81324_ swaps in a source that collects every message; the dispatcher's result is
            // compared with expected, and a line that fails yields 0 with its error sent to this
            // source.
            int result = helper.m_177100_().m_7654_().m_129892_()
                    .m_230957_(source.m_81324_(new CommandSource() {
                        @Override public void m_213846_(Component message) { out.add(message); }
                        // Successes are taken only when asked for, failures always, and admins are
                        // not informed.
                        @Override public boolean m_6999_() { return successes; }
                        @Override public boolean m_7028_() { return true; }
                        @Override public boolean m_6102_() { return false; }
                    }), "fokmissions " + args);
            // Messages are joined with newlines, which the endsWith checks rely on, for example
            // the no mission tail.
            String said = String.join("\n", out.stream().map(Component::getString).toList());
            helper.m_246336_(result == expected && !said.isEmpty(), args + ": " + said);
            return said;
        }
    }

    private static String pos(BlockPos pos) {
        // Formats a position as x y z, the form the command feedback uses.
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    /** Clears the mission data; returns a fake at the test spot that the resolver knows. */
    private static ServerPlayer fresh(GameTestHelper helper, String name) {
        MissionService.data(helper.m_177100_().m_7654_()).reset();
        // A name-based UUID gives each test's fake player the same id on every run.
        UUID id = UUID.nameUUIDFromBytes(("fok_missions_test_" + name).getBytes());
        ServerPlayer pl = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(id, "[" + name + "]"));
        // The fake is absent from the player list, so its UUID maps straight to it; any other UUID
        // falls back to the list.
        MissionService.playerResolver = (server, uuid) -> id.equals(uuid) ? pl : server.m_6846_().m_11259_(uuid);
        // Turns the template-relative spot into absolute world coordinates.
        Vec3 at = helper.m_177227_(new Vec3(0.5, 1, 0.5));
        pl.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        return pl;
    }
}
