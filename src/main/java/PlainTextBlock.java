/*
 * A text widget that wraps a string into lines and draws them with an anchor, a font, a shadow and
 * a top and bottom colour. The number-taking constructors look the string up in StringTable, and
 * every constructor chain without an explicit anchor or font uses anchor 4 and font 1. relayout
 * fills lines and height, so it has to run before paint.
 */
import javax.microedition.lcdui.Graphics;

public class PlainTextBlock extends Widget {
   protected String text;
   protected String[] lines;
   protected byte anchor;
   protected byte font;
   protected byte shadow = 0;
   protected int topColor;
   protected int bottomColor;

   public PlainTextBlock() {
      this.topColor = Gfx.getColorTableEntry(12);
      this.bottomColor = 0;
   }

   public PlainTextBlock(int strIndex) {
      this(strIndex, 4);
   }

   public PlainTextBlock(int strIndex, int anchor) {
      this(strIndex, anchor, 1);
   }

   public PlainTextBlock(int strIndex, int anchor, int font) {
      this(StringTable.getString(strIndex), anchor, font);
   }

   public PlainTextBlock(String text) {
      this(text, 4);
   }

   public PlainTextBlock(String text, int anchor) {
      this(text, anchor, 1);
   }

   public PlainTextBlock(String text, int anchor, int font) {
      // This chain skips the no-argument constructor, so it sets the same default colours itself.
      this.topColor = Gfx.getColorTableEntry(12);
      this.bottomColor = 0;
      this.setText(text);
      this.anchor = (byte)anchor;
      this.font = (byte)font;
   }

   public void setText(String text) {
      // Only the string changes; lines and height keep their old values until relayout runs.
      this.text = text;
   }

   public void relayout() {
      // Example: 3 lines at a font height of 14 give a height of 42.
      this.lines = StringTable.wrap(this.text, Gfx.getFont(this.font), this.screen.itemWidth);
      this.height = this.lines.length * (0 + Gfx.getFontHeight(this.font));
   }

   public void paint(Graphics g) {
      this.screen.drawAllLines(g, this.lines, this.font, this.anchor, this.shadow, this.topColor, this.bottomColor);
   }
}
