/*
 * Declares static state for a resource cache; setPaused takes a pause flag and returns without
 * changing any of it.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class ResourceCache
{
    private static byte[][] data = null;
    private static Vector list = null;
    private static Hashtable map = null;
    private static int[] indices = null;
    private static boolean loaded = false;
    private static int count = 0;
    private static int currentIndex = -1;
   public static void setPaused(boolean paused)
   {
   }
}
