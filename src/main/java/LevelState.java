/**
 * Copies the end point of GameData.currentPath, the row at index pathLength, into both the
 * GameData cursor and the private level coordinates.
 */
public class LevelState
{
	private static short levelX;
	private static short levelY;
    private static boolean flag = false;
    private static long timestamp = 0L;
	public static void syncState()
	{
		GameData.cursorX = GameData.currentPath[GameData.pathLength][0];
		levelX = GameData.currentPath[GameData.pathLength][0];
		GameData.cursorY = GameData.currentPath[GameData.pathLength][1];
		levelY = GameData.currentPath[GameData.pathLength][1];
	}
}
