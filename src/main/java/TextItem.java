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
      int color;
      int colorScheme;
      int font;
      // A disabled item uses colour table entry 14 and font 0 whether or not it is current.
      if (!this.isEnabled()) {
         colorScheme = 0;
         color = Gfx.getColorTableEntry(14);
         font = 0;
      } else if (this.isCurrent()) {
         colorScheme = this.selectedIndex;
         color = this.selectedImage;
         font = this.selectedFont;
      } else {
         colorScheme = this.normalIndex;
         color = this.normalImage;
         font = this.normalFont;
      }

      this.paintText(g, colorScheme, color, font);
   }

   protected void paintText(Graphics g, int colorScheme, int color, int font) {
      this.screen.drawTextFlags(g, this.label, 2, 3, colorScheme, color, font, this.isCurrent());
   }
}
