import com.norbelio.pas.client.PASClient;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Controller for demo mode handling through the PAS client.
 */
public final class DemoController
{

  /**
   * If the product is activated
   * 
   * @see DemoController#refreshActivation()
   * @see DemoController#isActivated()
   */
  private boolean activated = false;

  /**
   * A reference to the current Displayable object
   */
  private Canvas canvas = null;

  private PASClient client;

  /**
   * Default constructor
   */
  public DemoController()
  {

  }

  /**
   * Constructs a new DemoController and sets up the PAS client.
   * 
   * @see PASClient
   * 
   * @param canvas
   *          reference to the current Displayable.
   */
  public DemoController(Canvas canvas)

  {
    HG.setText("creating DEMO");
    this.canvas = canvas;

    initClient();
  }

  /**
   * Each call builds a fresh client, so showActivationMenu repeats the key mapping and the store
   * deletion while the product is not activated.
   */
  private void initClient()
  {

    client = new PASClient(101);

    client.initPASClient(HG.instance, null);
    client.setDisplayableMenu(canvas);
    // activated is read once here, and later changes need refreshActivation.
    refreshActivation();

    if (activated)
    {
      return;
    }
    setupDemo();
  }

  /**
   * Initialisation stuff for demo version
   */
  private void setupDemo()
  {
    // Record stores 1 to 3 are deleted on every demo setup, so nothing kept in them survives while
    // the product is not activated.
    if (!activated)
    {
      mapAllKeys();

      RecordStoreUtil.deleteRecordStore(1);
      RecordStoreUtil.deleteRecordStore(2);
      RecordStoreUtil.deleteRecordStore(3);
    }
  }

  /**
   * Maps the keys for the PAS client
   */
  private void mapAllKeys()
  {
    // Codes 9 to 24 map in order to 0 to 15.
    client.mapKey(9, 0);
    client.mapKey(10, 1);
    client.mapKey(11, 2);
    client.mapKey(12, 3);
    client.mapKey(13, 4);
    client.mapKey(14, 5);
    client.mapKey(15, 6);
    client.mapKey(16, 7);
    client.mapKey(17, 8);
    client.mapKey(18, 9);
    client.mapKey(19, 10);
    client.mapKey(20, 11);
    client.mapKey(21, 12);
    client.mapKey(22, 13);
    client.mapKey(23, 14);
    client.mapKey(24, 15);
  }

  public static void drawSoftKeys(Graphics g, Menu heightObject)
  {
    String leftStr;
    String rightStr;
    GameData.drawHud(g);

    // State 30 shows no left label, and state 32 shows string 62 on the right. Every other state
    // uses string 131083 on the right.
    switch (heightObject.stateId)
    {
      case 30:
      {
        leftStr = "";
        rightStr = StringTable.getString(131075);
      }
        break;

      case 32:
      {
        leftStr = StringTable.getString(131075);
        rightStr = StringTable.getString(62);
      }
        break;

      default:
      {
        leftStr = StringTable.getString(131075);
        rightStr = StringTable.getString(131083);
      }
        break;
    }

    // The bar is as tall as the larger of frame 0 and a font-2 line. Frame 20 and font 16 give a
    // 20-pixel bar starting at screenHeight - 20.
    int softKeyHeight = Math.max(Gfx.getFrameHeight(0),
        Gfx.getFontHeight(2));

    g.setColor(0x000000);
    g.fillRect(0, Gfx.screenHeight - softKeyHeight, Gfx.screenWidth,
        softKeyHeight);
    // The labels are white on the black bar, inset 2 pixels from each side.
    Gfx.drawText(g, 2,
        Gfx.screenHeight - softKeyHeight, leftStr, 2,
        Graphics.LEFT | Graphics.TOP, 0, 0xFFFFFF, 0);
    Gfx.drawText(g, Gfx.screenWidth - 2,
        Gfx.screenHeight - softKeyHeight, rightStr, 2,
        Graphics.RIGHT | Graphics.TOP, 0, 0xFFFFFF, 0);
  }

  public void refreshActivation()
  {
    activated = client.productIsActivated();
  }

  /**
   * Returns the activation status of the product
   * 
   * @return the activation status of the product
   */
  public boolean isActivated()
  {
    // Returns the value cached by the last refreshActivation.
    return activated;
  }

  public boolean isFullKey(int key)
  {
    // Codes 0 and 1 and negative codes are not full keys.
    return key >= 2;
  }

  /**
   * Forwards the keyPress to the PASClient object
   * 
   * @param key
   *          pressed key
   */
  public void forwardKey(int key)
  {
    client.keyPressed(key);
  }

  public void openPurchase()
  {
    client.showPlatformRequest();
  }

  public void showActivationMenu()
  {
    initClient();
    client.showActivationMainMenu();
  }
}
