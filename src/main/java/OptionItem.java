/*
 * Centred label item drawn in colour entries 7 and 8 with borders when it is current, and in
 * entries 5 and 6 otherwise.
 */
import javax.microedition.lcdui.Graphics;

public class OptionItem extends CenteredLabelItem {

    public OptionItem(int labelId, int row, int column) {
        super(labelId, row, column);
    }

    /**
     * Shadow and colours are set in paint, so paintState depends on paint having run first.
     */
    protected void paintState(Graphics g) {
        this.screen.drawTextFlags(g, this.label, 2, 3, this.normalShadow, this.normalTopColor, this.normalBottomColor, this.isCurrent());
    }

    public void paint(Graphics g) {
        if(this.isCurrent()) {
            this.normalShadow = 2;
            this.normalTopColor = Gfx.getColorTableEntry(7);
            this.normalBottomColor = Gfx.getColorTableEntry(8);
            super.paintBorders(g);
        } else {
            this.normalShadow = 2;
            this.normalTopColor = Gfx.getColorTableEntry(5);
            this.normalBottomColor = Gfx.getColorTableEntry(6);
        }

        this.paintState(g);
    }
}
