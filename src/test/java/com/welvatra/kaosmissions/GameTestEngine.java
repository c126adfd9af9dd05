/*
 * A JUnit Platform engine that turns the collected game tests into a tree of class containers and
 * method tests, run on the one server TestServer provides. discover builds the tree only when the
 * request selects the GameTests class, starting the server before collecting. execute walks the
 * tree depth first, reporting start and finish for every node.
 */
package com.welvatra.kaosmissions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import org.junit.platform.engine.EngineDiscoveryRequest;
import org.junit.platform.engine.EngineExecutionListener;
import org.junit.platform.engine.ExecutionRequest;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.TestEngine;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.UniqueId;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.engine.support.descriptor.AbstractTestDescriptor;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.engine.support.descriptor.EngineDescriptor;
import org.junit.platform.engine.support.descriptor.MethodSource;

/**
 * Reports every @GameTest of the loaded mods as one JUnit test, named Class.method, run on the
 * shared server of {@link TestServer}.
 */
public final class GameTestEngine implements TestEngine {

    @Override
    public String getId() {
        // The engine id; it forms the root of every unique id below.
        return "fok-gametest";
    }

    @Override
    public TestDescriptor discover(EngineDiscoveryRequest request, UniqueId uniqueId) {
        EngineDescriptor engine = new EngineDescriptor(uniqueId, "GameTests");
        // A request that does not name GameTests gets an empty engine, so other test runs do not
        // start the server.
        if (request.getSelectorsByType(ClassSelector.class).stream()
                .noneMatch(selector -> selector.getClassName().equals(GameTests.class.getName()))) {
            return engine;
        }
        TestServer.get();
        // Insertion order keeps classes in the order their first test was collected.
        Map<Class<?>, Node> holders = new LinkedHashMap<>();
        for (GameTestRunner.TestCase test : GameTestRunner.collect()) {
            Class<?> holder = test.method().getDeclaringClass();
            // One container per declaring class, created with its first test.
            Node parent = holders.computeIfAbsent(holder, c -> {
                Node node = new Node(engine.getUniqueId().append("class", c.getName()), c.getSimpleName(),
                        ClassSource.from(c), null);
                engine.addChild(node);
                return node;
            });
            parent.addChild(new Node(parent.getUniqueId().append("method", test.method().getName()),
                    test.method().getName(), MethodSource.from(test.method()), test));
        }
        return engine;
    }

    @Override
    public void execute(ExecutionRequest request) {
        run(request.getRootTestDescriptor(), request.getEngineExecutionListener());
    }

    private static void run(TestDescriptor descriptor, EngineExecutionListener listener) {
        listener.executionStarted(descriptor);
        TestExecutionResult result = TestExecutionResult.successful();
        // Only method nodes carry a test; containers and the engine report success once their
        // children are done.
        if (descriptor instanceof Node node && node.test != null) {
            MinecraftServer server = TestServer.get();
            // A null return means the test passed.
            Throwable failure = GameTestRunner.run(server, node.test);
            if (failure != null) {
                // An assert that did not hold is a failure; anything else thrown is an error.
                result = TestExecutionResult.failed(failure instanceof GameTestAssertException
                        ? new AssertionError(failure.getMessage(), failure) : failure);
            }
        }
        // Children run after the node's own test and before its finish is reported, so a container
        // finishes after all its tests.
        descriptor.getChildren().forEach(child -> run(child, listener));
        listener.executionFinished(descriptor, result);
    }

    private static final class Node extends AbstractTestDescriptor {
        private final GameTestRunner.TestCase test;

        Node(UniqueId id, String name, org.junit.platform.engine.TestSource source, GameTestRunner.TestCase test) {
            super(id, name, source);
            this.test = test;
        }

        @Override
        public Type getType() {
            // A null test marks a class container; method nodes are tests.
            return test == null ? Type.CONTAINER : Type.TEST;
        }
    }
}
