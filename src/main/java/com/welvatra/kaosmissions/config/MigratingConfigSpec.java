/*
 * Wraps a ForgeConfigSpec so that each non-null config handed to acceptConfig is first edited in
 * place by a migration callback and then accepted by the wrapped spec. Every other spec call is
 * forwarded unchanged. The wrapped spec is also the config this wrapper exposes for reads.
 */
package com.welvatra.kaosmissions.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.utils.UnmodifiableConfigWrapper;

import java.util.function.Consumer;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

/**
 * Forge config spec that migrates a loaded config before handing it to the wrapped spec.
 *
 * <p>Every other spec operation is delegated to the wrapped {@link ForgeConfigSpec}.
 */
public final class MigratingConfigSpec extends UnmodifiableConfigWrapper<UnmodifiableConfig>
        implements IConfigSpec<MigratingConfigSpec> {

    private final ForgeConfigSpec spec;
    /**
     * Runs on every non-null config passed to acceptConfig, including one already in the new
     * layout.
     */
    private final Consumer<CommentedConfig> migrate;

    public MigratingConfigSpec(ForgeConfigSpec spec, Consumer<CommentedConfig> migrate) {
        super(spec);
        this.spec = spec;
        this.migrate = migrate;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        // Null skips the migration and still reaches the wrapped spec, so the callback never
        // receives null.
        if (data != null) {
            this.migrate.accept(data);
        }
        // Called after the migration so the wrapped spec reads the moved keys, not the old ones.
        this.spec.acceptConfig(data);
    }

    @Override
    public boolean isCorrecting() {
        return this.spec.isCorrecting();
    }

    @Override
    public boolean isCorrect(CommentedConfig config) {
        return this.spec.isCorrect(config);
    }

    @Override
    public int correct(CommentedConfig config) {
        return this.spec.correct(config);
    }

    @Override
    public void afterReload() {
        this.spec.afterReload();
    }
}
