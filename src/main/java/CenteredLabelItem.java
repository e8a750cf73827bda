/*
 * Draws a selectable menu row whose label is centred, with two animated beams around it while the
 * row is current. paint first lets paintBorders draw the beams and narrow the shared Menu.clipX
 * and Menu.clipWidth, then paintState picks the normal, selected or disabled colours and draws the
 * text inside that narrowed area.
 */
import javax.microedition.lcdui.Graphics;

public class CenteredLabelItem extends Widget {

	protected String label;

	protected int cellColumn, cellRow;

	protected int normalShadow = 2;
	protected int normalTopColor = Gfx.getColorTableEntry(14);
	protected int normalBottomColor = Gfx.getColorTableEntry(15);
	protected int selectedShadow = 2;
	protected int selectedTopColor = Gfx.getColorTableEntry(17);
	protected int selectedBottomColor = Gfx.getColorTableEntry(18);

	////////////////////////////////////
	// Constructor
	////////////////////////////////////
	public CenteredLabelItem() {
		super();
		selectable = true;
	}

	/**
	 * Resolves the string with StringTable.getString, and the String constructor then also applies
	 * StringTable.lookup to it.
	 */
	public CenteredLabelItem(int label, int column, int row) {
		this(StringTable.getString(label), column, row);
	}

	public CenteredLabelItem(String label, int column, int row) {
		this();
		this.label = StringTable.lookup(label);
		cellColumn = column;
		cellRow = row;
	}

	////////////////////////////////////
	// Methods
	////////////////////////////////////
	public void relayout() {
		height = Gfx.getFontHeight(2) + 0;
	}

	public boolean activate() {
		// INFORM THE GAME OF CHOSEN ITEM
		HG.handleCommand(cellColumn, cellRow);
		return true;
	}

	public void paint(Graphics g) {

		if (isCurrent()) {
			paintBorders(g);
		}
		paintState(g);
	}

	///////////////////////
	// Draw "selection" beams
	///////////////////////
	protected void paintBorders(Graphics g) {

		// PAINT PART
		int value = HG.gameTime / 50 % 5;
		// value cycles 0 to 4 as gameTime advances (gameTime 1234 gives 24 % 5 = 4) and pulls both
		// beams inward by that many pixels. Width is the text plus one beam and 7 pixels of gap
		// per side: text 60 with beam width 6 gives 86 and halfWidth 43, and any width at least
		// the clip width is clamped to it.
		int textWidth = Gfx.stringWidth(label, Gfx.getFont(2)) + (Gfx.getFrameWidth(8) + 2 + 5) * 2;
		if (textWidth >= Menu.clipWidth) {
			textWidth = Menu.clipWidth;
		}
		int halfWidth = textWidth / 2;
		Gfx.drawFrameRegion(g, Menu.clipX + Menu.clipWidth / 2 - halfWidth + value, Menu.clipY + 0, 8, 0, Graphics.LEFT
				| Graphics.VCENTER);
		Gfx.drawFrameRegion(g, Menu.clipX + Menu.clipWidth / 2 + halfWidth - value, Menu.clipY + 0, 8, 1, Graphics.RIGHT
				| Graphics.VCENTER);
		Menu.clipX += Gfx.getFrameWidth(8) + 2 + 5;
		Menu.clipWidth -= (Gfx.getFrameWidth(8) + 2 + 5) * 2;
	}

	protected void paintState(Graphics g) {

		int shadow, topColor, bottomColor;
		// Checked first, so a disabled item keeps the disabled style even while it is current.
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
		screen.drawTextFlags(g, label, 2, 3, shadow, topColor, bottomColor, isCurrent());

	}
}
