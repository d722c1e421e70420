package bravarix;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A Git repository, read through JGit.
 */
public class Repository {
    private final org.eclipse.jgit.lib.Repository repository;

    public Repository(@NotNull org.eclipse.jgit.lib.Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public org.eclipse.jgit.lib.Repository getJGit() {
        return repository;
    }

    @NotNull
    public ConfigReader getConfig() {
        return new ConfigReader(repository.getConfig());
    }

    /** The full name of HEAD's target, or the commit id when HEAD is detached. */
    public String getHead() throws IOException {
        return repository.getFullBranch();
    }
}
