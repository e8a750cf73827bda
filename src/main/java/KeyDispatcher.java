/**
 * Key dispatcher for the current keypad state.
 * 
 * Dispatch records are kept in {@link GameTables#dispatchTable}. Each record
 * contains three integer values:
 * <ul>
 * <li>flags (1: dispatch on press, 2: dispatch while held, 4: detect a second
 * press within 500 ms)
 * <li>time of last dispatch
 * <li>bitmask of the keys that trigger the record
 * </ul>
 */
public final class KeyDispatcher
{

  /**
   * Bits of the keys currently held
   */
  private static int heldMask;

  private static int idleMask;

  /**
   * Bits of the keys pressed since the last update
   */
  private static int pressedMask;

  /**
   * Bits of the keys to be released on the next update
   */
  private static int releasedMask;

  /**
   * Dispatch records whose keys were held during this update
   */
  private static int matchedMask;

  /**
   * Dispatch records whose keys were held during the previous update
   */
  private static int prevMatchedMask;

  private static int lastIndex;

  private static int savedMask;

  private static int timer;

  private static int cursor;

  private static int counter;

  private static int limit;

  private static int total;

  public static void reset()
  {
  }

  /**
   * Updates the key state and dispatches the records to the key handlers. When
   * a handler returns true, all held keys are marked for release and the
   * dispatching stops.
   */
  public static void update()
  {
    // The previous update's matches are kept so that held and released records can be told apart
    // from fresh presses.
    prevMatchedMask = matchedMask;
    matchedMask = 0;

    // Merge in the newly pressed keys
    heldMask |= pressedMask;

    // Drop released keys that were not pressed again in the meantime
    if (releasedMask != 0)
    {
      // Only keys still held can be released. A key that was released and pressed again before
      // this update stays held, and the others leave both masks. Example: pending 0b0110, done
      // 0b0100 and requested 0 give lost 0b0100 and pending 0b0010.
      releasedMask &= heldMask;
      int lostKeys = releasedMask & ~pressedMask;
      releasedMask &= ~lostKeys;
      heldMask &= ~lostKeys;
    }

    if (pressedMask != 0)
    {
      pressedMask = 0;
    }

    int mask = heldMask;

    // Records are three ints each and are walked from last to first. The record index is used as a
    // bit in matchedMask, so the table may hold at most 32 records.
    for (int i = GameTables.dispatchTable.length - 3; i >= 0; i -= 3)
    {

      /*
       * A dispatch index is identified by its position in the list.
       */
      int dispatchIndex = i / 3;

      /*
       * A dispatch record describes the key combination needed to start the
       * corresponding action and whether this can be repeated automatically.
       */
      boolean hold_prev = (prevMatchedMask & (1 << dispatchIndex)) != 0;
      boolean hold = (releasedMask & GameTables.dispatchTable[i + 2]) == 0;
      boolean holdStart = hold_prev && hold;
      int recordFlags = GameTables.dispatchTable[i + 0];
      int lastDispatch = GameTables.dispatchTable[i + 1];
      int keyMask = GameTables.dispatchTable[i + 2];

      // Invoke the handler if the key is pressed and report the outcome
      if ((keyMask & mask) != 0)
      {
        // mark the key as pressed
        matchedMask |= (1 << dispatchIndex);

        // A record that was also matched in the previous update is a hold. It dispatches again
        // only when flag 2 is set.
        if (holdStart)
        {
          // key is currently pressed and was pressed in
          // the last update as well
          if ((recordFlags & 2) != 0)
          {
            // A hold dispatch passes false as the second argument and true as the third.
            if (HG.handleKey(dispatchIndex, false, true))
            {
              releaseAll();
              return;
            }
          }
        }
        else
        {
          boolean foundMatch = false;

          // detect a second press of the same keys within 500 ms
          if ((recordFlags & 4) != 0)
          {
            // Example: a last dispatch at 1200 and a game time of 1650 give 450, which is a match;
            // at 1750 the difference is 550, which is not. The timestamp is refreshed below
            // whether or not the record dispatches.
            foundMatch = (HG.gameTime - lastDispatch) <= 500;
            if (foundMatch)
            {
              for (int j = GameTables.dispatchTable.length - 3; j >= 0; j -= 3)
              {
                int otherLastDispatch = GameTables.dispatchTable[j + 1];

                // A later dispatch of any record that shares no key with this one cancels the
                // match. Only presses of these keys with no unrelated dispatch in between count.
                if (otherLastDispatch > lastDispatch
                    && ((GameTables.dispatchTable[j + 2] & keyMask) == 0))
                {
                  foundMatch = false;
                  break;
                }
              }
            }
          }

          // refresh timestamp of last accepted dispatch
          GameTables.dispatchTable[i + 1] = HG.gameTime;

          // dispatch on press or on a detected second press
          if (((recordFlags & 1) != 0) || foundMatch)
          {
            // The handler receives foundMatch so it can tell a second press from a first one.
            if (HG.handleKey(dispatchIndex, foundMatch, false))
            {
              releaseAll();
              return;
            }
          }
        }
      }
      else
      {
        // keys of the record were released
        if (holdStart)
        {
          // A release is reported only for a record that was matched in the previous update.
          if (HG.handleKeyRelease(dispatchIndex))
          {
            releaseAll();
            return;
          }
        }
      }
    }
  }

