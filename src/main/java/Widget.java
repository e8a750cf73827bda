import javax.microedition.lcdui.Graphics;

/**
 * Base class for displayable menu items
 */
public class Widget implements Paintable
{
  protected boolean selectable = false;

  /**
   * Enabled flag, returned by {@link Widget#isEnabled()}
   */
  protected boolean enabled = true;

  protected boolean focusable = true;

  /**
   * Height of the widget in pixels, set through relayout()
   */
  protected int height = 0;

  /**
   * Owning screen, set in {@link Widget#attach(Menu)}
   */
  protected Menu screen;

  /**
   * Base class for handling Menu Items.
   * 
   * Supposed to be extended for special advanced Menu Entries.
   */
  protected Widget()
  {
  }

  /**
   * Attaches the widget to its screen
   */
  public void attach(Menu screen)
  {
    this.screen = screen;
  }

  public void relayout()
  {
  }

  /**
   * Checks whether the selectable flag is set or not.
   * 
   * @return selectable flag for this Item object
   */
  public boolean isSelectable()
  {
    // Returns the selectable flag, which every TextItem constructor sets.
    return selectable;
  }

  /**
   * Checks if the Item is the CurrentSelection of the containing Screen
   * 
   * @return true if the Item is the CurrentSelection, false otherwise
   */
  public boolean isCurrent()
  {
    // attach must have run first, or screen is null and this throws.
    return this == screen.getSelectedItem();
  }

  /**
   * Checks whether the enabled flag is set or not.
   * 
   * @return Enabled flag for this Item object
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public int getHeight()
  {
    // Returns height, as set by relayout or setHeight.
    return height;
  }

  public void show()
  {
  }

  public void hide()
  {

  }

  public boolean handleKey(int key, boolean hold, boolean keyPress)
  {
    // By default no key is handled.
    return false;
  }

  public boolean activate()
  {
    // Always false, independent of the enabled field that isEnabled returns.
    return false;

  }

  public void paint(Graphics g)
  {
  }

}
