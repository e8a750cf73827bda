/*
 * Menu extension that adds two option items to screens in state 3 when softMenu exists, and sends
 * actions 1 and 2 to softMenu; its other hooks do nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuHandler implements MenuExtension {
    public void update() {
    }

    /**
     * Both items go to index 1, or to index 0 in an empty menu. The second insert uses the same
     * index, so when softMenu is not activated item 131075 ends up above item 75.
     */
    public void attach(Menu menu) {
        if(HG.softMenu == null) {
            return;
        }

        switch(menu.stateId) {
            case 3:
                int idx = menu.getItemCount();
                if(idx > 0) {
                    idx = 1;
                }
                menu.insertItem(new OptionItem(75, 24577, 0), idx);
                if(!HG.softMenu.isActivated()) {
                    menu.insertItem(new OptionItem(131075, 24578, 0), idx);
                }
                break;

            default:
                ;
        }

    }

    public boolean handleKey(int key, boolean flag) {
        return false;
    }

    public boolean hasState(int key) {
        return false;
    }

    public void onMenuAction(int action) {
        switch(action) {
            case 1:
                HG.softMenu.openPurchase();
                break;

            case 2:
                HG.softMenu.showActivationMenu();
        }

    }

    public void paint(Graphics g) {
        ;
    }

    public void paintBack(Graphics g) {
        ;
    }

    public void show() {
        ;
    }

    public void hide() {
        ;
    }

    /**
     * Commands 1 and 2 reach onMenuAction; the result is always false, whatever the command.
     */
    public boolean runCommand(int command, int extra) {
        switch(command) {
            case 1:
            case 2:
                this.onMenuAction(command);
        }

        return false;
    }
}
