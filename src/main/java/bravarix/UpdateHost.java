package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the update check reaches its server: the task context, the timeout in milliseconds (setting
 * update.timeout) and the request headers.
 */
final class UpdateHost
{
    private final TaskContext taskContext;

    UpdateHost ( @NotNull final TaskContext taskContext )
    {
        this.taskContext = taskContext;
    }

    @NotNull
    TaskContext getTaskContext ()
    {
        return taskContext;
    }

    int getTimeout ()
    {
        return Integer.getInteger ( "update.timeout", 10_000 );
    }

    @NotNull
    Map<String, String> getRequestProperties ( @Nullable final String accept )
    {
        final Map<String, String> properties = new HashMap<> ();
        properties.put ( "User-Agent", ProductInfo.getName () + "/" + UpdateSupport.getBuild () );
        if ( accept != null )
        {
            properties.put ( "Accept", accept );
        }
        return properties;
    }
}
