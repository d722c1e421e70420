/*
 * Wraps an IOException from the repository as a RefLoadException.
 */
package bravarix;

import java.io.IOException;

public class RepoException extends RefLoadException {
    public RepoException(IOException cause) {
        super(cause);
    }
}
