/*
 * Maps each ref to a fill colour by its kind and supplies one border colour and the default node
 * style; all five colours are read from the theme once, at construction.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class RefColorScheme implements NodeStyler<AbstractRowItem>, GraphColors {
    private final Color tagColor;
    private final Color localBranchColor;
    private final Color remoteBranchColor;
    private final Color otherBranchColor;
    private final Color refBorderColor;

    public RefColorScheme(ColorTheme theme) {
        tagColor = theme.getColor("graph.tag");
        localBranchColor = theme.getColor("graph.branch.local");
        remoteBranchColor = theme.getColor("graph.branch.remote");
        otherBranchColor = theme.getColor("graph.branch.other");
        refBorderColor = theme.getColor("graph.ref.border");
    }

    @Override
    public Color getRefColor(RefVisitable ref) {
        // Assumes every ref is a RefEntry, or the cast throws ClassCastException. Checks run in
        // order, so a ref with a target gets the tag colour even if it is also a branch.
        RefEntry entry = (RefEntry)ref;
        if (entry.getTarget() != null) {
            return tagColor;
        }
        if (entry.isRemoteBranch()) {
            return remoteBranchColor;
        }
        if (entry.isLocalBranch()) {
            return localBranchColor;
        }
        return otherBranchColor;
    }

    @Override
    public Color getBorderColor() {
        return refBorderColor;
    }

    @Override
    @NotNull
    public NodeStyle getNodeStyle(@NotNull AbstractRowItem item) {
        return NodeStyle.DEFAULT;
    }
}
