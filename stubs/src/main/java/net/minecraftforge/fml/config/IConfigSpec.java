// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

/** A config specification that FML loads a file into (see ConfigTracker). */
public interface IConfigSpec<T extends IConfigSpec<T>> extends UnmodifiableConfig {

    /** Installs the loaded data (null when unloaded); the spec corrects it and drops its value caches. */
    void acceptConfig(CommentedConfig data);

    boolean isCorrecting();

    boolean isCorrect(CommentedConfig config);

    int correct(CommentedConfig config);

    void afterReload();
}
