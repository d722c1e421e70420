package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The graph that GraphLayout lays out: getChildren gives the nodes a node's lines lead to.
 */
public interface GraphModel {
    Long getCommitTime(Object node);

    List getChildren(Object node);

    @NotNull
    NodeKey getRefTarget(Object node);
}
