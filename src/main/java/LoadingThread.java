/*Background thread that loads the resources and reports its progress.*/
class LoadingThread extends Thread
{
	protected int mode;
	protected int arg;
	/**
	 * Value reported back to the caller; overwritten by GameControl.runCommand unless that returns
	 * -1, and set to -1 on any Throwable.
	 */
	protected int result;
	/*Loading progress in percent*/
	protected int progress = 0;
	protected LoadingThread(int mode,int arg,int result)
	{
		this.mode = mode;
		this.arg = arg;
		this.result = result;
	}
	/*Loads everything for the given mode; on failure result is set to -1.*/
	public void run()
	{
		try
		{
			int cmd;
			switch (mode)
			{
			// Mode 0 first sets up key mapping, strings, three graphics tables, sound and the
			// extras bridge; other modes go straight to the common steps below.
			case 0:
				KeyDispatcher.reset();
				StringTable.load();
				Gfx.readGraphicsTable("/gt");
				Gfx.readGraphicsTable("/c");
				Gfx.readGraphicsTable("/f");
				HG.ready = true;
				SoundManager.load();
				SoundManager.init();
				ExtrasBridge.initMoreGames();
				break ;
			default:
				break ;
			}
			HG.setText(new StringBuffer().append("Loading: Game.onLoad").toString());
			cmd = GameControl.runCommand(mode,arg);
			if (cmd != -1)
			{
				result = cmd;
			}
			HG.setText(new StringBuffer().append("Loading: Gfx.loadImages").toString());
			Gfx.loadImages(true);
			HG.setText(new StringBuffer().append("Loading: Sound.loadSounds").toString());
			SoundManager.release();
			HG.setText(new StringBuffer().append("Loading: Menu.readMenuTable").toString());
			Menu.loadMenuTable();
			HG.setText(new StringBuffer().append("Loading: Language.updateGroups").toString());
			StringTable.updateGroups();
			// Progress jumps from 0 straight to 100, with no values in between; a 200 ms pause
			// follows before initGame runs.
			progress = 100;
			HG.sleepMillis(200L);
			GameControl.initGame(mode,arg);
			System.gc();
		}
		catch (Throwable e)
		{
			result = - 1;
			HG.logDebug(e.getMessage());
			HG.logError(e,"LoadingThread.run");
		}
	}
}
