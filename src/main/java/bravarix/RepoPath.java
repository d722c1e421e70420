/*
 * Immutable triple of repository, path string and file tree; LineDetailRenderer prints the tree
 * and path for omitted origins.
 */
package bravarix;

public class RepoPath {

    private final Repository repository;
    private final String path;
    private final FsPath tree;

    public RepoPath( Repository repository, String path, FsPath tree ) {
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

    public FsPath getTree() {
        return tree;
    }

}
