/*
 * Supplies the game's own behaviour for the menu screens. runCommand fills a screen with dynamic
 * items and soft key commands for each action, handleKey reacts to menu commands, and the layout
 * and paint methods place and draw the screens. Layouts 3 and 4 are the guide screens:
 * updateScroll sets scrollOffset from the menu's bottom edge, and paintScreen then shrinks it by
 * 50 on each paint so those screens slide into place. Every runCommand call first hands the menu
 * to ExtrasBridge. Commands 17 and 18 set the static flags suspended and allSolved.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenController
{
    /*Scroll offset of the guide screens*/
    static int scrollOffset = 0;
    /**
     * Set true by command 18 and false by command 17.
     */
    static boolean suspended = false;
    /**
     * Set true by command 17; nothing here clears it.
     */
    static boolean allSolved = false;
    /*Fills a menu screen with its dynamic items and soft key commands.*/
    public static void runCommand(Menu m, int action)
    {
        ExtrasBridge.update(m);
        switch (action)
        {
        case 2: /*One entry for each page of levels*/
            {
                // Labels run from first + page*pageSize to last + page*pageSize; with pageSize 10,
                // page 2 reads "21 - 30".
                int first = 1;
                short last = GameData.pageSize;
                int icon = 19;
                int page;
                for (page = 0; page < GameData.pageRowCount; page++)
                {
                    int firstLevel = page * GameData.pageSize;
                    // Element 3 of a page's first level decides whether the page is open: on any
                    // page but the first, status 0 gives icon -1 and true as the last argument.
                    byte status = ((Byte) GameData.levelStats[firstLevel].elementAt(3)).byteValue();
                    if (HG.bookmarks != null && !HG.bookmarks.isEmpty() && HG.bookmarks.contains(page))
                    {
                        icon = 30;
                    }
                    // The third argument is the level count up to the end of the page,
                    // (page+1)*pageSize, which is 30 for page 2 with pageSize 10.
                    m.addItem(new IconLabelItem((first + page * GameData.pageSize) + " - " + (last + page * GameData.pageSize), status == 0 && page != 0 ? -1 : icon, (page + 1) * GameData.pageSize, status == 0 && page != 0));
                    // Each page starts again from command 19; only a bookmarked page takes 30.
                    icon = 19;
                }
                // After the loop, page equals pageRowCount, so this entry covers the
                // lastPageColumns levels after the full pages. With pageSize 10, three rows and 4
                // columns it reads "31 - 34" with argument 34. Its icon is 19 here, and status 0
                // greys it out even when it is the first page.
                if (GameData.lastPageColumns != 0) /*Partly filled last page*/
                {
                    int firstLevel = page * GameData.pageSize;
                    byte status = ((Byte) GameData.levelStats[firstLevel].elementAt(3)).byteValue();
                    m.addItem(new IconLabelItem((first + page * GameData.pageSize) + " - " + (GameData.lastPageColumns + page * GameData.pageSize), status == 0 ? -1 : icon, GameData.lastPageColumns + page * GameData.pageSize, status == 0));
                }
                // Integer division picks the page that holds pageStart; pageStart 25 with pageSize
                // 10 selects entry 2.
                m.selectIndex(GameData.pageStart / GameData.pageSize);
                break;
            }
        case 9:
            HG.backupOptions();
            break;
        case 15: /*When the HiScore option is selected,this generates the high scores dialog box.*/
            GameData.loadGame(3);
            PlainTextBlock hiScoreText = null;
            if (GameData.highScore > 0) /*If there was an actual high-score to display,use the right string and display it*/
            {
                // The left soft key is set only when there is a score to show; otherwise it keeps
                // what the menu resource gave it.
                m.leftCommand = 20496;
                m.leftCommandState = 3;
                hiScoreText = new PlainTextBlock(StringTable.getString(71) + ":\n" + GameData.highScore);
            }
            else /*No high score*/
            {
                hiScoreText = new PlainTextBlock(StringTable.getString(40));
            }
            m.rightCommand = 4101;
            m.rightCommandState = 0;
            m.addItem(hiScoreText);
             break ;
        case 21:
            PlainTextBlock saveText = null;
            if (GameData.isLevelLocked(GameData.currentLevel)) /*A locked level cannot be saved.*/
            {
                saveText = new PlainTextBlock(StringTable.getString(21));
                m.rightCommand = 12;
                m.rightCommandState = 0;
            }
            else /*Store the level result and save it to the record stores*/
            {
                // Records the level at the current cursor position, then calls saveGame(1) and
                // saveGame(2) before the message is chosen.
                GameData.storeLevelResult(0,0L,1,GameData.cursorX,GameData.cursorY,(short)0,(short)0);
                GameData.saveGame(1);
                GameData.saveGame(2);
                // Here pageStart sits just after the last full page. If allPreviousSolved also
                // holds, string 15 is shown and command 12 goes on the left key, with no right key
                // set in this branch.
                if (GameData.pageStart == GameData.pageSize * GameData.pageRowCount && GameData.allPreviousSolved(GameData.pageStart))
                {
					saveText = new PlainTextBlock(StringTable.getString(15));
					m.leftCommand = 12;
					m.leftCommandState = 1;
                }
				else
				{
					saveText = new PlainTextBlock(StringTable.getString(14));
					// The right key gets command 23 only when allPreviousSolved(pageStart) holds,
					// and falls back to command 12 otherwise.
					if (GameData.allPreviousSolved(GameData.pageStart))
					{	
						m.rightCommand = 23;
					}
					else
					{
						m.rightCommand = 12;
					}
					m.rightCommandState = 0;
				}
            }
            m.addItem(saveText);
            break ;
        case 8:/*About screen: copyright year and version.*/
            m.insertItem(new PlainTextBlock("(c) " + "08-02-2010 10:22:09".substring(6,10)),0);
            // The version is read from the MIDlet-Version application property; index 4 also
            // counts the line inserted at position 0 just above.
            m.insertItem(new PlainTextBlock(HG.instance.getAppProperty("MIDlet-Version")),4);
            break ;
         case 3:
            m.clearHistory();
			if (!GameData.musicOn)
			{
				SoundManager.startSound(1);
			}	
			break ;
        case 22:
            // Same checks as action 21, but the right key gets command 12 in every branch and the
            // left key is never changed.
            PlainTextBlock solveText = null;
            if (GameData.isLevelLocked(GameData.currentLevel)) /*A locked level cannot be saved.*/
			{
				solveText = new PlainTextBlock(StringTable.getString(21));
				m.rightCommand = 12;
			}
            else /*Store the level result and save it to the record stores*/
            {
            	GameData.storeLevelResult(0,0L,1,GameData.cursorX,GameData.cursorY,(short)0,(short)0);
                GameData.saveGame(1);
                GameData.saveGame(2);
                if (GameData.pageStart == GameData.pageSize * GameData.pageRowCount && GameData.allPreviousSolved(GameData.pageStart))
                {
					solveText = new PlainTextBlock(StringTable.getString(15));
                }
				else
				{
					solveText = new PlainTextBlock(StringTable.getString(14));
				}
				m.rightCommand = 12;
            }
			m.rightCommandState = 0;
			m.addItem(solveText);
			break ;
        case 23:
            PlainTextBlock play;
            // Only the text differs, string 25 for a locked level and 24 otherwise; no soft key is
            // changed.
            if (GameData.isLevelLocked(GameData.currentLevel))
            {
                play = new PlainTextBlock(StringTable.getString(25));
            }
			else
            {
                play = new PlainTextBlock(StringTable.getString(24));
            }
			m.addItem(play);
            break ;
        default:
            break ;
        }
    }
    public static void layoutMenu(Menu m)
    {
        switch (m.layout)
        {
        case 3:
        case 4:
            // For guide layouts the left offset and right margin are frame 3's height plus a
            // twentieth of the screen width, for example 12 + 240/20 = 24 on a 240-pixel-wide
            // screen. The menu is also disabled.
            m.offsetX = m.rightMargin = Gfx.getFrameHeight(3) + Gfx.screenWidth / 20 + 0;
            m.offsetY = m.bottomMargin = Gfx.getFrameHeight(16);
            m.bottomMargin -= 0;
            m.enabled = false;
            break ;
        default:
            // Other layouts start items below frame 16, half of frame 2's width and one line of
            // font 0. That leaves room for the title row that paintScreen draws above m.top.
            m.offsetY = Gfx.getFrameHeight(16) + Gfx.getFrameWidth(2) / 2 + Gfx.getFontHeight(0);
            m.offsetX = m.rightMargin = Gfx.getFrameWidth(0) + 5 + Gfx.getFrameWidth(2) / 2;
            m.bottomMargin = Gfx.getFrameHeight(0) + Gfx.getFrameWidth(2) / 2;
            break ;
        }
    }
    public static void updateScroll(Menu m)
    {
        switch (m.layout)
        {
        case 3:
        case 4:
            // Starts the slide a full menu height away. With top 40 and viewHeight 160 the offset
            // is 200, and paintScreen draws it at 150, 100, 50 and then 0.
            scrollOffset = m.top + m.viewHeight;
            break ;
        default:
            break ;
        }
    }
    public static void onEvent(Menu m,int event)
    {
    }
    public static void handleKey(Menu m,int command,int key)
    {
    	switch (command)
        {
        case 10:
            // The store is opened without being created, so this only tests whether store 1
            // already exists.
            if (RecordStoreUtil.recordStoreExists(1))
            {
                HG.showScreen(0);
            }
            else
            {
                HG.showScreen(1);
            }
            break ;
        case 16:
            // The path is reset and state 5 set only while a level is current (currentLevel above
            // -1); the pause is lifted and the screen popped either way.
            if (GameData.currentLevel > -1)
            {
                GameData.pathLength = 0;
				HG.setStateIndex(5);
            }
            HG.setPaused(false);
			HG.popScreen();
            break;
		case 17: /*Marks the levels as solved.*/
			// Index 0 and the last two indices are skipped, so with levelCount 10 levels 1 to 7
			// change; elements 2 and 3 become 1 and element 0 becomes 500.
			for (int i = 1 ; i < GameData.levelCount-2 ; i ++) /*The first and the last two levels are left out*/
			{
				GameData.levelStats[i].setElementAt(new Byte((byte)1),2);
			    GameData.levelStats[i].setElementAt(new Integer(500),0);
				GameData.levelStats[i].setElementAt(new Byte((byte)1),3);
            }
            HG.setPaused(false);
            HG.popScreen();
            allSolved = true;
            suspended = false;
			break ;
		case 18:/*Sets the status column of every level; saves the stats if a save exists.*/
			for(int i = 0 ; i < GameData.levelCount ; i ++)
			{
				GameData.levelStats[i].setElementAt(new Byte((byte)1),3);
			}
			// Unlike command 17, this saves through saveGame(1), but only when record store 1
			// already exists.
			if (RecordStoreUtil.recordStoreExists(1))
			{
				GameData.saveGame(1);
			}
			HG.setPaused(false);
            HG.popScreen();
            suspended = true;
			break ;
        }
    }
    public static boolean isHandled(Menu m,int x,boolean longjump,boolean onClear)
    {
        // Returns false for every input, so no event counts as handled here.
        boolean handled = false;
        int stateId = m.stateId;
		return (handled);
    }
    public static void paintBackground(Graphics g,Menu m)
    {
        switch (m.layout)
        {
        default:
			GameData.drawBackground(g);
            // The box starts one font-0 line above m.top, so it also encloses the title row drawn
            // there by paintScreen.
            Gfx.drawFrameWithFill(g,m.clipLeft,m.top - Gfx.getFontHeight(0),m.itemWidth,m.viewHeight+Gfx.getFontHeight(0),2,-1,Gfx.getFrameWidth(2)/2);
            break ;
        }
    }
    public static void paintScreen(Graphics g,Menu m)
    {
		/*Draw the title only if the menu screen has one.*/
        if (m.getTitle() != null)
        {
            m.drawTitle(g,0,m.top - Gfx.getFontHeight(0),Gfx.screenWidth,Gfx.getFontHeight(0)+0,0,1,Gfx.getColorTableEntry(10),Gfx.getColorTableEntry(11));
        }
		/*The guide screens scroll back into place*/
        switch (m.layout)
        {
        case 3:
        case 4:
			GameData.drawHud(g);
            // Each paint brings the guide screen 50 pixels closer, and the clamp to 0 makes it
            // stop exactly in place.
            if (scrollOffset > 0)
            {
                scrollOffset -= 50;
            }
            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            }
            g.setColor(0x00808080);/*grey*/
            Gfx.drawHatchedRect(g,0,0,Gfx.screenWidth,Gfx.screenHeight);
            g.translate(0,-scrollOffset);
            g.setColor(0x00FFFFFF);
            Gfx.drawFrame(g,m.clipLeft,m.top,m.itemWidth,m.viewHeight,3);
            m.paint(g);
            // Undoes the translate so that later drawing on g is not shifted.
            g.translate(0,scrollOffset);
            break ;
        default:
            m.paint(g);
            break ;
        }
    }
    public static void paintOverlay(Graphics g,Menu m)
    {
        int z = 0;
        int softKeyHeight = 0;
        Gfx.setScreenClip(g);
        int softKeyMargin = 1;
        int softKeyAnchorY = Gfx.screenHeight - 1;
        // Centres frame 1 over frame 0 plus one pixel; widths 40 and 20 give (40-20)/2+1 = 11. The
        // vertical offset below adds one more pixel.
        int softKeyOffsetX = (Gfx.getFrameWidth(0) - Gfx.getFrameWidth(1))/2 + 1;
        int softKeyOffsetY = (Gfx.getFrameHeight(0) - Gfx.getFrameHeight(1))/2 + 1 + 1;
        switch (m.layout)
        {
            case 5:
				DemoController.drawSoftKeys(g,m);
				break;
			default:
			/*The guide screens draw the HUD themselves*/
				if (( m.layout != 3) && (m.layout != 4))
				{	
					GameData.drawHud(g);
				}
				if (m.canScrollDown)
				{
					Gfx.drawFrameAt(g,Gfx.screenWidth / 2 + 2,Gfx.screenHeight,1,5);
				}
				if (m.canScrollUp)
				{
					Gfx.drawFrameAt(g,Gfx.screenWidth / 2 - 2 - Gfx.getFrameWidth(1),Gfx.screenHeight,1,6);
				}
				// -1 marks an absent soft key. Frame 0 is drawn as the key's background, and the
				// command state value chooses what is drawn over it.
				if (m.leftCommand != - 1)
				{
					Gfx.drawFrameImage(g,softKeyMargin,softKeyAnchorY,0);
					Gfx.drawFrameAt(g,softKeyOffsetX+softKeyMargin,Gfx.screenHeight-softKeyOffsetY,1,m.leftCommandState);
				}
				if (m.rightCommand != - 1)
				{
					Gfx.drawFrameImage(g,Gfx.screenWidth - Gfx.getFrameWidth(0) - softKeyMargin,softKeyAnchorY,0);
					Gfx.drawFrameAt(g,Gfx.screenWidth - Gfx.getFrameWidth(0) - softKeyMargin+softKeyOffsetX,Gfx.screenHeight-softKeyOffsetY,1,m.rightCommandState);
				}
            break;

		}
    }
    public static byte[] defaultSettings()
    {
        // Nine option bytes; only indices 4 to 8 are given values here, and the rest stay 0.
        byte[] settings = new byte[9];
        settings[8] = - 1;
        settings[6] = 1;
        settings[7] = 0;
        settings[4] = 100;
        settings[5] = 100;
        return settings;
    }
}
