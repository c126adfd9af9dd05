// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/** Per-column first free Y above the top block that matches the type. */
public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] data = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        java.util.Arrays.fill(data, chunk.m_141937_());
    }

    /** getFirstAvailable(localX, localZ). */
    public int m_64242_(int x, int z) {
        return data[x + z * 16];
    }

    /** Stand-in: scan every column of the chunk from the top. */
    public void prime() {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                data[x + z * 16] = scan(x, z, chunk.m_151558_() - 1);
            }
        }
    }

    private int scan(int x, int z, int fromY) {
        LevelChunkSection[] sections = chunk.m_7103_();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int y = fromY; y >= chunk.m_141937_(); y--) {
            int index = chunk.m_151564_(y);
            if (sections[index].m_188008_()) {
                y = chunk.m_151568_(index) << 4;
                continue;
            }
            if (type.isOpaque().test(sections[index].m_62982_(x, y & 15, z))) {
                return y + 1;
            }
        }
        return chunk.m_141937_();
    }

    /** update: a block at (localX, y, localZ) became the state; returns whether the height changed. */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int first = m_64242_(x, z);
        if (y <= first - 2) {
            return false;
        }
        if (type.isOpaque().test(state)) {
            if (y >= first) {
                data[x + z * 16] = y + 1;
                return true;
            }
        } else if (first - 1 == y) {
            data[x + z * 16] = scan(x, z, y - 1);
            return true;
        }
        return false;
    }

    /** Heightmap kinds. */
    public enum Types {
        /**
         * Only three of the game's six types exist; WORLD_SURFACE_WG, WORLD_SURFACE and
         * OCEAN_FLOOR are absent.
         */
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        MOTION_BLOCKING(state -> state.blocksMotion() || !state.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(state -> (state.blocksMotion() || !state.m_60819_().m_76178_())
                && !state.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() {
            return opaque;
        }
    }
}
