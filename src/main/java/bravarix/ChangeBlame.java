/*
 * Pairs a file change with exactly one of a blame or an origin path, and gives the pair value
 * equality and a readable string form.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeBlame {

    private final FileChange change;
    private final Blame blame;
    private final RepoPath origin;

    public ChangeBlame( @NotNull FileChange change, @Nullable Blame blame, @Nullable RepoPath origin ) {
        // Exclusive-or: exactly one of blame and origin must be non-null, so passing both or
        // neither fails the precondition.
        Preconditions.check( ( blame != null ) ^ ( origin != null ) );
        this.change = change;
        this.blame = blame;
        this.origin = origin;
    }

    @Override
    public boolean equals( Object obj ) {
        if( obj == null || obj.getClass() != getClass() ) {
            return false;
        }
        return Objects.equals( change, ( ( ChangeBlame )obj ).change )
            && Objects.equals( blame, ( ( ChangeBlame )obj ).blame )
            && Objects.equals( origin, ( ( ChangeBlame )obj ).origin );
    }

    @Override
    public int hashCode() {
        // A null blame or origin adds 0 to the XOR, which keeps the hash consistent with equals,
        // where two nulls compare equal.
        return change.hashCode() ^ ( blame == null ? 0 : blame.hashCode() ) ^ ( origin == null ? 0 : origin.hashCode() );
    }

    @Override
    public String toString() {
        // Shows the path followed by whichever of blame or origin is set.
        return change.path() + "[" + ( blame != null ? blame : origin ) + "]";
    }

    @NotNull
    public FileChange getChange() {
        return change;
    }

    @Nullable
    public Blame getBlame() {
        return blame;
    }

    @Nullable
    public RepoPath getOrigin() {
        return origin;
    }

}
