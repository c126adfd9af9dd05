// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.forgespi.language;

import java.util.List;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.VersionRange;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();

    List<? extends ModVersion> getDependencies();

    interface ModVersion {
        String getModId();

        VersionRange getVersionRange();
    }
}
