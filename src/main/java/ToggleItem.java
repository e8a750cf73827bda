/*
 * Shows a menu item that turns a game option on or off: the item is on when option keyIndex equals
 * onValue. With group 0, activating it flips the option between 0 and onValue. With any other
 * group it behaves as a radio choice: turning it on sets the option to 0 for every other toggle in
 * the same group on the holding menu. paint() draws the on/off frame and then narrows the shared
 * Menu clip fields before the label is drawn.
 */
import javax.microedition.lcdui.Graphics;

public class ToggleItem extends TextItem {

	protected byte keyIndex;
	protected byte group;
	protected byte onValue;

	public ToggleItem(int stringIndex, byte keyIndex, byte group, byte onValue)
	{
		super(stringIndex);
		this.keyIndex = keyIndex;
		this.group = group;
		this.onValue = onValue;
	}

	public boolean isOn()
	{
		return HG.getOption(keyIndex) == onValue;
	}

	public boolean activate()
	{
		if(group == 0)
        {
            // Ungrouped toggles switch between onValue and 0.
            HG.setOption(keyIndex, isOn() ? 0 :onValue);
        }
		else if(!isOn())
		{
			HG.setOption(keyIndex, onValue);

			// Switch off the other toggles of the same group
			for(int j = screen.getItemCount(); --j >= 0;)
            {
                if(screen.getItem(j) instanceof ToggleItem)
                {
                    ToggleItem other = (ToggleItem)screen.getItem(j);
                    // Toggles that share this keyIndex are left alone, since they use the same
                    // option that was just set.
                    if(other.group == group && other.keyIndex != keyIndex)
                    {
                        HG.setOption(other.keyIndex, 0);
                    }
                }
            }
		}

		// Always reports the key as used, so Menu's key 6 handling treats it as handled.
		return true;
	}

	public void paint(Graphics g)
	{
		int i = Gfx.getFrameWidth(6);

        Gfx.drawFrameRegion(g, Menu.clipX + 5 + i / 2, Menu.centerX, 6, isOn() ? 1 : 0, 3);

        // Moves the shared clip past the indicator and a 10-pixel gap so paintState() draws the
        // label to its right; Menu.paint() resets these fields before the next item.
        Menu.clipX += i + 10;
        Menu.clipWidth -= i + 10;
        if(isCurrent())
        {
            paintBorders(g);
        }

        paintState(g);

        return;
	}

	protected void paintBorders(Graphics g)
	{
		// Cycles 0 to 4 as gameTime advances by 50s, which pulls both markers inward by that many
		// pixels.
		int i = HG.gameTime / 50 % 5;
        // The label width plus marker and padding on both sides, capped at the clip width and then
        // halved, gives the half-span placed around the clip's centre.
        int j = Gfx.stringWidth(label, Gfx.getFont(2)) + (Gfx.getFrameWidth(8) + 2 + 5) * 2;
        if(j >= Menu.clipWidth)
            j = Menu.clipWidth;
        j /= 2;
        Gfx.drawFrameRegion(g, Menu.clipX + Menu.clipWidth / 2 - j + i, Menu.centerX, 8, 0, 6);
        Gfx.drawFrameRegion(g, Menu.clipX + Menu.clipWidth / 2 + j - i, Menu.centerX, 8, 1, 10);
        Menu.clipX += Gfx.getFrameWidth(8) + 2 + 5;
        Menu.clipWidth -= (Gfx.getFrameWidth(8) + 2 + 5) * 2;
        return;
	}
}
