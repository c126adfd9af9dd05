// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.gametest.GameTestHolder;

/**
 * Stand-in runner: collects the @GameTest methods of loaded mods' @GameTestHolder classes and runs
 * each at its own spot in the overworld (template "empty": open space above the floor, whose top
 * is y = 63), ticking the server until the test succeeds, fails or times out. One test at a time.
 */
public final class GameTestRunner {
    private static final int SPACING = 512;
    private static int placed;

    private GameTestRunner() {
    }

    /** One test: named Class.method. */
    public record TestCase(String name, Method method, String template, int timeoutTicks) {
    }

    public static List<TestCase> collect() {
        List<TestCase> tests = new ArrayList<>();
        for (Class<?> holder : ModLoader.annotatedClasses(GameTestHolder.class)) {
            if (!ModList.get().isLoaded(holder.getAnnotation(GameTestHolder.class).value())) {
                continue;
            }
            for (Method method : holder.getDeclaredMethods()) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test != null) {
                    tests.add(new TestCase(holder.getSimpleName() + "." + method.getName(), method,
                            test.m_177046_().isEmpty() ? test.template() : test.m_177046_(),
                            test.m_177042_() != 100 ? test.m_177042_() : test.timeoutTicks()));
                }
            }
        }
        tests.sort(Comparator.comparing(TestCase::name));
        return tests;
    }

    /** Runs the test on the running server; returns null when it passed, else why it failed. */
    public static Throwable run(MinecraftServer server, TestCase test) {
        if (!test.template().equals("empty")) {
            return new GameTestAssertException("Unknown template '" + test.template() + "' (only 'empty' exists)");
        }
        BlockPos origin = new BlockPos(++placed * SPACING, 63, SPACING);
        GameTestHelper helper = new GameTestHelper(server.m_129783_(), origin);
        try {
            // As in the game, a test runs in loaded terrain, so heightmaps and sky checks around its
            // spot see the ground: the chunks a watching player would keep loaded are loaded.
            server.m_129783_().loadArea(origin.m_123341_() >> 4, origin.m_123343_() >> 4,
                    ServerLevel.PLAYER_LOAD_RADIUS);
            // As in the game, a test starts on a server tick, once its spot is laid out.
            server.tickServer();
            test.method().setAccessible(true);
            test.method().invoke(null, helper);
            while (!helper.hasSucceeded()) {
                if (helper.ticks() >= test.timeoutTicks()) {
                    return new GameTestAssertException("Didn't succeed or fail within " + test.timeoutTicks() + " ticks");
                }
                server.tickServer();
                helper.tick();
            }
            return null;
        } catch (InvocationTargetException e) {
            return e.getCause();
        } catch (Throwable e) {
            return e;
        }
    }
}
