/*
 * Draws a selectable menu row with an optional icon and a label, framed by animated beams while
 * the row is current. paint calls paintLabel, paintIcon and paintState in that order, and each
 * step advances the shared Menu.clipX, so each element is drawn to the right of the one before.
 */
import javax.microedition.lcdui.Graphics;

public class IconLabelItem extends Widget {

	protected String label;

	protected int cellColumn, cellRow;

	protected int normalShadow = 2;
	protected int normalTopColor = Gfx.getColorTableEntry(14);
	protected int normalBottomColor = Gfx.getColorTableEntry(15);
	protected int selectedShadow = 2;
	protected int selectedTopColor = Gfx.getColorTableEntry(17);
	protected int selectedBottomColor = Gfx.getColorTableEntry(18);

	protected boolean showIcon = true;

	////////////////////////////////////
	// Constructor
	////////////////////////////////////
	public IconLabelItem() {
		super();
		// Items begin selectable.
		selectable = true;
	}

	public IconLabelItem(String label, int column, int row, boolean show) {
		this();
		this.label = StringTable.lookup(label);
		cellColumn = column;
		cellRow = row;
		showIcon = show;
	}

	////////////////////////////////////
	// Methods
	////////////////////////////////////
	public void relayout() {

		// Row height is the taller of the label font and icon frame 9, so the row fits whichever
		// is bigger.
		height = Math.max(Gfx.getFontHeight(2) + 0, Gfx.getFrameHeight(9));
	}

	public boolean activate() {
		// INFORM THE GAME OF CHOSEN ITEM
		HG.handleCommand(cellColumn, cellRow);
		return true;
	}

	public void paint(Graphics g) {

		Menu.clipX += 0;
		paintLabel(g);
		paintIcon(g);
		paintState(g);
	}

	protected void paintIcon(Graphics g) {

		if (showIcon) {
			Gfx.drawFrameImage(g, Menu.clipX, Menu.clipY, 9);
			Menu.clipX += Gfx.getFrameWidth(9) + 2;
		}
	}

	protected void paintLabel(Graphics g) {

		// POSITION ANIMATION
		int value = HG.gameTime / 50 % 5; // OFFSET FOR MOVING MENU

		int textWidth = Gfx.stringWidth(label, Gfx.getFont(2));

		// With an icon, the right beam must clear both icon and text; without one, the clip still
		// skips the icon's width so labels line up with rows that show icons.
		if (showIcon) {
			textWidth += Gfx.getFrameWidth(9) + 2;
		} else {
			Menu.clipX += Gfx.getFrameWidth(9) + 2;
		}

		boolean current = isCurrent();
		if (current) {
			Gfx.drawFrameRegion(g, Menu.clipX + value, Menu.clipY, 8, 0, Graphics.LEFT | Graphics.VCENTER);
		}
		// Worked example: clipX 10, beam width 6 and value 2 put the left beam at 12; clipX then
		// moves to 23, and with text 50 plus icon 16 + 2 the right beam lands at 23 + 68 + 7 - 2 =
		// 96.
		Menu.clipX += Gfx.getFrameWidth(8) + 2 + 5;
		if (current) {
			// text width + border + padding
			Gfx.drawFrameRegion(g, Menu.clipX + textWidth + 2 + 5 - value, Menu.clipY, 8, 1,
					Graphics.LEFT | Graphics.VCENTER);
		}
	}

	protected void paintState(Graphics g) {

		int shadow, topColor, bottomColor;
		// Disabled items use no shadow, color entry 14 and bottom color 0.
		if (!isEnabled()) {
			shadow = 0;
			topColor = Gfx.getColorTableEntry(14);
			bottomColor = 0;
		} else if (isCurrent()) {
			shadow = selectedShadow;
			topColor = selectedTopColor;
			bottomColor = selectedBottomColor;
		} else {
			shadow = normalShadow;
			topColor = normalTopColor;
			bottomColor = normalBottomColor;
		}

		paintText(g, shadow, topColor, bottomColor);
	}

	protected void paintText(Graphics g, int shadow, int topColor, int bottomColor) {
		screen.drawTextFlags(g, label, 2, 6, shadow, topColor, bottomColor, isCurrent());
	}
}
