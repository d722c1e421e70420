package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Base for ref nodes that add no styled text of their own.
 */
public abstract class RefNodeBase implements RefVisitable {
    /**
     * Final, so subclasses cannot add text here.
     */
    @Override
    public final void accept(@NotNull StyledText result) {
        // nothing to add for this node
    }
}
