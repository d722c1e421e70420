package bravarix;

/**
 * Defines no equals or hashCode, so instances compare by identity.
 */
public class RepoPath {

    private final Repository repository;
    private final String path;
    private final Tree2 tree;

    public RepoPath( Repository repository, String path, Tree2 tree ) {
        this.repository = repository;
        this.path = path;
        this.tree = tree;
    }

    public Repository getRepository() {
        return repository;
    }

    public String getPath() {
        return path;
    }

    public Tree2 getTree() {
        return tree;
    }

}
