/*
 * Holds the test JVM's single server, built by the first call to get and returned to every later
 * one; get is synchronized so concurrent callers cannot build two.
 */
package com.welvatra.kaosmissions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** The one server of the test JVM: mods loaded as a client, a fresh world in target/test-world, no player. */
public final class TestServer {
    private static MinecraftServer server;

    private TestServer() {
    }

    public static synchronized MinecraftServer get() {
        if (server == null) {
            ModLoader.loadMods(Dist.CLIENT);
            Path world = Path.of("target", "test-world");
            try (Stream<Path> old = Files.exists(world) ? Files.walk(world) : Stream.empty()) {
                // Reverse path order puts each child before its parent, so a folder is already
                // empty when Files.delete reaches it.
                for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server = new MinecraftServer(world);
            server.startServer();
        }
        return server;
    }
}
