/*
 * Integer property capping rename text at a number of characters, default 30; longer text is shown
 * shortened.
 */
package bravarix;

import com.syntevo.q.core.prop.IntProperty;
import com.syntevo.q.core.prop.QPropDescI;

class MaxRenameTextLengthProp extends @QPropDescI(
	key="log.graph.maxRenameTextLength",
	def=30,
	desc="Use this system property to specify the maximum length (in characters) which may be used to denote renames. If the default rename text will exceed this limit, a shortened version of the rename text will be displayed."
) IntProperty {
}
