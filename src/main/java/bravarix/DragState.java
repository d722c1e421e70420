package bravarix;

/**
 * A drag of tree items in progress or not.
 */
interface DragState
{
  boolean isActive();
}
