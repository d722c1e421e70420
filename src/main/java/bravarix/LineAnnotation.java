/*
 * Immutable value attached to a line, created only through five factories that each set one kind
 * of payload besides the commit: nothing else, a move kind, a change blame, an omitted origin
 * path, or a free message. LineDetailRenderer reads the getters and checks blame, origin, message
 * and kind in that order to choose its text.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineAnnotation extends LineRecord {

    /**
     * Only the commit is set, so the renderer finds no payload and writes nothing for such an
     * annotation.
     */
    public static LineAnnotation ofCommit( @Nullable Commit commit ) {
        return new LineAnnotation( commit, null, null, null, null );
    }

    public static LineAnnotation ofKind( @NotNull Commit commit, @NotNull MoveKind kind ) {
        return new LineAnnotation( commit, kind, null, null, null );
    }

    public static LineAnnotation ofChange( @NotNull Commit commit, @NotNull ChangeBlame change ) {
        return new LineAnnotation( commit, null, change, null, null );
    }

    public static LineAnnotation ofOrigin( @NotNull Commit commit, @NotNull RepoPath origin ) {
        return new LineAnnotation( commit, null, null, origin, null );
    }

    /**
     * The only factory without a commit; the message is shown in the neutral style.
     */
    public static LineAnnotation ofMessage(  @NotNull String string ) {
        return new LineAnnotation( null, null, null, null, string );
    }

    private final Commit commit;
    private final MoveKind kind;
    private final ChangeBlame change;
    private final RepoPath origin;
    private final String message;

    /**
     * Private so that instances come only from the factories, each of which fills at most one
     * payload field.
     */
    private LineAnnotation( @Nullable Commit commit, @Nullable MoveKind kind, @Nullable ChangeBlame change, @Nullable RepoPath origin, @Nullable String message ) {
        this.commit = commit;
        this.kind = kind;
        this.change = change;
        this.origin = origin;
        this.message = message;
    }

    @Nullable
    public MoveKind getKind() {
        return kind;
    }

    @Nullable
    public ChangeBlame getChange() {
        return change;
    }

    @Nullable
    public RepoPath getOrigin() {
        return origin;
    }

    /**
     * Null for every annotation not built with ofMessage.
     */
    public String getMessage() {
        return message;
    }

}
