/*
 * JGit file system wrapper that forwards execute-bit, case-sensitivity, lock-retry and shell calls
 * to a wrapped instance. It returns itself from newInstance, returns null from discoverGitExe, and
 * reports atomic file creation as supported whatever the delegate says.
 */
package bravarix;

import java.io.File;

import org.eclipse.jgit.util.FS;

class DelegatingFS extends FS {
    private final FS delegate;

    public DelegatingFS(FS delegate) {
        this.delegate = delegate;
    }

    public FS newInstance() {
        // Every "new instance" is this same object with the same delegate.
        return this;
    }

    @Override
    public boolean supportsExecute() {
        return delegate.supportsExecute();
    }

    @Override
    public boolean isCaseSensitive() {
        return delegate.isCaseSensitive();
    }

    @Override
    public boolean canExecute(File f) {
        return delegate.canExecute(f);
    }

    @Override
    public boolean setExecute(File f, boolean canExec) {
        return delegate.setExecute(f, canExec);
    }

    @Override
    public boolean retryFailedLockFileCommit() {
        return delegate.retryFailedLockFileCommit();
    }

    protected File discoverGitExe() {
        return null;
    }

    public boolean supportsAtomicCreateNewFile() {
        return true;
    }

    @Override
    public ProcessBuilder runInShell(String cmd, String[] args) {
        return delegate.runInShell(cmd, args);
    }
}
