/*
 * Base for renderers of one LineRecord type: each picks an optional icon and writes the details
 * into a StyledText.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LineRenderer<T extends LineRecord> {

    @Nullable
    public abstract Icon iconFor( @NotNull T record, @NotNull RenderContext context );

    public abstract void renderDetails( @NotNull T record, @NotNull RenderContext context, @NotNull StyledText text );

}
