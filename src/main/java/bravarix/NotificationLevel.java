/*
 * Gives each level the SWT system colour id used for the title.
 */
package bravarix;

import org.eclipse.swt.SWT;

public enum NotificationLevel
{
    INFO ( SWT.COLOR_DARK_BLUE ),
    WARNING ( SWT.COLOR_DARK_YELLOW ),
    ERROR ( SWT.COLOR_RED );

    final int color;

    NotificationLevel ( final int color )
    {
        this.color = color;
    }
}
