/*
 * Builds and drives a scrollable menu screen made of Paintable items laid out as one vertical
 * column. A shared table of per-state menu definitions is read once from the "/mt" resource by
 * loadMenuTable(). setStateFull() saves the old state on a history stack if asked, clears the
 * menu, rebuilds the items from that table and lays them out. paint() and handleKey() then run the
 * screen each frame, moving the selection and easing the scroll position toward a target. The
 * public static clip fields are rewritten before each item paints, and the item's own paint and
 * draw calls read them back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class Menu {

	public int stateId;
	public int layout;
	public int stateArg;
	public Object userData;
	private String title;
	private int[] titleCache;
	public boolean enabled;
	public int contentHeight;
	public int top;
	public int offsetX;
	public int rightMargin;
	public int offsetY;
	public int bottomMargin;
	public int clipLeft;
	public int clipRight;
	public int clipBottom;
	public int itemWidth;
	public int viewHeight;
	public boolean animating;
	public boolean canScrollDown;
	public boolean canScrollUp;
	public int leftCommandState;
	public int leftCommand;
	public int leftCommandArg;
	public int rightCommandState;
	public int rightCommand;
	public int rightCommandArg;
	public int commandIndex;
	public int backCommand;
	private int selectedIndex;
	private int scrollTarget;
	private int scrollPos;
	private int itemCount;
	private Paintable[] items;
	private int[] itemOffsets;
	private boolean layoutValid;
	private Stack history = null;
	public static int clipX;
	public static int clipY;
	public static int centerX;
	public static int clipWidth;
	public static int itemHeight;
	public static int menuCounter = 0;
	/**
	 * One buffer per menu state, indexed by state id; null until loadMenuTable() runs, and entries
	 * stay null if reading stops early.
	 */
	private static byte[][] menuTable = null;
	/**
	 * Shared by every Menu: cached scroll state of the selected item's text, rebuilt by
	 * drawTextFlags() only while textDirty is false.
	 */
	private static int[] textCache = null;
	private static boolean textDirty;
	public static void loadMenuTable() {
		// Loads only once; later calls keep the table already read.
		if(menuTable != null)
        {
            return;
        }

		DataInputStream dis = null;
		try
		{
			dis = new DataInputStream(RecordStoreUtil.getResource("/mt"));

			int count = dis.readByte();
			menuTable = new byte[count][];

            // Copies every menu entry into its own buffer, swapping the first two bytes of each block header
            for(int i = 0; i < count; i++)
            {
                int totalItems = dis.readByte();
                int blockSize = dis.readByte();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(totalItems);
                baos.write(blockSize);
                for(int itemIndex = 1; itemIndex <= blockSize; itemIndex++)
                {
                    int blockItemCount = dis.readByte();
                    int blockEnd = dis.read();
                    baos.write(blockEnd);
                    baos.write(blockItemCount);
                    int blockStart;
                    // Copies blockItemCount - 3 groups of four bytes, so a count of 5 copies 8
                    // bytes and a count of 3 or less copies none.
                    for(blockStart = 3; blockStart < blockItemCount; blockStart++)
                    {
                        baos.write(dis.read());
                        baos.write(dis.read());
                        baos.write(dis.read());
                        baos.write(dis.read());
                    }

                }

                byte[] inData = baos.toByteArray();
                menuTable[i] = inData;
            }
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			HG.logError(t, "Menu.readMenuTable()");
		}
		finally
		{
            try
            {
                dis.close();
            }
            catch(Throwable t)
            {
                HG.logError(t, null);
            }
		}
	}

    public Menu()
    {
        stateId = -1;
        layout = -1;
        stateArg = -1;
        userData = null;
        title = null;
        titleCache = null;
        enabled = true;
        history = null;
        // Menu(int) skips this call because setStateFull() already calls reset().
        reset();
    }

    public Menu(int n)
    {
        stateId = -1;
        layout = -1;
        stateArg = -1;
        userData = null;
        title = null;
        titleCache = null;
        enabled = true;
        history = null;
        // Goes through setStateFull() with stateArg still -1 and without pushing history.
        setStateSaving(n, false);
    }

	public void reset()
	{
		setTitle(null);
		offsetY = offsetX = rightMargin = bottomMargin = itemWidth = viewHeight = 0;
		canScrollDown = canScrollUp = false;
		leftCommandState =  rightCommandState = commandIndex = 0;
		leftCommand = rightCommand  = backCommand = -1;
		selectedIndex = -1;
		scrollTarget = scrollPos = 0;
		layout = 1;
		enabled = true;
		layoutValid = false;
		itemCount = 0;
		itemOffsets = null;
		// Starts with room for eight items; addItem() and insertItem() grow the array by four at a
		// time.
		items = new Paintable[8];
		// The flag is static, so this forces every menu to rebuild its text cache on the next
		// draw.
		textDirty = false;
	}
    public void layout()
    {
        if(layoutValid)
        {
            return;
        }
        // One slot more than the items, so itemOffsets[itemCount] holds the total height; the key
        // handling reads itemOffsets[selectedIndex + 1]. Because the size comes from itemCount
        // here, items added later are only measured after relayout().
        itemOffsets = new int[itemCount + 1];
        int topPad = 0;
        contentHeight = topPad;
        ScreenController.layoutMenu(this);

        // With screenWidth 240, offsetX 0 and rightMargin 0, clipLeft is 2, clipRight 238 and
        // itemWidth 236.
        this.top = offsetY + 4;
        clipLeft = ((offsetX + 2) - 0);
        clipRight = ((Gfx.screenWidth - rightMargin) - 2) + 0;
        clipBottom = (Gfx.screenHeight - bottomMargin) - 0;

        itemWidth = clipRight - clipLeft;
        viewHeight = (clipBottom - this.top) - Gfx.getFrameHeight(0);

        for(int idx = 0; idx < itemCount; idx++)
        {
            // Items are attached and relaid out before updateOffsets, because their heights, read
            // through getHeight(), feed the offsets.
            items[idx].attach(this);
            items[idx].relayout();
        }

        if(rightCommand == -1 && hasHistory())
        {
            // A menu that has history and no right command gets 0x1005 there, so key 8 has a
            // command to dispatch.
            rightCommand = 0x1005;
            rightCommandState = 4;
        }

        updateOffsets();

        if(contentHeight > viewHeight)
        {
            canScrollDown = true;
            canScrollUp =  false;
        }

        ScreenController.updateScroll(this);

        if(selectedIndex == -1)
        {
            selectedIndex = findFirstAnchorIndex();
        }

        // Marked valid before selectIndex() so moveSelection() runs its full path instead of only
        // storing the index; scrollPos then snaps to the target with no easing.
        layoutValid = true;
        selectIndex(selectedIndex);
        scrollPos = scrollTarget;
        return;
    }
	public void relayout()
	{
		// The old selection and scroll position are put back after the new layout so the view does
		// not jump.
		int selected = getSelectedIndex();
		int scroll = scrollPos;
		layoutValid = false;
		layout();
		selectIndex(selected);
		scrollPos = scroll;
	}

	public void setStateFull(int state, int arg, boolean pushHistory)
	{
		try
		{
			int prevState = stateId;
			if(pushHistory && prevState != -1)
            {
                // Must run before reset(), which overwrites the state id, argument, selection and
                // user data being saved.
                pushState();
            }

            ScreenController.onEvent(this, prevState);

			reset();

            stateId = state;
			stateArg = arg;

			// State -1 or a state whose table entry is null leaves the menu empty; menuTable must
			// already be loaded for any other state.
			if(state != -1 && menuTable[state] != null)
			{
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(menuTable[state]));

                // The first stored byte goes into layout; MenuLoader.readItems() consumes the
                // rest.
                layout = dis.readByte();

                MenuLoader.readItems(this, dis);
			}

			ScreenController.runCommand(this, state);

            // Runs after runCommand() so items or margins it adds are part of the layout.
            layout();
		}
		catch(Exception exception)
		{
			HG.logError(exception, (new StringBuffer("Menu.setState(")).append(state).append(", ").append(arg).append(", ").append(pushHistory).append(")").toString());
		}
	}
	public void pushState()
	{
		if(history == null)
        {
            history = new Stack();
        }

        // Entry: state id, state argument, selected index, user data
        history.push(new Object[] {
            new Integer(stateId), new Integer(stateArg), new Integer(selectedIndex), userData
        });
	}

	public void popState()
	{
        if(history != null && history.size() > 0)
        {
            Object menuHistoryState[] = (Object[])history.pop();
            // Restores without pushing, so going back never grows the history.
            setStateFull(((Integer)menuHistoryState[0]).intValue(), ((Integer)menuHistoryState[1]).intValue(), false);
            selectIndex((Integer)menuHistoryState[2]);
            setUserData(menuHistoryState[3]);
            scrollPos = scrollTarget;
            return;
        }

        // With no saved state, going back leaves the screen instead.
        HG.popScreen();
        return;
	}
	public boolean hasHistory()
	{
		return history != null && history.size() > 0;
	}
	public boolean hasStateInHistory(int state)
	{
		if(history != null)
        {
            // Checks from the most recent entry down.
            for(int i = history.size(); --i >= 0;)
            {
                Object menuPreviousState[] = (Object[])(Object[])history.elementAt(i);
                if(((Integer)menuPreviousState[0]).intValue() == state)
                {
                    return true;
                }
            }

        }
		return false;
	}
	public void clearHistory()
	{
		if(history != null)
        {
            history.removeAllElements();
        }
	}
	public void setUserData(Object obj)
	{
		userData = obj;
	}

	public void setTitle(String text)
	{
		title = text;
		titleCache = null;
	}

	public String getTitle()
	{
		return title;
	}

	public void addItem(Paintable itm)
	{
		if(itemCount >= items.length)
		{
			Paintable newItems[] = new Paintable[items.length + 4];
			System.arraycopy(items, 0, newItems, 0, items.length);
			items = newItems;
		}
		items[itemCount] = itm;
		itemCount++;
	}

	public void insertItem(Paintable itm, int idx)
	{
		if(itemCount >= items.length)
		{
			Paintable newItems[] = new Paintable[items.length + 4];
			System.arraycopy(items, 0, newItems, 0, items.length);
			items = newItems;
		}
		int cur = itemCount;
		// Shifts items at idx and above up by one; with itemCount 3 and idx 1, items[3] = items[2]
		// and items[2] = items[1], then the new item goes into slot 1.
		for(itemCount++; cur > idx;)
        {
            items[cur] = items[--cur];
        }

        items[idx] = itm;

        return;
	}

    public final Paintable getItem(int idx)
    {
        return items[idx];
    }

    public final int getItemCount()
    {
        return itemCount;
    }

    public final Paintable getSelectedItem()
    {
        // selectedIndex is -1 until layout() or selectIndex() sets it.
        return items[selectedIndex];
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }
	private boolean isAnchorItem(int idx)
	{
		// An item is an anchor when isSelectable() is true or it is taller than a third of the view;
		// with viewHeight 150 that means taller than 50.
		return items[idx].isSelectable() || items[idx].getHeight() > viewHeight / 3;
	}

	public int findLastAnchorIndex()
	{
		// Walks up from the bottom adding heights: with viewHeight 150 and three plain items of
		// height 20, the sums are 20, 40 and 60, so the third from the end is returned. An empty
		// menu gives -1.
		int sum = 0;
		for(int i = itemCount - 1; i >= 0; i--)
		{
			sum += items[i].getHeight();
			if(isAnchorItem(i) || sum > viewHeight / 3)
            {
                return i;
            }
        }

        return itemCount - 1;
	}

	public int findFirstAnchorIndex()
	{
		// Same test as findLastAnchorIndex() but walking down from the top; returns 0 if nothing
		// qualifies.
		int sum = 0;
		for(int i = 0; i < itemCount; i++)
		{
			sum += items[i].getHeight();
			if(isAnchorItem(i) || sum > viewHeight / 3)
            {
                return i;
            }
        }

		return 0;
	}

	public int nextAnchorIndex(int idx)
	{
		// Returns the first anchor at or after idx, or idx itself when none follows.
		for(int i = idx; i < itemCount; i++)
        {
            if(isAnchorItem(i))
            {
                return i;
            }
        }
        return idx;
	}

	public int previousAnchorIndex(int idx)
	{
		// The loop stops before index 0, so index 0 is never tested; idx itself comes back when no
		// anchor is found.
		for(int i = idx; i > 0; i--)
        {
            if(isAnchorItem(i))
            {
                return i;
            }
        }

        return idx;
	}

	public void selectIndex(int idx)
	{
		moveSelection(idx, -1);
	}

	/**
	 * keyCode is the key code that caused the move, or -1. An idx past the end is ignored and a low or
	 * negative one is raised to the first anchor; when first is past last, last wins.
	 */
	private void moveSelection(int idx, int keyCode)
	{
		if(itemCount <= 0 || idx >= itemCount)
        {
            return;
        }

        int first = findFirstAnchorIndex();
        int last = findLastAnchorIndex();

		if(idx < first)
        {
            idx = first;
        }

        if(idx >= last)
        {
            idx = last;
        }

		if(!layoutValid)
		{
			selectedIndex = idx;
			return;
		}
        int prevIndex = selectedIndex;

		// Needs a selectedIndex of 0 or more, which layout() sets before it calls selectIndex().
		Paintable oldItem = items[prevIndex];
		Paintable newItem = items[idx];

		selectedIndex = idx;

        // 0x1006 becomes the left command only while the new item reports isSelectable(), and is
        // cleared when it does not; other left commands stay.
        if(leftCommand == -1 && newItem.isSelectable())
        {
            leftCommand = 0x1006;
            leftCommandState = 1;
        }
        else if(leftCommand == 0x1006 && !newItem.isSelectable())
        {
            leftCommand = -1;
        }

		// Both items are relaid out after hide() and show() because their heights can change, and
		// updateOffsets() then picks up the new heights.
		oldItem.hide();
		oldItem.relayout();
		newItem.show();
		newItem.relayout();

		updateOffsets();

		if(newItem.isSelectable())
		{
			// Centres a selectable item: offset 100 and height 40 give a target of 120.
			scrollTarget = itemOffsets[idx] + newItem.getHeight() / 2;
		}
		else if(oldItem.isSelectable())
		{
			scrollTarget = itemOffsets[idx];
			// Moving back with key 2 from the item just below aims at the bottom of the new item,
			// so it comes into view from its bottom edge. When neither item is selectable, the
			// target is left where the key handling put it.
			if(prevIndex == idx + 1 && keyCode == 2)
            {
                scrollTarget += newItem.getHeight();
            }
        }

		if(scrollTarget > contentHeight - viewHeight / 2)
        {
            scrollTarget = contentHeight - viewHeight / 2;
        }

        // The lower bound is applied last, so it wins when the content is shorter than the view:
        // viewHeight 100 and contentHeight 80 give an upper bound of 30, and the target ends up at
        // 50.
        if(scrollTarget < viewHeight / 2)
        {
            scrollTarget = viewHeight / 2;
        }

        // A new selection makes drawTextFlags() rebuild the shared text cache.
        textDirty = false;

        return;
	}

	public boolean activateItem(int itemIndex, boolean flag)
	{
		// flag is not used. For a ToggleItem, activate() also changes the option.
		return items[itemIndex].activate();
	}

	private void updateOffsets()
	{
		contentHeight = 0;

		for(int i = 0; i < itemCount; i++)
		{
			Paintable item = items[i];
			if(item != null)
			{
                // Running total of heights: items of height 30 and 20 get offsets 0 and 30, and
                // the end slot holds 50.
                itemOffsets[i] = contentHeight;
                contentHeight += item.getHeight();
			}
		}

		itemOffsets[itemCount] = contentHeight;
	}

	private void animateScroll()
	{
		final int divisor = scrollTarget;

        // Integer halving of a distance of 1 gives 0, so that last pixel is stepped directly; from
        // 110 toward 100 the position goes 105, 103, 102, 101, 100.
        if(scrollPos - divisor == 1)
        {
            scrollPos--;
        }

        if(scrollPos - divisor == -1)
        {
            scrollPos++;
        }

        scrollPos += (divisor - scrollPos) / 2;
        if(animating = scrollPos != scrollTarget)
        {
            // While the scroll is moving, the text cache is marked for rebuild, and
            // drawTextFlags() draws plain text until the motion stops.
            textDirty = false;
        }

		canScrollUp = true;
		canScrollDown = true;

		if(scrollPos <= viewHeight / 2)
        {
            canScrollUp = false;
        }

        if(scrollPos >= contentHeight - viewHeight / 2 || viewHeight > contentHeight)
        {
            canScrollDown = false;
        }

        return;
	}

	public void paint(Graphics g)
	{
		animateScroll();
        // Puts scroll position scrollPos at the middle of the view: an item at content offset o
        // starts at top + viewHeight/2 - scrollPos + o.
        int y = top + viewHeight / 2 - scrollPos;
        for(int i = 0; i < itemCount; i++)
        {
            Paintable item = items[i];
            int itemH = item.getHeight();
            // Items that end above offsetY are skipped, but their heights still advance y.
            if(y + itemH > offsetY)
            {
                clipX = clipLeft;
                clipY = y;
                // centerX holds the item's vertical middle, which the draw helpers use as the
                // text's y.
                centerX = y + itemH / 2;
                clipWidth = itemWidth;
                itemHeight = itemH;

                g.setClip(clipX, y < top ? top : y, clipWidth, itemHeight);
                // setClip replaces the clip, so the item keeps its x and width from the first call
                // but gets the whole view band vertically.
                g.setClip(g.getClipX(), top, g.getClipWidth(), viewHeight);
                item.paint(g);
            }
            y += itemH;
            if(y > clipBottom)
            {
                // Stops once y passes clipBottom, since later items lie below the view.
                break;
            }
        }

        // Restores the full-screen clip so later drawing is not limited to the last item.
        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
	}

	public boolean handleKey(int keyCode, boolean isArrow, boolean repeated)
	{
		boolean handled = false;

        if(!handled && itemCount != 0)
        {
            // The selected item, if there is one, gets the key first; this needs a valid
            // selectedIndex.
            handled = items[selectedIndex].handleKey(keyCode, isArrow, repeated);
        }

        if(!handled)
		{
            switch(keyCode)
	        {
	            case 2:
	            {
	                textDirty = false;

	                // Key 2 moves backwards through the items.
	                if(itemCount != 0)
	                {
	                    // For an isSelectable() item, key 2 jumps to the previous anchor or wraps to
	                    // the last item, which moveSelection lowers to the last anchor. Repeats
	                    // are ignored so that holding the key cannot keep wrapping.
	                    if(items[selectedIndex].isSelectable())
	                    {
	                        if(!repeated)
	                        {
	                            int prevAnchor = selectedIndex - 1;

	                            if(prevAnchor >= 0)
	                            {
	                                prevAnchor = previousAnchorIndex(prevAnchor);
	                            }

	                            if(prevAnchor < 0 || prevAnchor < findFirstAnchorIndex())
	                            {
	                                prevAnchor = itemCount - 1;
	                            }

	                            moveSelection(prevAnchor, keyCode);
	                        }
	                    }
	                    else
	                    {
	                        // A non-selectable item is scrolled 16 pixels per press. Once the
	                        // target passes its top or the upper scroll limit, the selection moves
	                        // back one item. At the first anchor, a fresh press wraps to the end
	                        // and a held key clamps to the top.
	                        scrollTarget -= 16;
	                        if(scrollTarget < itemOffsets[selectedIndex] || scrollTarget < viewHeight / 2)
	                        {
	                            if(selectedIndex > 0 && selectedIndex > findFirstAnchorIndex())
	                            {
	                                moveSelection(selectedIndex - 1, keyCode);
	                            }
	                            else if(!repeated)
	                            {
	                                moveSelection(itemCount - 1, keyCode);
	                            }
	                            else
	                            {
	                                scrollTarget = viewHeight / 2;
	                            }
	                        }
	                    }
	                }
	                break;
	            }

	            case 5:
                    // Key 5 mirrors key 2 going forwards: anchors for selectable items, 16-pixel
                    // steps otherwise, and a wrap to index 0 only on a fresh press.
                    textDirty = false;
                    if(itemCount == 0)
                    {
                        break;
                    }
                    if(items[selectedIndex].isSelectable())
                    {
                        if(!repeated)
                        {
                            int nextAnchor = selectedIndex + 1;

                            if(nextAnchor < itemCount)
                            {
                                nextAnchor = nextAnchorIndex(nextAnchor);
                            }

                            if(nextAnchor >= itemCount)
                            {
                                nextAnchor = 0;
                            }

                            moveSelection(nextAnchor, keyCode);
                        }
                    }
                    else
                    {
                        scrollTarget += 16;
                        if(scrollTarget >= itemOffsets[selectedIndex + 1] || scrollTarget > contentHeight - viewHeight / 2)
                        {
                            if(selectedIndex < itemCount - 1)
                            {
                                moveSelection(selectedIndex + 1, keyCode);
                            }
                            else if(!repeated)
                            {
                                moveSelection(0, keyCode);
                            }
                            else
                            {
                                scrollTarget = contentHeight - viewHeight / 2;
                                if(scrollTarget < viewHeight / 2)
                                {
                                    scrollTarget = viewHeight / 2;
                                }
                            }
                        }
                    }
                    break;

	            case 6:
                    // A set backCommand takes precedence over activating the selected item.
                    if(backCommand != -1 && !repeated)
                    {
                        HG.handleCommand(backCommand, -1);
                        handled = true;
                    }
                    else if(itemCount != 0 && !repeated)
                    {
                        handled = activateItem(selectedIndex, isArrow);
                    }
                    break;

	            case 7:
                    // 0x1006, set by moveSelection(), means the left key activates the selected
                    // item; any other set command is dispatched. The key counts as handled either
                    // way.
                    if(leftCommand == 0x1006)
                    {
                        if(!repeated)
                        {
                            activateItem(selectedIndex, isArrow);
                        }
                    }
                    else if(leftCommand != -1)
                    {
                        HG.handleCommand(leftCommand, leftCommandArg);
                    }
                    handled = true;
                    break;

	            case 8:
                    // Dispatched even when rightCommand is -1.
                    HG.handleCommand(rightCommand, rightCommandArg);
                    handled = true;
                    break;
            }

		}

        if(!handled)
        {
            // ScreenController gets the keys that neither the item nor the menu used.
            handled = ScreenController.isHandled(this, keyCode, isArrow, repeated);
        }

        return handled;
	}

    public void setStateWithArg(int state, int arg)
    {
        // Keeps a history entry for the state being left.
        setStateFull(state, arg, true);
    }

	public void setStateSaving(int state, boolean pushHistory)
	{
		// Keeps the current stateArg for the new state.
		setStateFull(state, stateArg, pushHistory);
	}

	public void drawTitle(Graphics g, int x, int y, int width, int height, int font,
			int shadow, int topColor, int bottomColor)
	{
		if(title != null)
        {
            // Built once per title; setTitle() clears it so a new title gets a fresh cache.
            if(titleCache == null)
            {
                titleCache = Gfx.initScrollState(titleCache, title, font, x, y, width, height, 3, shadow, topColor, bottomColor);
            }
            Gfx.drawScrollText(g, titleCache, title, font);
            Gfx.setScreenClip(g);
        }
	}

	public void drawTextFlags(Graphics g, String text, int font, int anchor,
			int shadow, int topColor, int bottomColor, boolean current)
	{
        // Only the current item on the front screen, while the scroll is at rest, gets the
        // scrolling text; any other case draws plain text inside the view band.
        if(current && !animating && HG.currentScreen() == this)
        {
            if(!textDirty)
            {
                textDirty = true;
                textCache = Gfx.initScrollState(textCache, text, font, clipX, clipY, clipWidth, itemHeight, anchor, shadow, topColor, bottomColor);
            }
            Gfx.drawScrollText(g, textCache, text, font);
            Gfx.setScreenClip(g);
        }
        else
        {
            g.setClip(clipX, top, clipWidth, viewHeight);
            int drawX = clipX;
            int drawY = centerX;
            // Bit 8 moves x to the right edge and bit 1 to the middle, but only when the text
            // fits.
            if((anchor & 4) == 0)
            {
                int stringWidth = Gfx.stringWidth(text, Gfx.getFont(font));
                if(stringWidth < clipWidth)
                {
                    if((anchor & 8) != 0)
                    {
                        drawX += clipWidth;
                    }
                    else if((anchor & 1) != 0)
                    {
                        drawX += clipWidth / 2;
                    }
                }
                else
                {
                    // -10 clears bits 1 and 8 before bit 4 is set, so text wider than the item,
                    // such as 300 pixels in a 200-pixel clip, is drawn from the left edge.
                    anchor &= -10;
                    anchor |= 4;
                }
            }
            Gfx.drawText(g, drawX, drawY, text, font, anchor, shadow, topColor, bottomColor);
        }
	}

	public void drawSingleLine(Graphics g, String text, int font, int anchor, int shadow,
			int topColor, int bottomColor, int startY)
	{
        String textArray[] = new String[1];
        textArray[0] = text;
        drawLines(g, textArray, font, anchor, shadow, topColor, bottomColor, startY);
	}

	public void drawLines(Graphics g, String textLines[], int font, int anchor,
			int shadow, int topColor, int bottomColor, int startY)
	{
        Gfx.getFontHeight(font);
        int drawX = clipX;

        // Bits 1 and 8 use the menu's whole clipLeft to clipRight span, not the current item's
        // clipX and clipWidth.
        if((anchor & 1) != 0)
        {
            drawX = (clipLeft + clipRight) / 2;
        }
        else if((anchor & 8) != 0)
        {
            drawX = clipRight;
        }
        if(textLines == null)
        {
            return;
        }

        for(int line = 0; line < textLines.length; line++)
        {
            // Lines are spaced by font height: with startY 40 and a 12-pixel font they go at 40,
            // 52, 64.
            int currentHeight = startY + line * Gfx.getFontHeight(font);
            Gfx.drawText(g, drawX, currentHeight, textLines[line], font, anchor, shadow, topColor, bottomColor);
        }
	}

	public void drawAllLines(Graphics g, String textLines[], int font, int anchor,
			int shadow, int topColor, int bottomColor)
	{
		drawLineRange(g, textLines, 0, textLines.length, font, anchor, shadow, topColor, bottomColor);
	}

	public void drawLineRange(Graphics g, String textLines[], int startIndex,
			int lineCount, int font, int anchor, int shadow,
			int topColor, int bottomColor)
	{
		int lineHeight = Gfx.getFontHeight(font) + 0;
        int endIndex = startIndex + lineCount;
        int drawX = clipX;
        int drawY = clipY;
        if((anchor & 1) != 0)
        {
            drawX += clipWidth / 2;
        }
        else if((anchor & 8) != 0)
        {
            drawX += clipWidth;
        }
        // A range that runs past the end is cut at the array length.
        if(endIndex > textLines.length)
        {
            endIndex = textLines.length;
        }
        g.setClip(g.getClipX(), top, g.getClipWidth(), viewHeight);
        for(int lineIndex = startIndex; lineIndex < endIndex; lineIndex++)
        {
            // Lines wholly above top are skipped; a line that only partly crosses top is drawn and
            // cut by the clip set above.
            if(drawY + lineHeight > top)
            {
                Gfx.drawText(g, drawX, drawY, textLines[lineIndex], font, anchor, shadow, topColor, bottomColor);
            }
            drawY += lineHeight;
            if(drawY > clipBottom)
            {
                break;
            }
        }

		return;
	}
}
