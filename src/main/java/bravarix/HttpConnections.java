/*
 * Opens an HTTP GET with one timeout for connecting and reading, and returns the body stream; the
 * caller must close it.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class HttpConnections
{
    /**
     * The body of a GET of url; any answer but 200 is an IOException.
     */
    @NotNull
    static InputStream open ( @NotNull final URL url, final int timeout, @NotNull final Map<String, String> requestProperties ) throws IOException
    {
        final HttpURLConnection connection = ( HttpURLConnection ) url.openConnection ();
        connection.setConnectTimeout ( timeout );
        connection.setReadTimeout ( timeout );
        // Request properties must be set before getResponseCode, because that call sends the
        // request.
        requestProperties.forEach ( connection::setRequestProperty );
        // Every status other than 200, including redirects that were not followed, ends in the
        // IOException below.
        if ( connection.getResponseCode () != HttpURLConnection.HTTP_OK )
        {
            connection.disconnect ();
            throw new IOException ( url + " answered " + connection.getResponseCode () + " " + connection.getResponseMessage () );
        }
        return connection.getInputStream ();
    }
}