  /**
   * Translates a key code into a dispatcher index.
   * 
   * @param e
   *          key code
   * @return Dispatcher index or -1
   */
  public static int indexOf(int e)
  {
    // Pairs are scanned from the end, so the last pair with a matching code wins. The pair
    // position is the key bit: code -6 is bit 0 and code 48 is bit 7.
    for (int i = GameTables.keyCodes.length - 2; i >= 0; i -= 2)
    {
      if (GameTables.keyCodes[i] == e)
      {
        return i >> 1;
      }
    }
    return -1;
  }

  /**
   * Records a key press or release.
   * 
   * @param keyCode
   *          key code
   * @param pressed
   *          true for a press, false for a release
   */
  public static void request(int keyCode, boolean pressed)
  {
    int index = indexOf(keyCode);
    if (index != -1)
    {
      if (pressed)
      {
        // A new press first marks every held key for release. On the next update only the keys
        // pressed again stay held.
        releaseAll();
        pressedMask |= 1 << index;
      }
      else
      {
        // Releases take effect on the next update, so a press and release between two updates is
        // still seen for one update.
        releasedMask |= 1 << index;
      }
    }
  }

  /**
   * Marks all held and newly pressed keys for release.
   */
  public static void releaseAll()
  {
    releasedMask |= heldMask | pressedMask;
  }

  public static String describe(int index, int mapIndex)
  {
    StringBuffer result = null;

    // Each set bit i of the record's mask names the key of pair i in keyCodes, and pairs with name
    // id -1 are skipped. result stays null until the first named key, and is empty if none is.
    int keyBitmask = GameTables.dispatchTable[index * 3 + 2];

    for (int i = 0; i < 32; i++)
    {
      if ((keyBitmask & (1 << i)) != 0)
      {
        int keyString = GameTables.keyCodes[i * 2 + 1];
        if (keyString != -1)
        {
          if (result == null)
          {
            result = new StringBuffer();
          }
          else
          {
            result.append(',').append(' ');
          }
          result.append(StringTable.getString(keyString));
        }
      }
    }

    if (result == null)
    {
      result = new StringBuffer();
    }

    // Appends the entries of keyMap[mapIndex]. For { 62, 5 } the text gets ':', a newline, string
    // 62, " / ", string 5, a space and two newlines.
    if (mapIndex != -1)
    {
      int[] table = GameTables.keyMap[mapIndex];
      result.append(':').append('\n');
      for (int j = 0, jEnd = table.length; j < jEnd; j++)
      {
        result.append(StringTable.getString(table[j]));
        result.append(' ');

        if (j + 1 < jEnd)
        {
          result.append('/');
          result.append(' ');
        }
      }
      result.append('\n').append('\n');
    }
    return result.toString();
  }
}
