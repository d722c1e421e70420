package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * Invariant checks of the tree; a failed one is a TreeStateException.
 */
final class Check
{
  static void isTrue(final boolean condition)
  {
    if (!condition) { throw new TreeStateException("Check failed"); }
  }

  static <T> T notNull(@Nullable final T value)
  {
    if (value == null) { throw new TreeStateException("Unexpected null"); }
    return value;
  }
}
