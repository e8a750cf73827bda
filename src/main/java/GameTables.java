/**
 * Static lookup tables used by the game code for keypad translation and key
 * dispatch routines.
 */
public interface GameTables
{

  /**
   * Aggregated keys list
   */
  public final static int[][] keyMap = { { 4 }, { 9 }, { 6 }, { 7 }, { 8 },
      { 10 }, { 62, 5 }, { 13 }, { 11 }, { 12 }, };

  /**
   * Key mapping table
   * <p>
   * Contains pairs of key code and name string id (-1 for none)
   */
  public final static int[] keyCodes = { -6, 59,
      -7, 60, -1, 46,
      -3, 44, -4, 45,
      -2, 43, -5, 42,
      48, 47, 49, 48, 50, 49, 51, 50, 52, 51, 53, 52, 54, 53, 55, 54, 56,
      55, 57, 56, 42, 58, 35, 57 };

  /**
   * Key dispatch table
   * <p>
   * Contains: flags,dispatch time,key-combo
   * <ol>
   * <li>flags - key dispatcher flags
   * <ol>
   * <li>0x1 - dispatch on press
   * <li>0x2 - dispatch while held
   * <li>0x4 - detect a second press within 500 ms
   * </ol>
   * </ol>
   */
  public final static int[] dispatchTable = { 1, 0, 0x7FFC3, 1, 0, 0x0080, 3, 0, 0x0204,
      3, 0, 0x0808, 3, 0, 0x2010, 3, 0, 0x8020, 7, 0, 0x1040, 1, 0, 0x0001,
      1, 0, 0x0002, 1, 0, 0x0080, 1, 0, 0x0100, 1, 0, 0x0200, 1, 0, 0x0400,
      1, 0, 0x0800, 1, 0, 0x1000, 1, 0, 0x2000, 1, 0, 0x4000, 1, 0, 0x8000,
      1, 0, 0x10000, 1, 0, 0x0004, 1, 0, 0x0020, 1, 0, 0x0008, 1, 0, 0x0010,
      1, 0, 0x20000, 1, 0, 0x40000 };

  /**
   * Holds three entries, the same count as defaults.
   */
  public final static String[] names = { "MAIN", "POINTER", "MAIN_DEMO" };

  public final static int[] defaults = { 1, 0, 1 };
}
