// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server-side level: the flat overworld of the stand-in server. */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a joined player are kept loaded. */
    public static final int PLAYER_LOAD_RADIUS = 8;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final long seed;
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean daylightCycle = true;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, DimensionDataStorage dataStorage) {
        this(server, dimension, seed, dataStorage, new FlatLevelSource());
    }

    private ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, DimensionDataStorage dataStorage,
                        FlatLevelSource generator) {
        super(dimension, false, generator, RandomSource.create(seed));
        this.server = server;
        this.seed = seed;
        this.dataStorage = dataStorage;
        this.chunkSource = new ServerChunkCache(this, generator, new RandomState(seed));
    }

    /** getServer: never null here. */
    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    /** getChunkSource. */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public net.minecraft.world.item.crafting.RecipeManager m_7465_() {
        return server.m_129894_();
    }

    @Override
    public net.minecraft.core.RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** setDayTime. */
    public void m_8615_(long time) {
        this.dayTime = time;
    }

    /** Stand-in: the game and day time read back from level.dat at start. */
    public void restoreTimes(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    /** Stand-in: the saved file of a chunk, <world>/chunks/<x>.<z>.dat (compressed NBT). */
    private File chunkFile(int chunkX, int chunkZ) {
        return server.getWorldPath().resolve("chunks").resolve(chunkX + "." + chunkZ + ".dat").toFile();
    }

    @Override
    protected boolean readChunk(LevelChunk chunk) {
        File file = chunkFile(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_);
        if (!file.isFile()) {
            return false;
        }
        try {
            chunk.loadFromTag(NbtIo.readCompressed(file));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
        return true;
    }

    /** Stand-in: write every loaded chunk that changed since it was generated, loaded or last saved. */
    public void saveChunks() {
        for (LevelChunk chunk : loadedChunks()) {
            if (!chunk.m_6344_() && chunk.blockEntities().isEmpty()) {
                continue;
            }
            File file = chunkFile(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_);
            try {
                file.getParentFile().mkdirs();
                NbtIo.writeCompressed(chunk.saveToTag(), file);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not write " + file, e);
            }
            chunk.m_8092_(false);
        }
    }

    /** getEntity(UUID): a live entity of this level, else null. */
    @Nullable
    public Entity m_8791_(UUID id) {
        return findEntity(id);
    }

    /** players: the joined players (fake players are never here). */
    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    /** addNewPlayer / addPlayer: a joining player enters the level. */
    public void m_8834_(ServerPlayer player) {
        if (m_7967_(player) && !players.contains(player)) {
            players.add(player);
        }
    }

    /** Stand-in: a leaving player leaves the level. */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        removeEntity(player);
    }

    /** sendParticles: nothing is shown by the stand-in; returns the number of players reached (0). */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        return 0;
    }

    /**
     * tick: time, chunks around players, entities, block-entity tickers.
     */
    public void m_8793_(BooleanSupplier haveTime) {
        // haveTime is ignored in this stub, unlike the game, which passes it on to the chunk
        // source's tick.
        gameTime++;
        if (daylightCycle) {
            dayTime++;
        }
        loadAroundPlayers();
        tickEntities();
        tickBlockEntities();
    }

    /** Stand-in: load every chunk within PLAYER_LOAD_RADIUS of a joined player. */
    public void loadAroundPlayers() {
        for (ServerPlayer player : new ArrayList<>(players)) {
            int cx = ((int) Math.floor(player.m_20185_())) >> 4;
            int cz = ((int) Math.floor(player.m_20189_())) >> 4;
            loadArea(cx, cz, PLAYER_LOAD_RADIUS);
        }
    }

    /** Stand-in: load the square of chunks around a chunk. */
    public void loadArea(int chunkX, int chunkZ, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                m_6325_(chunkX + dx, chunkZ + dz);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : loadedChunks()) {
            all.addAll(chunk.blockEntities().values());
        }
        for (BlockEntity blockEntity : all) {
            if (blockEntity.m_58901_()) {
                continue;
            }
            BlockState state = m_8055_(blockEntity.m_58899_());
            if (m_7702_(blockEntity.m_58899_()) != blockEntity || !(state.m_60734_() instanceof EntityBlock block)) {
                continue;
            }
            BlockEntityTicker ticker = block.m_142354_(this, state, blockEntity.m_58903_());
            if (ticker != null) {
                ticker.tick(this, blockEntity.m_58899_(), state, blockEntity);
            }
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
