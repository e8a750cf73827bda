import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that HG creates by this class name. Paint goes to HG.paint and key events go
 * to KeyDispatcher.
 */
public final class ab extends Canvas {
    public ab() {
        this.setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        HG.paint(g);
    }

    public int mapKey(int keyCode) {
        return keyCode;
    }

    protected void keyPressed(int keyCode) {
        KeyDispatcher.request(this.mapKey(keyCode), true);
    }

    protected void keyReleased(int keyCode) {
        KeyDispatcher.request(this.mapKey(keyCode), false);
    }

    /**
     * Losing visibility pauses the game.
     */
    protected void hideNotify() {
        HG.instance.pauseApp();
    }

    protected void showNotify() {
        HG.setScreenSize(this.getWidth(), this.getHeight());
    }

    /**
     * Full-screen mode is set again and the new size is passed to HG.
     */
    protected void sizeChanged(int w, int h) {
        this.setFullScreenMode(true);
        HG.setScreenSize(w, h);
    }
}
