/*
 * String setting under tagGrouping.startingRefFormat, empty by default, which RefGroups reads to
 * choose how starting refs are shown.
 */
package bravarix;

import com.syntevo.q.core.prop.QPropDescS;
import com.syntevo.q.core.prop.StringProp;

class StartingRefFormatProp extends @QPropDescS(
        key = "tagGrouping.startingRefFormat",
        def = "",
        desc = "The format how the 'starting' refs will be displayed, either `none`, `short` or `full`."
) StringProp {
}
