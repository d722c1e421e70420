package bravarix;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the user interface, from bravarix/messages.properties.
 */
public final class Messages {

    private final ResourceBundle bundle = ResourceBundle.getBundle( "bravarix.messages" );

    @NotNull
    public String text( @NotNull String key ) {
        return bundle.getString( key );
    }
}
