/*
 * Runs the game as a MIDlet through one frame routine that callSerially re-queues on the display
 * thread. Each frame picks a state from shared static flags (text overlay, loader thread, splash
 * images, pause, progress dialog, extras, the screen stack or the plain game), then updates and
 * paints for that state. Integer commands from menus, dialogs and the loader all pass through
 * handleCommand. Screens live in a growable stack of Menu objects that is painted from the lowest
 * visible screen up to the top. Options are a small byte array loaded lazily from record store 0
 * and written back by saveOptions, and setting stateId to -1 is how any call forces the next state
 * pick.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class HG extends MIDlet implements Runnable {
    /**
     * Set by the constructor so that static methods can reach Display and the MIDlet lifecycle.
     */
    public static HG instance;
    /**
     * Game clock in milliseconds; each frame that is not paused adds at least 50.
     */
    public static int gameTime;
    public static DemoController softMenu;
    public static Vector bookmarks;
    private static Canvas canvas;
    private static Throwable lastError;
    private static String[] messages;
    private static int loadCounter;
    private static Vector pendingScreens;
    private static boolean busy;
    private static int[] slots;
    private static int screenIndex;
    private static int frameIndex;
    private static int stepIndex;
    private static LoadingThread loadThread;
    public static boolean ready;
    /**
     * Digit keys typed while paused, four bits per digit, so 16 digits fit and older ones shift
     * out the top.
     */
    private static long keyBuffer;
    private static String[] overlayLines;
    /**
     * Any value other than -1 forces state 9, the text overlay, ahead of every other state.
     */
    private static int pendingState;
    private static boolean exitRequested;
    private static boolean overlayOpen;
    /**
     * Option bytes, loaded on first use and at least 9 long.
     */
    private static byte[] options;
    /**
     * Copy taken by backupOptions; null when no option edit is pending.
     */
    private static byte[] optionsBackup;
    private static boolean running;
    private static boolean paused;
    /**
     * State chosen by updateState for the current frame; -1 means the state must be picked again.
     */
    private static int stateId;
    private static int splashIndex;
    private static Image splashImage;
    /**
     * Countdown in ms that drops by 50 per frame; during the splash it times each image, and in
     * state 0 it delays currentCommand.
     */
    private static int splashTimer;
    private static int currentCommand;
    private static long timeMark;
    /**
     * 1 while the dialog bar fills, -1 while it empties, 0 when no dialog is running.
     */
    private static byte dialogMode;
    private static int dialogCommand;
    private static int dialogParam;
    private static int dialogId;
    private static int dialogProgress;
    private static int dialogMax;
    /**
     * Screen stack with the bottom at index 0 and the top at topIndex; attach grows the array by
     * one slot when it is full.
     */
    private static Menu[] screens;
    /**
     * Lowest screen that is painted: the nearest enabled screen at or below the top, or index 0.
     */
    private static byte firstVisible;
    private static byte topIndex;
    long lastFrameStart;
    long frameEnd;
    long frameDelta;

    /**
     * Record 0 holds a count byte followed by that many option bytes. The array is sized
     * max(count, 9), so a stored count of 6 gives a 9-byte array whose last three bytes stay 0.
     * With no record, or on any read error, ScreenController.defaultSettings() is used.
     */
    public static byte getOption(int index) {
        if(options == null) {
            if(RecordStoreUtil.recordStoreExists(0)) {
                try {
                    DataInputStream stream = RecordStoreUtil.readRecordStream(0);
                    byte bytes = stream.readByte();
                    options = new byte[bytes < 9?9:bytes];
                    stream.read(options, 0, bytes);
                } catch (Throwable e) {
                    logError(e, "getOption(" + index + ")#read from RS");
                    // Dropping the partly read array lets the defaults below replace it.
                    options = null;
                }
            }

            if(options == null) {
                options = ScreenController.defaultSettings();
            }
        }
        return options[index];
    }

    /**
     * Loads the options first so that a write before any read does not hit a null array; the cast
     * keeps only the low 8 bits of value.
     */
    public static void setOption(int index, int value) {
        if(options == null) {
            getOption(index);
        }
        options[index] = (byte)value;
    }

    /**
     * Writes count 9 and then the first 9 option bytes to record 0, the layout getOption reads
     * back; errors go to logError.
     */
    public static void saveOptions() {
        try {
            DataOutputStream stream = RecordStoreUtil.startRecordWrite(0);
            stream.write(9);
            stream.write(options, 0, 9);
            RecordStoreUtil.flushRecordStore();
        } catch (Throwable e) {
            logError(e, "writeOptions()");
        }
    }

    /**
     * Snapshot taken before options are edited. Command 4099 copies it back and 4098 discards it.
     * The options are loaded first, since nothing may have read them yet.
     */
    public static void backupOptions() {
        if(options == null) {
            getOption(0);
        }
        if(optionsBackup == null) {
            optionsBackup = new byte[9];
        }
        System.arraycopy(options, 0, optionsBackup, 0, options.length);
    }

    /**
     * Seeds both frame timestamps so the first frame delta is measured from construction.
     */
    public HG() {
        lastFrameStart = System.currentTimeMillis();
        frameEnd = System.currentTimeMillis();
        frameDelta = 0L;
        instance = this;
    }

    /**
     * Resets the statics to a fresh-game state, creates the canvas and records its size in Gfx,
     * then starts loader mode 0, which also begins the splash images. If the canvas cannot be
     * created the app is destroyed.
     */
    private void initGame() {
        ready = false;
        gameTime = 0;
        canvas = null;
        lastError = null;
        messages = null;
        loadCounter = 0;
        pendingScreens = new Vector();
        busy = false;
        slots = new int[64];
        screenIndex = 0;
        frameIndex = 0;
        stepIndex = 0;
        loadThread = null;
        paused = false;
        stateId = -1;
        splashIndex = -1;
        splashImage = null;
        splashTimer = 0;
        currentCommand = -1;
        timeMark = -1L;
        dialogMode = 0;
        dialogCommand = -1;
        dialogId = 0;
        dialogProgress = 0;
        dialogMax = 0;
        screens = new Menu[2];
        firstVisible = -1;
        topIndex = -1;
        keyBuffer = 0L;
        try {
            // The canvas class is loaded by name; its paint calls HG.paint and its key events go
            // to KeyDispatcher.
            canvas = (Canvas)Class.forName("ab").newInstance();
            Display.getDisplay(this).setCurrent(canvas);
            Gfx.screenWidth = canvas.getWidth();
            Gfx.screenHeight = canvas.getHeight();
            Gfx.screenHeight = canvas.getHeight();
            Gfx.screenWidth = canvas.getWidth();
        } catch (Exception e) {
            destroyApp(true);
        }

        softMenu = new DemoController(canvas);
        // Result -1 means the finished loader triggers no command, because handleCommand ignores
        // -1.
        startLoader(0, 0, -1);
    }

    /**
     * running keeps a later startApp call, such as a resume after pauseApp, from initializing
     * again; the first frame runs in this call and later frames run through callSerially.
     */
    protected void startApp() {
        if(!running) {
            running = true;
            initGame();
            run();
        }
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing running stops run() from queuing another frame.
        running = false;
        notifyDestroyed();
    }

    public void pauseApp() {
        setPaused(true);
    }

    /**
     * Resumes by clearing the paused flag; the loader, soft-menu activation and key 1 in state 2
     * call it.
     */
    public void hide() {
        setPaused(false);
    }

    /**
     * Does nothing while ready is false. Pausing mutes sound, drops typed digits and sets stateId
     * to -1, so even the sticky state 0 is left and state 2 can be picked. Resuming only restores
     * sound; state 2 is not sticky, so the next frame picks a new state anyway.
     */
    public static void setPaused(boolean paused) {
        if(!ready) {
            return;
        }

        if(HG.paused != paused) {
            HG.paused = paused;
            if(paused) {
                stateId = -1;
                SoundManager.mute();
                keyBuffer = 0L;
            } else {
                SoundManager.resume();
            }
        }

    }

    /**
     * GameControl gets the old and new index through onIdle and then runAction. The whole screen
     * stack is cleared afterwards, so any screen those calls pushed is dropped as well.
     */
    public static void setStateIndex(int index) {
        int oldIndex = splashIndex;
        splashIndex = index;
        GameControl.onIdle(oldIndex, index);
        GameControl.runAction(index, oldIndex);
        int length = screens.length;
        while(--length >= 0) {
            screens[length] = null;
        }
        firstVisible = -1;
        topIndex = -1;
        stateId = -1;
    }

    public static int getSplashIndex() {
        return splashIndex;
    }

    public static final void showScreen(int screen) {
        sendToScreen(screen, -1, true);
    }

    public static final void showScreenWithFlag(int screen, boolean pushHistory) {
        sendToScreen(screen, -1, pushHistory);
    }

    public static final void showScreenWithArg(int screen, int arg) {
        sendToScreen(screen, arg, true);
    }

    /**
     * When a screen is on the stack, the top screen changes state in place; a new Menu is pushed
     * only onto an empty stack. releaseAll drops held keys so a key held across the change does
     * not act on the new state.
     */
    public static final void sendToScreen(int screen, int arg, boolean pushHistory) {
        if(topIndex != -1) {
            screens[topIndex].setStateFull(screen, arg, pushHistory);
            KeyDispatcher.releaseAll();
        } else {
            attach(new Menu(screen));
        }
    }

    /**
     * When the array is full it grows by one slot, so a third push turns 2 slots into 3.
     * firstVisible then walks down from the new top past disabled screens, and screens below it
     * are not painted.
     */
    public static final void attach(Menu menu) {
        if(topIndex + 1 == screens.length) {
            Menu[] grown = new Menu[screens.length + 1];
            System.arraycopy(screens, 0, grown, 0, screens.length);
            screens = grown;
        }

        screens[++topIndex] = menu;
        firstVisible = topIndex;
        while(!screens[firstVisible].enabled && firstVisible > 0) {
            --firstVisible;
        }

        menu.layout();
        KeyDispatcher.releaseAll();
        stateId = -1;
    }

    public static final boolean hasScreens() {
        return topIndex > -1;
    }

    public static final Menu currentScreen() {
        if(topIndex > -1) {
            return screens[topIndex];
        }

        return null;
    }

    public static final void clearScreens() {
        topIndex = -1;
        for(int i = 0; i < screens.length; i++) {
            screens[i] = null;
        }
    }

    /**
     * ScreenController.onEvent gets the screen and its state id before the screen is removed, and
     * the new top is laid out again.
     */
    public static final void popScreen() {
        if(topIndex > -1) {
            ScreenController.onEvent(screens[topIndex], screens[topIndex].stateId);
            screens[topIndex] = null;
            topIndex--;
        }

        // lowest visible screen is the nearest enabled one at or below the top
        for(firstVisible = topIndex; firstVisible > 0 && !screens[firstVisible].enabled; firstVisible--) {
            ;
        }

        if(topIndex > -1) {
            screens[topIndex].relayout();
        }

        KeyDispatcher.releaseAll();
        stateId = -1;
    }

    /**
     * Mode 0 also starts the splash at /s0.png for 3000 ms; if the image is missing the splash
     * stays off. Sound stops before the thread starts. run() stays in state 5 until the thread
     * dies and then issues its result with its arg.
     */
    public static void startLoader(int mode, int arg, int result) {
        if(mode == 0) {
            try {
                splashImage = Image.createImage("/s0.png");
                splashTimer = 3000;
                splashIndex = 0;
            } catch (Exception e) {
                ;
            }
        }

        SoundManager.stopAll();
        loadThread = new LoadingThread(mode, arg, result);
        loadThread.start();
        stateId = -1;
    }

    /**
     * The yield gives the display thread a chance to paint the new progress while loading runs.
     */
    public static void setLoaderProgress(int progress) {
        if(loadThread != null) {
            loadThread.progress = progress;
            Thread.yield();
        }
    }

    /**
     * Group 0x1000 holds fixed commands, 0x2000 starts a loader with value as the mode, 0x3000
     * sets the state index, 0x4000 shows a screen, 0x5000 always pushes a new Menu, 0x6000 updates
     * an ExtrasBridge flag and 0x7000 replaces the top screen. Any other group is passed on as a
     * key. For example, 16389 (0x4005) gives group 16384 and value 5, so screen 5 is shown with
     * arg. Exceptions are logged, not thrown.
     */
    public static void handleCommand(int command, int arg) {
        if(command == -1) {
            return;
        }

        // high nibble selects the command group, the rest is its value
        int group = command & 61440;
        int value = command & 4095;

        try {
            switch(group) {
                case 4096:
                    switch(command) {
                        // 4100 ends the app.
                        case 4100:
                            instance.destroyApp(false);
                            break;

                        case 4101:
                            if(topIndex != -1) {
                                screens[topIndex].popState();
                            }
                            break;

                        // 4098 keeps the edited options: it drops the backup, re-applies sound and
                        // vibration, saves, and leaves the options screen state.
                        case 4098:
                            optionsBackup = null;
                            SoundManager.suspend();
                            Vibration.applyVibrationSetting();
                            saveOptions();
                            currentScreen().popState();
                            break;

                        // 4099 restores the backup without saving. When option 4 is 0 or below,
                        // any sound still playing is stopped before the screen state is left.
                        case 4099:
                            System.arraycopy(optionsBackup, 0, options, 0, optionsBackup.length);
                            optionsBackup = null;

                            if (getOption(4) <= 0) {
                                int playingId = SoundManager.getPlayingId();
                                if (playingId >= 0) {
                                    SoundManager.stopSound(playingId);
                                }
                            }

                            SoundManager.suspend();
                            Vibration.applyVibrationSetting();
                            currentScreen().popState();
                            break;

                        case 4103:
                            ResourceCache.setPaused(true);
                            break;

                        case 4104:
                            ResourceCache.setPaused(false);
                            break;

                        // 6145 is also issued when the splash runs out of images; it frees the
                        // last splash image and opens the start screen.
                        case 6145:
                            splashImage = null;
                            GameControl.openStartScreen();
                            break;
                    }
                    break;

                case 8192:
                    startLoader(value, arg, -1);
                    break;

                case 12288:
                    setStateIndex(value);
                    break;

                case 16384:
                    showScreenWithArg(value, arg);
                    break;

                case 20480:
                    Menu menu = new Menu();
                    menu.setStateWithArg(value, arg);
                    attach(menu);
                    break;

                case 24576:
                    ExtrasBridge.updateFlag(value, arg);
                    break;

                // After the pop, value is shown on the screen below, or pushed if the stack is now
                // empty.
                case 28672:
                    popScreen();
                    showScreenWithArg(value, arg);
                    break;

                default:
                    // A top screen with layout 3 is popped first, so the key reaches the screen
                    // below it; GameControl gets the key even when no screens are open.
                    if(hasScreens()) {
                        if(currentScreen().layout == 3) {
                            popScreen();
                        }

                        ScreenController.handleKey(currentScreen(), command, arg);
                    }

                    GameControl.handleMenuKey(command, arg);
                    break;
            }
        } catch (Throwable e) {
            logError(e, "HG.handleCommand(0x" + Integer.toHexString(command) + ", " + arg + ")");
        }
    }

    /**
     * While softMenu is not activated, keys 9 to 24 go to it first; if that activates it, the
     * current screen is reset through setStateSaving(stateId, false) and the game resumes. The key
     * is then handled according to stateId: key 1 pauses in states 0 and 1 and resumes in state 2.
     * Returns whether the key was consumed.
     */
    public static boolean handleKey(int key, boolean pressed, boolean repeated) {
        boolean handled = false;

        if(softMenu != null && !softMenu.isActivated() && key >= 9 && key <= 24) {
            softMenu.forwardKey(key);
            softMenu.refreshActivation();
            if(softMenu.isActivated()) {
                if(currentScreen() != null) {
                    currentScreen().setStateSaving(currentScreen().stateId, false);
                }
                instance.hide();
            }
        }

        try {
            switch(stateId) {
                case 0:
                    if(key == 1) {
                        instance.pauseApp();
                        handled = true;
                    } else {
                        handled = GameControl.handleKey(key, pressed, repeated);
                    }
                    break;

                case 1:
                    if(key == 1) {
                        instance.pauseApp();
                        handled = true;
                    } else {
                        handled = screens[topIndex].handleKey(key, pressed, repeated);
                    }
                    break;

                // While paused, keys 9 to 18 are stored as digits 0 to 9, so keys 10 and then 12
                // give keyBuffer 0x13. GameControl.checkUnlockCode sees the buffer after every
                // digit.
                case 2:
                    if(key == 1) {
                        instance.hide();
                        handled = true;
                    } else if(key >= 9 && key <= 18) {
                        keyBuffer <<= 4;
                        keyBuffer |= key - 9;
                        GameControl.checkUnlockCode(keyBuffer);
                    }
                    break;

                // A non-repeated key 0 skips the dialog. If the bar is still filling, its command
                // runs at once, and the dialog ends without the emptying phase.
                case 3:
                    if(key == 0 && !repeated) {
                        if(dialogMode == 1) {
                            handleCommand(dialogCommand, dialogParam);
                        }

                        dialogMode = 0;
                        GameControl.onEvent(dialogId);
                        handled = true;
                    }
                    break;

                case 4:
                default:
                    break;

                // Key 0 ends the current splash image early, and the next frame loads the
                // following one.
                case 8:
                    if(key == 0) {
                        splashTimer = 0;
                    }
                    break;

                // Key 0 exits when exitRequested is set; otherwise it closes an open overlay,
                // which clears pendingState so updateState leaves state 9.
                case 9:
                    if(key == 0) {
                        if(exitRequested) {
                            handleCommand(4100, 0);
                        } else if(overlayOpen) {
                            clearOverlay();
                        }
                    }
                    break;

                case 10:
                    handled = ExtrasBridge.consumeKey(key, repeated);
                    break;
            }
        } catch (Throwable e) {
            logError(e, "HG.handleKeyPress(" + key + ", " + repeated + ")");
        }

        return handled;
    }

    /**
     * Key releases count only in states 0 and 10; every other state reports them as not handled.
     */
    public static boolean handleKeyRelease(int key) {
        boolean handled = false;

        try {
            switch(stateId) {
                case 0:
                    handled = GameControl.canProceed(key);
                    break;

                case 10:
                    handled = ExtrasBridge.isKeyBound(key);
                    break;

                default:
                    break;
            }
        } catch (Throwable throwable) {
            logError(throwable, "HG.handleKeyRelease(" + key + ")");
        }

        return handled;
    }

    public static void setScreenSize(int w, int h) {
        Gfx.screenWidth = w;
        Gfx.screenHeight = h;
    }

    public static void logError(Throwable error, String message) {
    }

    public static void setText(String s) {
        ;
    }

    public static void logWarning(String warning) {
        ;
    }

    public static void logDebug(String msg) {
        ;
    }

    /**
     * An exception during the sleep is logged, and the sleep ends early.
     */
    public static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            logError(e, null);
        }
    }

    public static void showDialog(int id, int command) {
        startDialog(id, command, -1);
    }

    /**
     * The dialog starts filling with dialogMax taken from GameControl.getSpacing for this id and
     * mode 1; stateId -1 makes the next frame pick state 3.
     */
    public static void startDialog(int id, int command, int param) {
        dialogId = id;
        dialogCommand = command;
        dialogParam = param;
        dialogMode = 1;
        dialogMax = GameControl.getSpacing(dialogId, dialogMode);
        dialogProgress = 0;
        stateId = -1;
    }

    /**
     * Frames last at least 50 ms: 20 ms of work is followed by a 30 ms sleep. frameDelta keeps the
     * work time measured before the sleep.
     */
    private void updateFrameTimer() {
        frameEnd = System.currentTimeMillis();
        frameDelta = frameEnd - lastFrameStart;
        if(frameDelta < 50L) {
            sleepMillis(50L - frameDelta);
        }
        lastFrameStart = System.currentTimeMillis();
    }

    /**
     * Checks states in priority order: overlay, the sticky states 0, 6 and 7, loader, splash,
     * pause, dialog, extras, screen stack, and finally the plain game (0). A sticky state is left
     * only when some call sets stateId to -1.
     */
    private void updateState() {
        if(pendingState != -1) {
            stateId = 9;
            return;
        }

        if(stateId == 0) {
            return;
        }

        if(stateId == 6) {
            return;
        }

        if(stateId == 7) {
            return;
        }

        if(lastError != null) {
            ;
        }

        // loadThread is cleared only by run() in state 5 after the thread has died.
        if(loadThread != null) {
            stateId = 5;
            return;
        }

        // Each frame takes 50 ms off the image's 3000 ms, so each image shows for 60 frames. Then
        // /s1.png, /s2.png and so on are loaded until one is missing, and command 6145 ends the
        // splash.
        if(splashImage != null) {
            if((splashTimer -= 50) <= 0) {
                splashTimer = 3000;
                try {
                    splashImage = Image.createImage("/s" + (++splashIndex) + ".png");
                } catch (Exception e) {
                    splashImage = null;
                    splashIndex = -1;
                    handleCommand(6145, 0);
                    return;
                }
            }
            stateId = 8;
            return;
        }

        if(paused) {
            stateId = 2;
            return;
        }

        if(dialogMode != 0) {
            stateId = 3;
            return;
        }

        if(ExtrasBridge.isActive()) {
            stateId = 10;
            return;
        }

        if(topIndex != -1) {
            stateId = 1;
            return;
        } else {
            stateId = 0;
            return;
        }
    }

    /**
     * One frame: pace the timer, pick the state, advance the game clock, dispatch queued keys,
     * then update for the chosen state.
     */
    public void run() {
        try {
            updateFrameTimer();
            updateState();
            if(!paused) {
                // frameDelta is measured before the sleep, so a fast frame still adds 50 ms, while
                // a frame with 80 ms of work adds 80.
                gameTime = (int)(gameTime + Math.max(50L, frameDelta));
            }

            KeyDispatcher.update();
            switch(stateId) {
                case 0:
                    // A nonzero splashTimer counts down 50 per frame and then runs currentCommand
                    // once; the default -1 is ignored by handleCommand.
                    if(splashTimer != 0 && (splashTimer -= 50) <= 0) {
                        splashTimer = 0;
                        handleCommand(currentCommand, 0);
                    }
                    GameControl.updateState();
                    break;

                // Progress moves by dialogMode each frame. With dialogMax 10 the command runs on
                // frame 11; the bar then empties from the getSpacing value for mode -1, and once
                // it falls below 0 it ends with onEvent(dialogId).
                case 3:
                    dialogProgress += dialogMode;
                    GameControl.onHalfway(dialogMode, dialogProgress, dialogMax);
                    if(dialogMode == 1) {
                        if(dialogProgress > dialogMax) {
                            handleCommand(dialogCommand, dialogParam);
                            dialogCommand = -1;
                            dialogMode = -1;
                            dialogProgress = dialogMax = GameControl.getSpacing(dialogId, dialogMode);
                        }
                        break;
                    }

                    if(dialogProgress < 0) {
                        dialogMode = 0;
                        GameControl.onEvent(dialogId);
                    }
                    break;

                // The result command runs with the thread's arg, the game resumes, and clearing
                // loadThread lets updateState move past state 5.
                case 5:
                    if(loadThread != null && !loadThread.isAlive()) {
                        handleCommand(loadThread.result, loadThread.arg);
                        instance.hide();
                        loadThread = null;
                    }
                    break;

                case 10:
                    ExtrasBridge.update();
                    break;

                default:
                    break;
            }

            SoundManager.clearCache();
            Thread.yield();
        } catch (Throwable e) {
            logError(e, "HG.run()");
        }

        // A frame that ends with stateId -1 changed state mid-frame, so it reruns at once and
        // nothing is painted for -1. Otherwise the frame's repaint is requested before
        // callSerially queues the next frame on the display thread, so that every frame is
        // painted. Clearing running stops the loop.
        if(running) {
            if(stateId != -1) {
                canvas.repaint();
                Display.getDisplay(this).callSerially(this);
            } else {
                run();
            }
        }
    }

    /**
     * Called from the canvas paint. States 0, 1, 3 and 7 draw the screen stack or the scene;
     * states 4 and 6 and stateId -1 draw nothing.
     */
    public static void paint(Graphics _canvas) {
        Object img = null;
        Graphics g = _canvas;

        try {
            switch(stateId) {
                case 0:
                case 1:
                case 3:
                case 7:
                    paintScreens(g);
                    break;

                case 2:
                    GameControl.drawHelpScreen(g);
                    break;

                case 5:
                    if(loadThread != null) {
                        GameControl.drawLoading(g, loadThread.mode, loadThread.progress);
                    }
                    break;

                case 8:
                    // The background colour entry follows splashIndex, and anchor 3 is
                    // Graphics.HCENTER | VCENTER, so the image is centred.
                    Gfx.fillScreen(g, Gfx.getColorTableEntry(0 + splashIndex));
                    g.drawImage(splashImage, Gfx.screenWidth / 2, Gfx.screenHeight / 2, 3);
                    break;

                case 9:
                    paintOverlay(g);
                    break;

                case 10:
                    ExtrasBridge.paintFront(g);
                    break;

                case 4:
                case 6:
                default:
                    break;
            }
        } catch (Throwable throwable) {
            logError(throwable, "HG.paint()");
        }
    }

    /**
     * With no screens the scene is drawn. Otherwise the background comes from firstVisible if it
     * is enabled, or else from the scene. Screens from firstVisible up to the top are painted in
     * order so higher screens cover lower ones, and the top screen gets its overlay. A running
     * dialog bar is drawn last.
     */
    public static void paintScreens(Graphics g) {
        if(topIndex == -1) {
            GameControl.paintScene(g);
        } else {
            if(screens[firstVisible].enabled) {
                ScreenController.paintBackground(g, screens[firstVisible]);
            } else {
                GameControl.paintScene(g);
            }

            for(int i = firstVisible; i <= topIndex; i++) {
                ScreenController.paintScreen(g, screens[i]);
            }

            ScreenController.paintOverlay(g, screens[topIndex]);
        }

        if(dialogMode != 0) {
            GameControl.drawProgressBar(g, dialogId, dialogProgress, dialogMax, dialogMode);
        }

    }

    public static Image getSplashImage() {
        return splashImage;
    }

    /**
     * Resetting pendingState to -1 releases the frame from state 9.
     */
    public static void clearOverlay() {
        overlayLines = null;
        pendingState = -1;
        overlayOpen = false;
    }

    public static void paintOverlay(Graphics g) {
        Gfx.fillScreen(g, 0);
        if(overlayLines != null) {
            int height = Font.getDefaultFont().getHeight();
            // Centres the lines vertically: 3 lines of 16 px on a 320 px screen start at (320 -
            // 48) / 2 = 136.
            int y = (height * overlayLines.length * -1 + Gfx.screenHeight) / 2;

            for(int i = 0; i < overlayLines.length; i++) {
                Gfx.drawText(g, Gfx.screenWidth / 2, y, overlayLines[i], -1, 17, 1, 16777215, 0);
                y += height;
            }
        }
    }

    static  {
        // Defaults set when the class loads. initGame resets most of them on each start, but the
        // overlay fields, option arrays and dialogParam are set only here.
        overlayLines = null;
        pendingState = -1;
        exitRequested = false;
        overlayOpen = false;
        options = null;
        optionsBackup = null;
        dialogMode = 0;
        dialogCommand = -1;
        dialogParam = -1;
        dialogId = 0;
        dialogProgress = 0;
        dialogMax = 0;
        screens = new Menu[2];
        firstVisible = -1;
        topIndex = -1;
    }
}
