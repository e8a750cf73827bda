/*
 * Forwards menu, key, paint and show/hide calls to an optional MenuExtension that initMoreGames()
 * creates by reflection. Each forwarding method first checks moreGames for null, so until a
 * handler is loaded every call does nothing or returns false. adShown holds the last result of
 * runCommand; isActive() reads it and consumeKey() can clear it.
 */
import javax.microedition.lcdui.Graphics;

public final class ExtrasBridge
{
    private static MenuExtension moreGames = null;
    /**
     * Set only from runCommand's result in updateFlag(); it stays false while no extension is
     * loaded.
     */
    private static boolean adShown = false;
    public static boolean isActive()
    {
        return moreGames != null?adShown:false;
    }
    public static void initMoreGames()
    {
        try
        {
            if ("MoreGamesStudio" != null)
            {
                // Loaded by class name at runtime. If the class is absent, the Throwable is logged
                // and moreGames stays null. The handler needs no set-up beyond its constructor.
                moreGames =  (MenuExtension) Class.forName("MenuHandler").newInstance();
            }
        }
        catch (Throwable e)
        {
            HG.logError(e,"MoreGames.<init>()");
        }
    }
    public static void update()
    {
        if (moreGames != null)
        {
            moreGames.update();
        }
    }
    public static void update(Menu menu)
    {
        if (moreGames != null)
        {
            moreGames.attach(menu);
        }
    }
    public static void updateFlag(int command,int arg)
    {
        if (moreGames != null)
        {
            // Overwritten on every call, so a later command that returns false turns isActive()
            // off again.
            adShown = moreGames.runCommand(command,arg);
        }
    }
    public static void onStart()
    {
        if (moreGames != null)
        {
            moreGames.show();
        }
    }
    public static void onStop()
    {
        if (moreGames != null)
        {
            moreGames.hide();
        }
    }
    public static void paintFront(Graphics g)
    {
        if (moreGames != null)
        {
            moreGames.paint(g);
        }
    }
    public static void paintBack(Graphics g)
    {
        if (moreGames != null)
        {
            moreGames.paintBack(g);
        }
    }
    public static boolean consumeKey(int command,boolean dir)
    {
        if (moreGames == null)
        {
            return (false);
        }
        boolean shown = moreGames.handleKey(command,dir);
        // When the extension does not take command 8 while adShown is set, the flag is cleared and
        // the key is still reported as consumed, so one press of 8 ends that state.
        if (!shown && moreGames != null && command == 8 && adShown)
        {
            adShown = false;
            shown = true;
        }
        return shown;
    }
    public static boolean isKeyBound(int command)
    {
        return moreGames == null?false:moreGames.hasState(command);
    }
}
