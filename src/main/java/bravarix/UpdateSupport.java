package bravarix;

public final class UpdateSupport
{
    /**
     * The build of this program: the setting update.build, 1 by default.
     */
    public static int getBuild ()
    {
        return Integer.getInteger ( "update.build", 1 );
    }

    public static Logger getLogger ()
    {
        return LoggerFactory.getLogger ( "sc.update" );
    }
}
