/*
 * A stand-in for Bravarix's update server, which can't be had here: it answers the program's update
 * check from a release list and the client's version and build, serves the bundles that lie beside
 * the list, and takes survey votes. It reads the list at each request.
 *
 *     java stubs/UpdateServer.java <port> <releases file>
 *
 * The release list, one entry a line, fields split by '|', '#' starts a comment:
 *     release | <version> | <build> | <bundle file> | <notes, markup> [| required]
 *     info    | <id> | <first build>-<last build> | <title> | <text, markup> [| <url>]
 *     survey  | <id> | <title> | <yes/no question> | <vote link label>
 * A client is offered the newest newer build of its major version ("new", or "required" when a
 * newer build of it is marked so), else the newest newer major version ("major"), else the first
 * info whose builds include its build, else the first survey, else nothing ("none").
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer
{
    private static final Map<String, Integer> counts = new ConcurrentHashMap<> ();

    public static void main ( final String[] args ) throws IOException
    {
        final Path list = Path.of ( args[1] ).toAbsolutePath ();
        final HttpServer server = HttpServer.create ( new InetSocketAddress ( InetAddress.getLoopbackAddress (), Integer.parseInt ( args[0] ) ), 0 );
        server.createContext ( "/check", ex -> send ( ex, 200, check ( list, query ( ex ), "http://" + ex.getRequestHeaders ().getFirst ( "Host" ) + "/" ) ) );
        server.createContext ( "/bundles/", ex ->
        {
            final String name = ex.getRequestURI ().getPath ().substring ( "/bundles/".length () );
            final Path file = list.resolveSibling ( name );
            final boolean found = !name.isEmpty () && !name.contains ( "/" ) && !name.startsWith ( "." ) && Files.isRegularFile ( file );
            send ( ex, found ? 200 : 404, found ? Files.readAllBytes ( file ) : ( "no bundle " + name ).getBytes ( StandardCharsets.UTF_8 ) );
        } );
        server.createContext ( "/changelog", ex ->
        {
            final StringBuilder text = new StringBuilder ();
            for ( final String[] e : entries ( list ) )
            {
                if ( e[0].equals ( "release" ) && e.length > 4 )
                {
                    text.append ( e[1] ).append ( " (build " ).append ( e[2] ).append ( "): " ).append ( e[4] ).append ( '\n' );
                }
            }
            send ( ex, 200, text.toString ().getBytes ( StandardCharsets.UTF_8 ) );
        } );
        server.createContext ( "/vote", ex ->
        {
            final Map<String, String> q = query ( ex );
            final boolean known = entries ( list ).stream ().anyMatch ( e -> e[0].equals ( "survey" ) && e[1].equals ( q.get ( "survey" ) ) );
            final String vote = q.get ( "vote" );
            if ( !known || !( "yes".equals ( vote ) || "no".equals ( vote ) ) )
            {
                send ( ex, 404, "no such survey or vote".getBytes ( StandardCharsets.UTF_8 ) );
                return;
            }
            final int count = counts.merge ( "vote " + q.get ( "survey" ) + " " + vote, 1, Integer::sum );
            System.out.println ( "survey " + q.get ( "survey" ) + ": " + vote + " (" + count + " so far)" );
            send ( ex, 200, ( vote + " " + count ).getBytes ( StandardCharsets.UTF_8 ) );
        } );
        server.createContext ( "/fetched", ex ->
        {
            final int count = counts.merge ( "fetched " + query ( ex ).get ( "build" ), 1, Integer::sum );
            System.out.println ( "build " + query ( ex ).get ( "build" ) + " fetched (" + count + " times)" );
            send ( ex, 200, new byte[0] );
        } );
        server.start ();
        System.out.println ( "Update server stand-in at http://127.0.0.1:" + server.getAddress ().getPort () + "/ serving " + list );
    }

    static byte[] check ( final Path list, final Map<String, String> q, final String base ) throws IOException
    {
        final List<String[]> entries = entries ( list );
        final String version = q.getOrDefault ( "version", "" );
        final int build = Integer.parseInt ( q.getOrDefault ( "build", "0" ) );
        String[] same = null;
        String[] major = null;
        boolean required = false;
        for ( final String[] e : entries )
        {
            if ( !e[0].equals ( "release" ) || Integer.parseInt ( e[2] ) <= build )
            {
                continue;
            }
            if ( major ( e[1] ).equals ( major ( version ) ) )
            {
                required |= e.length > 5 && e[5].equals ( "required" );
                same = newer ( same, e );
            }
            else
            {
                major = newer ( major, e );
            }
        }

        final Properties answer = new Properties ();
        final String[] release = same != null ? same : major;
        if ( release != null )
        {
            answer.setProperty ( "answer", same == null ? "major" : required ? "required" : "new" );
            answer.setProperty ( "version", release[1] );
            answer.setProperty ( "build", release[2] );
            answer.setProperty ( "bundle", release[3] );
            answer.setProperty ( "title", "Version " + release[1] + ( release[1].equals ( version ) ? " (build " + release[2] + ")" : "" ) + " is available" );
            answer.setProperty ( "text", release.length > 4 ? release[4] : "" );
            answer.setProperty ( "url", base + "changelog" );
            if ( same == null )
            {
                answer.setProperty ( "details", "A new major version is not downloaded by the program: its bundle is " + base + "bundles/" + release[3] );
            }
            final Path file = list.resolveSibling ( release[3] );
            if ( Files.isRegularFile ( file ) )
            {
                answer.setProperty ( "size", String.valueOf ( Files.size ( file ) ) );
            }
        }
        else
        {
            final String[] e = entries.stream ().filter ( x -> x[0].equals ( "info" ) && Integer.parseInt ( x[2].split ( "-" )[0] ) <= build && build <= Integer.parseInt ( x[2].split ( "-" )[1] ) ).findFirst ()
                .orElse ( entries.stream ().filter ( x -> x[0].equals ( "survey" ) ).findFirst ().orElse ( null ) );
            if ( e != null )
            {
                final boolean info = e[0].equals ( "info" );
                answer.setProperty ( "answer", e[0] );
                answer.setProperty ( "id", e[1] );
                answer.setProperty ( "title", info ? e[3] : e[2] );
                answer.setProperty ( "text", info ? e[4] : e[3] );
                if ( info && e.length > 5 )
                {
                    answer.setProperty ( "url", e[5] );
                }
                if ( !info )
                {
                    answer.setProperty ( "vote", e[4] );
                }
            }
        }
        answer.putIfAbsent ( "answer", "none" );
        System.out.println ( "check from " + version + " build " + build + ": " + answer.getProperty ( "answer" ) );
        final ByteArrayOutputStream out = new ByteArrayOutputStream ();
        answer.store ( out, null );
        return out.toByteArray ();
    }

    private static String[] newer ( final String[] known, final String[] e )
    {
        return known == null || Integer.parseInt ( e[2] ) > Integer.parseInt ( known[2] ) ? e : known;
    }

    private static String major ( final String version )
    {
        return version.split ( "\\." )[0];
    }

    private static List<String[]> entries ( final Path list ) throws IOException
    {
        final List<String[]> entries = new ArrayList<> ();
        for ( final String line : Files.readAllLines ( list ) )
        {
            if ( !line.isBlank () && !line.strip ().startsWith ( "#" ) )
            {
                entries.add ( line.strip ().split ( "\\s*\\|\\s*" ) );
            }
        }
        return entries;
    }

    private static Map<String, String> query ( final HttpExchange ex )
    {
        final Map<String, String> q = new HashMap<> ();
        final String raw = ex.getRequestURI ().getRawQuery ();
        for ( final String pair : raw == null ? new String[0] : raw.split ( "&" ) )
        {
            final int eq = pair.indexOf ( '=' );
            q.put ( URLDecoder.decode ( eq < 0 ? pair : pair.substring ( 0, eq ), StandardCharsets.UTF_8 ), eq < 0 ? "" : URLDecoder.decode ( pair.substring ( eq + 1 ), StandardCharsets.UTF_8 ) );
        }
        return q;
    }

    private static void send ( final HttpExchange ex, final int code, final byte[] body ) throws IOException
    {
        ex.sendResponseHeaders ( code, body.length == 0 ? -1 : body.length );
        ex.getResponseBody ().write ( body );
        ex.close ();
    }
}
