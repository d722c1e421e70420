package bravarix;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

/**
 * Same key and default as the descriptor AbstractNodeTree reads.
 */
class FullSelectionOption extends @QPropDescB(
        key = "tree.forceFullSelection",
        def = true,
        desc = "Defines whether the tree views throughout the program should use \"full selection\" style. \"Full selection\" "
                + "means that when an item on a tree is selected, the selection box will fill the entire width of the tree, "
                + "rather than only the item's width."
) BooleanProperty {
}
