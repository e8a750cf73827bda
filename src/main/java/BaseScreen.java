/**
 * Widget subtype; the int constructor sets the height when it is created.
 */
public class BaseScreen extends Widget {
    public BaseScreen() {
    }

    public BaseScreen(int height) {
        this.setHeight(height);
    }
}
