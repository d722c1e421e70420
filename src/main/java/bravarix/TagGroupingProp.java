package bravarix;

import com.syntevo.q.core.prop.QPropDescS;
import com.syntevo.q.core.prop.StringProp;

class TagGroupingProp extends @QPropDescS(
        key = "tagGrouping.patterns",
        def = "",
        desc = "Regular expressions over full tag names, separated by blanks: the tags of a commit that match the same one are shown as one label, named by the expression's group 'name' if it has one."
) StringProp {
}
