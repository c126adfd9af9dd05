// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.authlib.GameProfile;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Stand-in start: loads the mods, starts the server in a world folder, lets one player join and
 * runs 20 ticks a second, running each line of standard input as a console command.
 * Arguments: [player name, default Dev] [world folder, default run]. "stop" (or end of input)
 * saves and exits.
 */
public class Main {
    private static final String STOP = "\u0000stop";

    public static void main(String[] args) throws InterruptedException {
        String name = args.length > 0 ? args[0] : "Dev";
        Path world = Path.of(args.length > 1 ? args[1] : "run");
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(world);
        server.startServer();
        server.getPlayerList().join(new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        System.out.println("Server running in " + world.toAbsolutePath() + "; type commands, 'stop' to quit");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (java.io.IOException e) {
                System.err.println("Console closed: " + e);
            }
            lines.add(STOP);
        }, "Console");
        console.setDaemon(true);
        console.start();

        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                line = line.trim();
                if (line.equals("stop") || line.equals("/stop") || line.equals(STOP)) {
                    server.stopServer();
                    System.out.println("Stopped; the world is saved in " + world.toAbsolutePath());
                    return;
                }
                if (!line.isEmpty()) {
                    try {
                        server.m_129892_().m_230957_(server.m_129893_(), line);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                server.tickServer();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
    }
}
