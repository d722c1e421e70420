package bravarix;

public interface NodeLayout extends NodeKey {
}
