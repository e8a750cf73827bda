import javax.microedition.lcdui.Graphics;

public class TextItem extends CenteredLabelItem {
   public TextItem() {
      // Every constructor chains here, so a TextItem always starts with selectable set, which
      // isSelectable reports.
      this.selectable = true;
   }

   public TextItem(int strIndex) {
      this(strIndex, -1);
   }

   public TextItem(int strIndex, int style) {
      this(strIndex, style, 0);
   }

   public TextItem(int strIndex, int style, int column) {
      this(StringTable.getString(strIndex), style, column);
   }

   public TextItem(String label, int style, int column) {
      this();
      // The label goes through StringTable.lookup, also when it came from a string id.
      this.label = StringTable.lookup(label);
      this.cellColumn = style;
      this.cellRow = column;
   }

   public void relayout() {
      // The height is one line of font 2, so the label is laid out as a single line.
      this.height = 0 + Gfx.getFontHeight(2);
   }

   public void paint(Graphics g) {
      this.paintState(g);
   }

   protected void paintBorders(Graphics g) {
   }

   protected void paintState(Graphics g) {
      int topColor;
      int shadow;
      int bottomColor;
      // A disabled item uses no shadow, colour table entry 14 and bottom colour 0 whether or not
      // it is current.
      if (!this.isEnabled()) {
         shadow = 0;
         topColor = Gfx.getColorTableEntry(14);
         bottomColor = 0;
      } else if (this.isCurrent()) {
         shadow = this.selectedShadow;
         topColor = this.selectedTopColor;
         bottomColor = this.selectedBottomColor;
      } else {
         shadow = this.normalShadow;
         topColor = this.normalTopColor;
         bottomColor = this.normalBottomColor;
      }

      this.paintText(g, shadow, topColor, bottomColor);
   }

   protected void paintText(Graphics g, int shadow, int topColor, int bottomColor) {
      this.screen.drawTextFlags(g, this.label, 2, 3, shadow, topColor, bottomColor, this.isCurrent());
   }
}
