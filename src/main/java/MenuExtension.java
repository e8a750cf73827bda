/*
 * Declares what a menu add-on supplies: attaching to a Menu, a per-update step, key handling,
 * front and back painting, showing, hiding, state queries and commands.
 */
import javax.microedition.lcdui.Graphics;

public interface MenuExtension {

	public abstract void update();
	public abstract void attach(Menu menu);
	/**
	 * Unlike Menu.handleKey, this takes no repeat flag.
	 */
	public abstract boolean handleKey(int keyCode, boolean isArrow);
	public abstract boolean hasState(int state);
	public abstract void paint(Graphics g);
	public abstract void paintBack(Graphics g);
	public abstract void show();
	public abstract void hide();
	public abstract boolean runCommand(int command, int arg);
}
