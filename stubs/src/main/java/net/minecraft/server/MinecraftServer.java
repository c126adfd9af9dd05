// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The stand-in server: one flat overworld in a world folder, ticked by whoever drives it
 * ({@code tickServer()} is one tick). World folder layout: {@code level.dat} (seed and times),
 * {@code data/<name>.dat} (SavedData), {@code serverconfig/} (SERVER configs).
 */
public class MinecraftServer implements CommandSource {
    /** Chunks around the world spawn (0, 0) loaded at start and kept loaded. */
    public static final int SPAWN_CHUNK_RADIUS = 10;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final PlayerList playerList;
    private ServerLevel overworld;
    private Commands commands;
    private RecipeManager recipeManager;
    private int tickCount;
    private volatile boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this);
    }

    // ------------------------------------------------------------------ lifecycle

    /** Creates the overworld, loads the SERVER config and commands and the spawn chunks. */
    public void startServer() {
        if (running) {
            return;
        }
        try {
            Files.createDirectories(worldDir.resolve("data"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create the world folder " + worldDir, e);
        }
        CompoundTag levelData = readLevelData();
        long seed = levelData.m_128441_("Seed") ? levelData.m_128454_("Seed") : new java.util.Random().nextLong();
        overworld = new ServerLevel(this, Level.f_46428_, seed,
                new DimensionDataStorage(worldDir.resolve("data").toFile()));
        overworld.restoreTimes(levelData.m_128454_("Time"), levelData.m_128454_("DayTime"));
        // Only the overworld exists, so getLevel gives null for the Nether and End, which a
        // vanilla server has.
        levels.put(Level.f_46428_, overworld);
        ServerLifecycleHooks.setCurrentServer(this);
        running = true;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        commands = new Commands();
        overworld.loadArea(0, 0, SPAWN_CHUNK_RADIUS);
    }

    /** One tick: ServerTickEvent START, the levels, due tasks, END. */
    public void tickServer() {
        tickServer(() -> true);
    }

    public void tickServer(BooleanSupplier haveTime) {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.m_8793_(haveTime);
        }
        // No autosave: Minecraft saves players and chunks every 6000 ticks, but here data reaches
        // disk only in saveAll.
        runDueTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }

    private void runDueTasks() {
        List<Runnable> due = new ArrayList<>();
        synchronized (pendingTasks) {
            Iterator<Runnable> it = pendingTasks.iterator();
            while (it.hasNext()) {
                Runnable task = it.next();
                // A TickTask waits for its tick here; Minecraft's server also runs one early when
                // it has time.
                if (!(task instanceof TickTask tickTask) || tickTask.m_136254_() <= tickCount) {
                    due.add(task);
                    it.remove();
                }
            }
        }
        for (Runnable task : due) {
            task.run();
        }
    }

    /** Writes the changed chunks and SavedData of every level, level.dat and the SERVER configs. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.saveChunks();
            level.m_8895_().m_78151_();
        }
        writeLevelData();
        ConfigTracker.INSTANCE.saveConfigs(ModConfig.Type.SERVER);
    }

    /** Logs every player out, saves everything and stops. */
    public void stopServer() {
        if (!running) {
            return;
        }
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            playerList.remove(player);
        }
        saveAll();
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        running = false;
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private CompoundTag readLevelData() {
        File file = worldDir.resolve("level.dat").toFile();
        if (!file.isFile()) {
            return new CompoundTag();
        }
        try {
            return NbtIo.readCompressed(file).m_128469_("Data");
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    private void writeLevelData() {
        if (overworld == null) {
            return;
        }
        CompoundTag data = new CompoundTag();
        data.m_128356_("Seed", overworld.m_7328_());
        data.m_128356_("Time", overworld.m_46467_());
        data.m_128356_("DayTime", overworld.m_46468_());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", data);
        try {
            NbtIo.writeCompressed(root, worldDir.resolve("level.dat").toFile());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write level.dat in " + worldDir, e);
        }
    }

    // ------------------------------------------------------------------ tasks

    /** execute: run the work on the server thread at the next tick. */
    public void execute(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /** tell: queue a task; it runs at the first tick whose count reaches the task's tick. */
    public void m_6937_(TickTask task) {
        execute(task);
    }

    // ------------------------------------------------------------------ accessors

    /** getTickCount. */
    public int m_129921_() {
        return tickCount;
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** getLevel: the level of the dimension, null when the server has none. */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return m_129880_(dimension);
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** getCommands. */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the console (permission 4). */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, this, null, 4);
    }

    /** sendSystemMessage: the console prints feedback to stdout. */
    @Override
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }

    @Override
    public boolean m_6999_() { return true; }

    @Override
    public boolean m_7028_() { return true; }

    @Override
    public boolean m_6102_() { return true; }

    /** getRecipeManager: the recipes read from the classpath. */
    public synchronized RecipeManager m_129894_() {
        if (recipeManager == null) {
            // Minecraft fills this from data packs at start and on reload.
            recipeManager = new RecipeManager();
        }
        return recipeManager;
    }

    /** registryAccess. */
    public RegistryAccess m_206579_() {
        // Always empty, unlike Minecraft, which gives every loaded registry.
        return RegistryAccess.EMPTY;
    }

    /** Stand-in: the world folder. */
    public Path getWorldPath() {
        return worldDir;
    }
}
