package bravarix;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

/**
 * Same key and default as the descriptor AbstractNodeTree reads.
 */
class HorizontalRevealOption extends @QPropDescB(
        key = "ui.tree.scrollHorizontallyOnReveal",
        def = false,
        desc = "This option defines whether the tree control will also scroll horizontally if a tree node should be revealed programmatically."
) BooleanProperty {
}
