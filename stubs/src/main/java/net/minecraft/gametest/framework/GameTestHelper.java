// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Handed to a GameTest method: the test's level and origin (the floor corner of its empty space),
 * asserts, and delayed work. GameTestRunner ticks it after each server tick.
 */
public class GameTestHelper {
    private record Delayed(long due, Runnable work) {
    }

    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Delayed> delayed = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public void m_246336_(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertTrue(boolean condition, String message) {
        m_246336_(condition, message);
    }

    public void m_277053_(boolean condition, String message) {
        if (condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        m_277053_(condition, message);
    }

    public void m_177412_() {
        succeeded = true;
    }

    public void succeed() {
        m_177412_();
    }

    public ServerLevel m_177100_() {
        return level;
    }

    public ServerLevel getLevel() {
        return m_177100_();
    }

    public BlockPos m_177449_(BlockPos relative) {
        return new BlockPos(origin.m_123341_() + relative.m_123341_(), origin.m_123342_() + relative.m_123342_(),
                origin.m_123343_() + relative.m_123343_());
    }

    public BlockPos absolutePos(BlockPos relative) {
        return m_177449_(relative);
    }

    public Vec3 m_177227_(Vec3 relative) {
        return new Vec3(origin.m_123341_() + relative.f_82479_, origin.m_123342_() + relative.f_82480_,
                origin.m_123343_() + relative.f_82481_);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return m_177227_(relative);
    }

    /** setBlock: the block's default state at the relative position. */
    public void m_177245_(BlockPos relative, Block block) {
        level.m_7731_(m_177449_(relative), block.m_49966_(), 3);
    }

    /** spawn: a new entity standing at the bottom centre of the relative position. */
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relative) {
        E entity = type.m_20615_(level);
        if (entity == null) {
            throw new GameTestAssertException("Cannot spawn " + type);
        }
        BlockPos at = m_177449_(relative);
        entity.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** runAfterDelay: runs the work once the test has seen that many more server ticks. */
    public void m_177306_(long ticks, Runnable work) {
        delayed.add(new Delayed(tick + ticks, work));
    }

    /** Stand-in: true once succeed() was called. */
    public boolean hasSucceeded() {
        return succeeded;
    }

    /** Stand-in: one server tick has passed; due delayed work runs (its failures propagate). */
    public void tick() {
        tick++;
        List<Delayed> due = delayed.stream().filter(d -> d.due() <= tick).toList();
        delayed.removeAll(due);
        for (Delayed d : due) {
            if (succeeded) {
                return;
            }
            d.work().run();
        }
    }

    /** Stand-in: the server ticks the test has seen. */
    public long ticks() {
        return tick;
    }
}
