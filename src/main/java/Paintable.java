import javax.microedition.lcdui.Graphics;

public interface Paintable {

	public void attach(Menu menu);

	public void relayout();

	public boolean isSelected();

	public int getIndex();

	public void show();

	public void hide();

	public boolean handleKey(int code, boolean firstTrigger, boolean secondTrigger);

	/**
	 * Implementations may act here, not only report their state.
	 */
	public boolean isEnabled();

	public void paint(Graphics graphics);
}
