// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * A level: its chunks (generated on first load, never unloaded), entities, time and border.
 * The overworld's build height is -64 (inclusive) to 320 (exclusive).
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> OVERWORLD = f_46428_;
    public static final ResourceKey<Level> f_46429_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> NETHER = f_46429_;
    /** Horizontal limit of block coordinates. */
    public static final int MAX_LEVEL_SIZE = 30000000;

    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final WorldBorder worldBorder = new WorldBorder();
    protected final ChunkGenerator generator;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private DamageSources damageSources;
    private RecipeManager recipeManager;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, ChunkGenerator generator, RandomSource random) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
        this.generator = generator;
        this.f_46441_ = random;
        this.random = random;
    }

    // ------------------------------------------------------------------ identity, time

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getGameTime: +1 per tick, monotonic. */
    public long m_46467_() {
        return gameTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** getDayTime: not wrapped. */
    public long m_46468_() {
        return dayTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** getRandom. */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    public RandomSource getRandom() {
        return f_46441_;
    }

    /** getWorldBorder. */
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    @Override
    public int m_141937_() {
        // Fixed for every dimension here; Minecraft takes it from the dimension type, where the
        // nether starts at 0.
        return -64;
    }

    @Override
    public int m_141928_() {
        // Fixed at 384 layers here; Minecraft's nether has 256.
        return 384;
    }

    /** Stand-in: outside the build height or beyond the horizontal limit. */
    public boolean isOutsideWorld(BlockPos pos) {
        return m_151562_(pos.m_123342_()) || !isInWorldBoundsHorizontal(pos);
    }

    private static boolean isInWorldBoundsHorizontal(BlockPos pos) {
        return pos.m_123341_() >= -MAX_LEVEL_SIZE && pos.m_123343_() >= -MAX_LEVEL_SIZE
                && pos.m_123341_() < MAX_LEVEL_SIZE && pos.m_123343_() < MAX_LEVEL_SIZE;
    }

    // ------------------------------------------------------------------ chunks

    /**
     * getChunk(x, z): the loaded chunk; when not loaded yet it is read from its saved file if there is
     * one (readChunk), else generated, and ChunkEvent.Load fires.
     */
    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            boolean read = readChunk(chunk);
            if (!read) {
                generator.fill(chunk);
            }
            chunk.m_8092_(false);
            chunks.put(key, chunk);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, !read));
        }
        return chunk;
    }

    /** Stand-in: fill a new chunk from saved data; false when there is none (it is generated then). */
    protected boolean readChunk(LevelChunk chunk) {
        // Always false in this stub, so every chunk is generated anew; Minecraft reads saved
        // chunks.
        return false;
    }

    /** getChunkAt(pos). */
    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Stand-in: the chunk if loaded, else null (never loads). */
    @Nullable
    public LevelChunk loadedChunk(int chunkX, int chunkZ) {
        return chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** Stand-in: every loaded chunk. */
    public Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** isLoaded(pos): inside the build height and its chunk is loaded; never loads. */
    public boolean m_46749_(BlockPos pos) {
        return !isOutsideWorld(pos) && m_46805_(pos);
    }

    /** getHeight(type, x, z): first free Y of a loaded column, the min build height otherwise. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = loadedChunk(x >> 4, z >> 4);
        // Past the horizontal limit this gives the min build height; Minecraft gives sea level
        // plus one.
        if (chunk == null || x < -MAX_LEVEL_SIZE || z < -MAX_LEVEL_SIZE || x >= MAX_LEVEL_SIZE || z >= MAX_LEVEL_SIZE) {
            return m_141937_();
        }
        return chunk.m_5885_(type, x & 15, z & 15) + 1;
    }

    /** canSeeSky: nothing that blocks motion or holds fluid stands above the position. */
    public boolean m_45527_(BlockPos pos) {
        // Here the heightmap decides; Minecraft compares the sky light at the position.
        if (m_151562_(pos.m_123342_()) && pos.m_123342_() >= m_151558_()) {
            return true;
        }
        LevelChunk chunk = m_46745_(pos);
        return pos.m_123342_() >= chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_() & 15,
                pos.m_123343_() & 15) + 1;
    }

    public boolean canSeeSky(BlockPos pos) {
        return m_45527_(pos);
    }

    // ------------------------------------------------------------------ blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (isOutsideWorld(pos)) {
            // Plain air, also past the horizontal limit; Minecraft gives void air and checks only
            // build height.
            return Blocks.f_50016_.m_49966_();
        }
        return m_46745_(pos).m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (isOutsideWorld(pos)) {
            return null;
        }
        return m_46745_(pos).m_7702_(pos);
    }

    /** setBlock: store the state now (creating/dropping block entities); false if unchanged or out of range. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (isOutsideWorld(pos)) {
            return false;
        }
        // Only flag 64 matters here; neighbour updates, client sync and other flag bits are
        // ignored, unlike Minecraft.
        return m_46745_(pos).m_6978_(pos, state, (flags & 64) != 0) != null;
    }

    /** removeBlock: leave the fluid's block (air), no drops. */
    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        FluidState fluid = m_6425_(pos);
        return m_7731_(pos, fluid.m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    // ------------------------------------------------------------------ entities

    /**
     * addFreshEntity: posts EntityJoinLevelEvent; the entity is added unless it is canceled. A removed
     * entity no longer holds its UUID, so a copy with that UUID may join before the next tick.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        Entity known = entities.get(entity.m_20148_());
        if (entity.m_213877_() || known != null && !known.m_213877_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** Stand-in: tick every entity that is not removed, then drop the removed ones. */
    protected void tickEntities() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    /** Stand-in: take an entity out of the level (logout, dimension change). */
    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    /** getEntity(UUID) as ServerLevel spells it: the live entity, else null. */
    @Nullable
    public Entity findEntity(UUID id) {
        Entity entity = entities.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** getEntitiesOfClass(class, box). */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** getEntitiesOfClass(class, box, filter): live entities of the class whose box meets the area. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity.m_213877_() || !type.isInstance(entity)) {
                continue;
            }
            T cast = type.cast(entity);
            if (intersects(entity.m_20191_(), box) && filter.test(cast)) {
                out.add(cast);
            }
        }
        return out;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.intersects(b);
    }

    /** players. */
    public abstract List<? extends Player> m_6907_();

    /** getPlayerByUUID: among this level's joined players. */
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player player : m_6907_()) {
            if (id.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ damage, difficulty, recipes, registries

    /** damageSources: the damage-source factory of this level. */
    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources(m_9598_());
        }
        return damageSources;
    }

    public DamageSources damageSources() {
        return m_269111_();
    }

    /** getCurrentDifficultyAt: normal difficulty, scaled by nothing but the time of day. */
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Minecraft also weighs inhabited time, moon phase and the level's difficulty; this stub
        // fixes them.
        return new DifficultyInstance(Difficulty.NORMAL, m_46468_(), 0L, 0f);
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return m_6436_(pos);
    }

    /** registryAccess. */
    public RegistryAccess m_9598_() {
        return RegistryAccess.EMPTY;
    }

    /** getRecipeManager: ServerLevel hands out the server's; other levels read their own. */
    public RecipeManager m_7465_() {
        if (recipeManager == null) {
            recipeManager = new RecipeManager();
        }
        return recipeManager;
    }

    // ------------------------------------------------------------------ effects (nothing to show on a server)

    /** playSound at a block. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound at a point. */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    /** addParticle (client only). */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void close() {
    }
}
