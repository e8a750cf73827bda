/*
 * Contract between a Menu and its rows: attachment, layout and height, visibility, key handling,
 * activation and painting.
 */
import javax.microedition.lcdui.Graphics;

public interface Paintable {

	public void attach(Menu menu);

	public void relayout();

	public boolean isSelectable();

	public int getHeight();

	public void show();

	public void hide();

	public boolean handleKey(int code, boolean firstTrigger, boolean secondTrigger);

	public boolean activate();

	public void paint(Graphics graphics);
}
