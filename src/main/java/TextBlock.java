/*
 * Text block with an optional image. When more than 40 px remain beside the image, the first lines
 * wrap next to it; otherwise the image sits centred above the text. relayout works out the lines,
 * splitIndex and height that paint then uses.
 */
import javax.microedition.lcdui.Graphics;

public class TextBlock extends PlainTextBlock {
    protected int image;
    protected int transform;
    protected int textX;
    protected int splitIndex;

    public TextBlock(int id, short image, short transform) {
        super(id);
        this.image = image;
        this.transform = transform;
    }

    public void relayout() {
        int fontHeight = Gfx.getFontHeight(this.font);
        int limit = 40;
        int fh = 0;
        if(Gfx.hasFrame(this.image)) {
            int fw = Gfx.getTransformWidth(this.image, this.transform);
            fh = Gfx.getTransformHeight(this.image, this.transform);
            this.textX = fw + 5;
            // The lines beside the image cover its height plus one line: a 30 px image with 12 px
            // text gives 30 / 12 + 1 = 3 lines.
            this.splitIndex = ((this.screen.itemWidth - fw - 5) > limit && limit != 0)?fh / fontHeight + 1:0;
        } else {
            this.textX = 0;
            this.splitIndex = 0;
        }

        this.lines = StringTable.wrapLines(this.text, Gfx.getFont(this.font), this.screen.itemWidth, this.splitIndex, this.textX);
        if(this.splitIndex == 0) {
            // With the image above the text, the height is the text plus the image plus a 5 px
            // gap.
            this.height = this.lines.length * fontHeight + fh;
            if(Gfx.hasFrame(this.image)) {
                this.height += 5;
            }
        } else {
            this.height = Math.max(this.lines.length * fontHeight, fh);
        }

    }

    public void paint(Graphics g) {
        int fontHeight = Gfx.getFontHeight(this.font);
        int limit = 40;
        int fw = 0;
        int fh = 0;
        if(Gfx.hasFrame(this.image)) {
            fw = Gfx.getTransformWidth(this.image, this.transform);
            fh = Gfx.getTransformHeight(this.image, this.transform);
        }

        // Menu.clipX is shifted for the side lines and then restored, but Menu.clipY is left
        // advanced past the image or side lines before the remaining lines are drawn.
        if(this.splitIndex != 0) {
            Gfx.drawFrameRegion(g, Menu.clipX, Menu.clipY, this.image, this.transform, 20);
            Menu.clipX += fw + 5;
            this.screen.drawLineRange(g, this.lines, 0, this.splitIndex, 1, 4, this.shadow, this.topColor, this.bottomColor);
            Menu.clipX -= fw + 5;
            Menu.clipY += this.splitIndex * fontHeight;
        } else if(Gfx.hasFrame(this.image)) {
            Gfx.drawFrameRegion(g, Menu.clipX + Menu.clipWidth / 2, Menu.clipY, this.image, this.transform, 17);
            Menu.clipY += fh + 5;
        }

        this.screen.drawLineRange(g, this.lines, this.splitIndex, this.lines.length, 1, 4, this.shadow, this.topColor, this.bottomColor);
    }
}
