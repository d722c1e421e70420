package bravarix;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * A repository with its refs read once: each ref that leads to a commit, tags peeled; symbolic refs
 * are left out, so HEAD is among them (as Ancestor.NONE) only when it is detached.
 */
public final class Snapshot extends Repository {
    private final Map<Ancestor, RevCommit> refs = new LinkedHashMap<>();

    public Snapshot(@NotNull org.eclipse.jgit.lib.Repository repository) throws IOException {
        super(repository);
        try (RevWalk walk = new RevWalk(repository)) {
            for (Ref ref : repository.getRefDatabase().getRefs()) {
                if (!ref.isSymbolic() && ref.getObjectId() != null) {
                    RevObject object = walk.peel(walk.parseAny(ref.getObjectId()));
                    if (object instanceof RevCommit) {
                        refs.put(Ancestor.fromFullName(ref.getName()), (RevCommit) object);
                    }
                }
            }
        }
    }

    @NotNull
    public Map<Ancestor, RevCommit> getRefs() {
        return Collections.unmodifiableMap(refs);
    }
}
