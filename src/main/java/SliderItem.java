/*
 * Option slider widget that reads and writes the HG option chosen by its type. Keys 3 and 4 move
 * that option down or up by step, clamped to [minValue, maxValue]. On a change, applyValue stores
 * the new value and updates the sound volume for types 4 and 5. paint shows the value as a
 * percentage of maxValue and places the knob along the clip width.
 */
import javax.microedition.lcdui.Graphics;

public class SliderItem extends Widget
{
	protected byte type;
	protected int minValue;
	protected int maxValue;
	protected int step;
	protected int value;
	protected int savedY;
	private SliderItem()
	{
	}
	/*Constructor*/
	public SliderItem(byte type,int minValue,int maxValue,int step,int value)
	{
		selectable = true;
		// Value and step are linked. A zero value becomes the number of steps, so range 0..100
		// with step 10 gives 10; any other value sets step to range/value, so range 100 with value
		// 4 gives 25. Step must be non-zero when value is 0.
		if (value == 0)
		{
			value = (maxValue - minValue) / step;
		}
		else
		{
			step = (maxValue - minValue) / value;
		}
		this.type = type;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.value = value;
	}
	/*relayout: Room for the percentage line and the slider bar.*/
	public void relayout()
	{
		height = Gfx.getFontHeight(2);
		height += 0;
		height += Gfx.getFontHeight(2);
	}
	public boolean handleKey(int key,boolean count,boolean shift)
	{
		int ov = 0;
		int nv = HG.getOption(type);
		ov = nv;
		switch (key)
		{
		case 3:
			nv -= step;
			if (nv < minValue)
			{
				nv = minValue;
			}
			break;
		case 4:
			nv += step;
			if (nv > maxValue)
			{
				nv = maxValue;
			}
			break;
		}
		if (ov != nv)
		{
			applyValue(nv);
		}
		// Returns false even when the value changed.
		return (false);
	}
	private void applyValue(int nv)
	{
		int synced = -1;
		HG.setOption(type,nv);
		switch (type)
		{
		case 4:
			{
				// Type 4 passes 1 or 2 from pickStateIndex as the volume argument; type 5 always
				// passes 8.
				SoundManager.setVolume(type,pickStateIndex());
				break ;
			}
		case 5:
			{
				SoundManager.setVolume(type,8);
				break ;
			}
		}
		if (synced != -1)
		{
			for (int i = 0; i < screen.getItemCount(); i++)
			{
				Widget t = (Widget) screen.getItem(i);
				if (t instanceof SliderItem)
				{
					SliderItem slider = (SliderItem) screen.getItem(i);
					if (slider.type != synced)
					{
						continue ;
					}
					HG.setOption(((SliderItem) slider).type,((SliderItem) slider).minValue);
					break ;
				}
			}
		}
	}
	private int pickStateIndex()
	{
		// The result is 2 unless state 3 is in the screen's history, in which case it is 1.
		boolean inOption = screen.hasStateInHistory(3);
		int splitY;
		if (!inOption)
		{
			splitY = 2;
		}
		else
		{
			splitY = 1;
		}
		return splitY;
	}
	public void paint(Graphics g)
	{
		Menu.centerX = Menu.clipY;
		savedY = Menu.clipY;
		Menu.clipX += Gfx.getFrameWidth(7) / 2;
		// Narrows the clip by the knob frame's width, half from each side, so the knob stays
		// inside the bar.
		Menu.clipWidth -= 2 * Gfx.getFrameWidth(7) / 2;
		int val = HG.getOption(type);
		// Scaled against maxValue, so 30 of 60 shows 50%; maxValue must not be 0.
		val = 100 * val / maxValue;
		screen.drawSingleLine(g,new StringBuffer().append(String.valueOf(val)).append("%").toString(),2,17,isCurrent() ? 1 : 0,isCurrent() ? Gfx.getColorTableEntry(17) : Gfx.getColorTableEntry(14),Gfx.getColorTableEntry(18),Menu.centerX);
		Menu.clipY += Gfx.getFontHeight(2);
		int frame_HalfHeight = Gfx.getFrameHeight(7) / 2;
		g.setColor(Gfx.getColorTableEntry(20));
		g.fillRect(screen.clipLeft,Menu.clipY + frame_HalfHeight - 1,screen.itemWidth,2);
		// The knob's x offset is the same percentage of the narrowed width, so 50% of 200 is 100.
		int stepLen = Menu.clipWidth * val / 100;
		Gfx.drawFrameImage(g,Menu.clipX + stepLen,Menu.clipY + frame_HalfHeight,7);
	}
}
