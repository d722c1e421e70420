/*
 * Carries the RefContext that a ref request runs against, fixed at construction.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class RefRequest {
    private final RefContext context;

    public RefRequest(@NotNull RefContext context) {
        this.context = context;
    }

    @NotNull
    public RefContext getContext() {
        return context;
    }
}
