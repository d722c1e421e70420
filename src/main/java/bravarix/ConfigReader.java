/*
 * Reads values and subsection names from a JGit Config; getValue returns null when the key is not
 * set.
 */
package bravarix;

import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigReader {
    private final Config config;

    ConfigReader(@NotNull Config config) {
        this.config = config;
    }

    @NotNull
    public Set<String> getSubsections(@NotNull String section) {
        return config.getSubsections(section);
    }

    @Nullable
    public String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        return config.getString(section, subsection, name);
    }
}
