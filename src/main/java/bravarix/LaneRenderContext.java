package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * What the lanes of a row are painted with.
 */
public record LaneRenderContext(boolean currentRow, Color foreground, Color background, GraphLayout layout, SwtColorProvider colors, Display display) {
}
