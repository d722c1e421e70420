package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Size hints of controls in layouts.
 */
public final class TreeLayoutUtil {

    /**
     * The control, filling its GridLayout cell, asks for this size.
     */
    public static void setSizeHint(Control control, Point size) {
        GridData data = control.getLayoutData() instanceof GridData ? (GridData) control.getLayoutData() : new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = size.x;
        data.heightHint = size.y;
        control.setLayoutData(data);
    }
}
