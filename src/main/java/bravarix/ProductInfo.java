package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ProductInfo
{
    @NotNull
    public static String getName ()
    {
        return "Bravarix";
    }
}
