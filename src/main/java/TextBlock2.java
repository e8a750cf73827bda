import javax.microedition.lcdui.Graphics;

public class TextBlock2 extends Widget {
   protected String text;
   protected String[] lines;
   protected byte rows;
   protected byte align;
   protected byte anchor = 0;
   protected int fontId;
   protected int scroll;

   /**
    * text stays null until setText is called, and lines stays null until relayout runs.
    */
   public TextBlock2() {
      this.fontId = Gfx.getColorTableEntry(12);
      this.scroll = 0;
   }

   public TextBlock2(int strIndex) {
      this(strIndex, 4);
   }

   public TextBlock2(int strIndex, int rows) {
      this(strIndex, rows, 1);
   }

   public TextBlock2(int strIndex, int rows, int align) {
      this(StringTable.getString(strIndex), rows, align);
   }

   public TextBlock2(String text) {
      this(text, 4);
   }

   public TextBlock2(String text, int rows) {
      this(text, rows, 1);
   }

   public TextBlock2(String text, int rows, int align) {
      this.fontId = Gfx.getColorTableEntry(12);
      this.scroll = 0;
      // setText only stores the text. relayout must run again before paint shows it.
      this.setText(text);
      this.rows = (byte)rows;
      this.align = (byte)align;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void relayout() {
      // align is used as the font id for wrapping and line height, while fontId (colour table
      // entry 12) goes to drawing. Example: 3 lines at a font height of 14 give a height of 42.
      this.lines = StringTable.wrap(this.text, Gfx.getFont(this.align), this.screen.itemWidth);
      this.height = this.lines.length * (0 + Gfx.getFontHeight(this.align));
   }

   public void paint(Graphics g) {
      this.screen.drawAllLines(g, this.lines, this.align, this.rows, this.anchor, this.fontId, this.scroll);
   }
}
