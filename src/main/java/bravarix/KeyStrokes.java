package bravarix;

import org.eclipse.swt.SWT;

/**
 * A key stroke as one int: the modifier bits and the key code, letters in lower case as SWT
 * reports them.
 */
final class KeyStrokes
{
  static int create(final int modifiers, final int key)
  {
    return (modifiers & SWT.MODIFIER_MASK) | (key < SWT.KEYCODE_BIT ? Character.toLowerCase(key) : key);
  }
}
