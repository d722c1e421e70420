package bravarix;

public final class Ancestor {
    private Commit commit;

    public static Ancestor of( Commit commit ) {
        Ancestor ancestor = new Ancestor();
        ancestor.commit = commit;
        return ancestor;
    }

    public Commit commit() {
        return commit;
    }

    public long order() {
        return commit.getRevCommit().getCommitTime();
    }
}
