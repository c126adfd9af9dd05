package com.welvatra.kaosmissions;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs every @GameTest of the loaded mods on the shared server, one JUnit test each, named Class.method. */
class GameTestBridgeTest {
    @TestFactory
    Stream<DynamicTest> gameTests() {
        MinecraftServer server = TestServer.get();
        return GameTestRunner.collect().stream().map(test -> DynamicTest.dynamicTest(test.name(), () -> {
            Throwable failure = GameTestRunner.run(server, test);
            if (failure != null) {
                fail(failure.getMessage(), failure);
            }
        }));
    }
}
