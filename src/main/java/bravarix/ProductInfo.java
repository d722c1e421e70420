package bravarix;

import org.jetbrains.annotations.NotNull;

public final class ProductInfo
{
    @NotNull
    public static String getName ()
    {
        return "Bravarix";
    }

    /**
     * "jar" when the program runs from its jar, "classes" otherwise.
     */
    @NotNull
    public static String getBuildType ()
    {
        return Installation.getProgramFile ().isFile () ? "jar" : "classes";
    }
}
