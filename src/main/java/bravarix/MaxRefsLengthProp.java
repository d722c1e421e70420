/*
 * Integer property for the pixel limit on ref labels in the log graph, defaulting to 200; beyond
 * that limit the refs are shown as a count box.
 */
package bravarix;

import com.syntevo.q.core.prop.IntProperty;
import com.syntevo.q.core.prop.QPropDescI;

class MaxRefsLengthProp extends @QPropDescI(
	key="log.graph.maxRefsLength",
	def=200,
	desc="Use this system property to specify the maximum horizontal space (in pixels) which may be occupied by refs in the Log graph. If there are more refs than maximum available space, display will be truncated by an 'N refs' box."
) IntProperty {
}
