/*
 * Runs the game's state machine and its input and painting hooks as static methods over shared
 * static fields in GameData, TimeDisplay and HG. updateState advances each frame: it adds play
 * time, unwinds or replays the path, counts down slot scrolling and reveals result sprites, then
 * moves to another state, menu or screen when a phase ends. handleKey and handleMenuKey turn keys
 * and menu commands into cursor moves, undo, level choice, saving and dialogs, while runCommand,
 * runAction and initGame react to numbered steps. paintScene and the draw methods paint the board,
 * transitions, help text and loading bar, and they branch on the same state index.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static hooks for the game: per-frame update, commands, menu and key handling, and painting. Most
 * of them switch on the state index from HG.getSplashIndex().
 */
public final class GameControl {


    /**
     * The first switch adds elapsed gameTime to timeMillis only in states 0, 6 and 7. lastTime is
     * then refreshed in every state, so time spent in any other state is never counted when play
     * returns.
     */
    public static void updateState() {
        switch (HG.getSplashIndex()) {
        case 0:
        case 6:
        case 7:
            // A lastTime of -1, which key 8 sets in state 0, marks a break, so the first frame
            // after it adds nothing. Otherwise lastTime 1000 and gameTime 1040 add 40.
            if (TimeDisplay.lastTime != -1L) {
                TimeDisplay.timeMillis += HG.gameTime - TimeDisplay.lastTime;
            }
            break;
        default:
            break;
        }
        TimeDisplay.lastTime = HG.gameTime;
        switch (HG.getSplashIndex()) {
        case 0:
            GameData.decrementBlink();
            if (GameData.isLevelSolved()) {
                // A solved level goes to state 10 when it is locked or is the last index, and to
                // state 9 otherwise. Only state 9 records levelScore here.
                if (GameData.isLevelLocked(GameData.currentLevel) || GameData.currentLevel >= GameData.levelCount - 1) {
                    HG.setStateIndex(10);
                } else {
                    GameData.levelScore = GameData.computeLevelScore(GameData.undoCount);
                    HG.setStateIndex(9);
                }
                SoundManager.playSound(7);
                SoundManager.playSound(7);
                SoundManager.stopSound(2);
                SoundManager.playSound(6);
            }
            break;
        case 4:
        case 5:
            GameData.decrementBlink();
            // States 4 and 5 replay solutionPath one cell per frame. pathLength grows by one and
            // the cursor takes the entry just reached, so pathLength 2 becomes 3 and the cursor
            // moves to solutionPath[2]. The replay ends once every entry has been shown.
            if (GameData.pathLength >= GameData.solutionPath.length) {
                // Only state 5 scores the run and stores the result, with flag 1, before it picks
                // a screen. State 4 picks the same screen without storing anything. Screen 22 is
                // for level levelCount - 2 and screen 21 is for every other level.
                if (HG.getSplashIndex() == 5) {
                    GameData.levelScore = GameData.computeLevelScore(GameData.undoCount);
                    GameData.storeLevelResult(GameData.levelScore,
                            TimeDisplay.timeMillis, 1, GameData.cursorX,
                            GameData.cursorY, (short) 0, (short) 0);
                    if (GameData.currentLevel != GameData.levelCount - 2) {
                        HG.showScreen(21);
                    } else {
                        HG.showScreen(22);
                    }
                } else {
                    if (GameData.currentLevel != GameData.levelCount - 2) {
                        HG.showScreen(21);
                    } else {
                        HG.showScreen(22);
                    }
                }
            } else {
                GameData.pathLength++;
                GameData.cursorX = GameData.solutionPath[GameData.pathLength - 1][0];
                GameData.cursorY = GameData.solutionPath[GameData.pathLength - 1][1];
            }
            break;
        case 6:
            // State 6 unwinds the path one step per frame. The first step only sets
            // undoPending, and each later step adds an effect at the cursor. Every step
            // raises undoCount by one.
            if (GameData.pathLength > 0) {
                if (!GameData.undoPending) {
                    GameData.undoPending = true;
                } else {
                    GameData.addEffect(GameData.cursorX, GameData.cursorY);
                }
                // Column 2 of the entry being left is cleared before pathLength drops. The cursor
                // then takes the coordinates of the new last entry.
                GameData.currentPath[GameData.pathLength][2] = 0;
                GameData.pathLength--;
                GameData.undoCount++;
                GameData.cursorX = GameData.currentPath[GameData.pathLength][0];
                GameData.cursorY = GameData.currentPath[GameData.pathLength][1];
                LevelState.syncState();
            } else {
                // Once the path is empty, the score comes from the final undoCount.
                // stepSoundPending is set so that runAction 0 skips its random sound once, and
                // play resumes in state 0 with pathLength reset.
                GameData.levelScore = GameData.computeLevelScore(GameData.undoCount);
                GameData.currentPath[GameData.pathLength][2] = 0;
                GameData.stepSoundPending = true;
                HG.setStateIndex(0);
                GameData.pathLength = 0;
            }
            GameData.decrementBlink();
            break;
        case 8:
            GameData.updateScroll();
            // scrollMode is set to 5 by a scroll key in state 8 and counts down to 0 here.
            if (GameData.scrollMode > 0) {
                GameData.scrollMode--;
            }
            break;
        case 9:
        case 10:
            // States 9 and 10 reveal one sprite after each generatedLimit delay runs out. Only once
            // the last sprite is shown do they open a menu or the summary.
            if (GameData.generatedCount < GameData.sprites.length - 1) {
                GameData.decrementBlink();
                // Nothing here reloads generatedLimit. Once it reaches 0, each further frame
                // reveals one more sprite.
                if (GameData.generatedLimit > 0) {
                    GameData.generatedLimit--;
                } else {
                    GameData.generatedLimit = 0;
                    GameData.generatedCount++;
                }
            } else if (HG.getSplashIndex() == 10) {
                // State 10 picks its menu from the level position: menu 19 below levelCount - 2,
                // menu 20 at exactly levelCount - 2, and menu 17 above that.
                if (GameData.currentLevel < GameData.levelCount - 2) {
                    HG.attach(new Menu(19));
                } else if (GameData.currentLevel == GameData.levelCount - 2) {
                    HG.attach(new Menu(20));
                } else {
                    HG.attach(new Menu(17));
                }
            } else {
                GameData.showSummary();
            }
            break;
        case 12:
            // The lock is checked again on each frame spent in state 12, and menu 18 is attached
            // each time it holds.
            if (GameData.isLevelLocked(GameData.currentLevel)) {
                HG.attach(new Menu(18));
            }
        default:
            break;
        }
    }

    /**
     * Menu 6 is used when there is no softMenu or when it reports itself activated. A softMenu
     * that is not activated gets menu 31 instead.
     */
    public static void openStartScreen() {
        if (HG.softMenu == null || HG.softMenu.isActivated()) {
            HG.attach(new Menu(6));
        } else {
            HG.attach(new Menu(31));
        }
    }

    /**
     * Every path through the switch returns -1, so callers get no value back and only the side
     * effects count.
     */
    public static int runCommand(int command, int value) {
        switch (command) {
        case 0:
            Gfx.setImageGroupRequired(1, true);
            Gfx.setImageGroupRequired(2, true);
            // Store 1 is read before challenges_01 and store 2 after it. These are the same ids 1
            // and 2 that saveGame writes elsewhere in this class.
            GameData.loadGame(1);
            GameData.highscoreShown = false;
            GameData.loadChallengeFile("challenges_01");
            GameData.loadGame(2);
            break;
        case 1:
            ExtrasBridge.onStop();
            break;
        case 2:
            // While the screen controller is suspended, both stores are reloaded before the page
            // is chosen.
            if (ScreenController.suspended) {
                GameData.loadGame(1);
                GameData.loadGame(2);
            }
            // command is reused to hold the start of the next page, which is pageStart plus its
            // row count, so pageStart 16 with 8 rows gives 24. If store 2 exists and value is 0 or
            // equals that start, the page advances from it with flag 1. Otherwise it advances from
            // value with flag 0.
            command = GameData.pageStart + GameData.rowsInPage(GameData.pageStart);
            if (RecordStoreUtil.recordStoreExists(2) && (command == value || value == 0)) {
                GameData.advancePage(GameData.pageStart + GameData.rowsInPage(GameData.pageStart), 1);
            } else {
                GameData.advancePage(value, 0);
            }
            break;
        case 5:
            HG.showScreen(21);
            break;
        case 6:
            HG.showScreen(22);
            break;
        case 7:
            if (GameData.currentLevel < GameData.levelCount - 1) {
            	// Progress is saved only below the last level. The current path grid goes into
            	// slot currentLevel % pageSize, so level 18 with pageSize 8 uses slot 2. The
            	// result is stored with score 0 and flag 0 together with the cursor, path length
            	// and undo count, and then both stores are written.
            	GameData.savedPathGrids[GameData.currentLevel % GameData.pageSize] = GameData.currentPath;
                GameData.storeLevelResult(0, TimeDisplay.timeMillis,
                        0, GameData.cursorX, GameData.cursorY,
                        GameData.pathLength, (short) GameData.undoCount);
                GameData.saveGame(1);
                GameData.saveGame(2);
            }
        default:
            return -1;
        }
        return -1;
    }

    public static void initGame(int step, int value) {
        switch (step) {
        case 0:
        	// Layout sizes come from frame sizes: tile size from frame 12, footer from frame 22,
        	// and header from the taller of frames 20 and 16, so heights 18 and 24 give 24. They
        	// are set before the three layout calls below run.
        	GameData.tileWidth = Gfx.getFrameWidth(12);
        	GameData.tileHeight = Gfx.getFrameHeight(12);
        	GameData.footerHeight = Gfx.getFrameHeight(22);
        	GameData.headerHeight = Math.max(Gfx.getFrameHeight(20), Gfx.getFrameHeight(16));
        	GameData.computeLayout();
            TimeDisplay.layoutTimer();
            GameData.computeSlotLayout();
            break;
        case 2:
            // Step 2 enters state 8, where keys 3 and 4 scroll the slots and key 6 picks a level.
            HG.setStateIndex(8);
            break;
        case 7:
            HG.showDialog(1, '\u7003');
        default:
        }
    }

    public static void runAction(int action, int value) {
        switch (action) {
        case 0:
            // Unless stepSoundPending is set, play a random sound at index 2 plus randomInt(3).
            // The sound is also skipped on level loadedLevelCount - 1 until challengesReady is set.
            // The pending flag is cleared either way.
            if (!GameData.stepSoundPending && (GameData.currentLevel != GameData.loadedLevelCount - 1 || GameData.challengesReady)) {
                // action is reused for the random offset, so a draw of 1 plays sound 3.
                // challengesReady is cleared after the sound plays, so on level loadedLevelCount -
                // 1 one sound plays each time the flag is set.
                action = RecordStoreUtil.randomInt(3);
                SoundManager.stopAll();
                SoundManager.playSound(2 + action);
                GameData.challengesReady = false;
            }
            GameData.stepSoundPending = false;
            break;
        case 6:
            // This is the same rule as key 7. While undoPending is false, this decrement
            // offsets the increment of the next unwind step, so that step adds no move.
            if (GameData.pathLength > 0 && !GameData.undoPending) {
            	GameData.undoCount--;
            }
            // Actions 6 and 7 both stop sound 9 and play sound 13. They differ only in vibration
            // length, 200 against 80, and in the undo adjustment above.
            SoundManager.stopSound(9);
            SoundManager.playSound(13);
            Vibration.vibrate(200);
            break;
        case 7:
            SoundManager.stopSound(9);
            SoundManager.playSound(13);
            Vibration.vibrate(80);
            break;
        case 8:
            // Action 8 stops all sounds before sound 5 so that it plays alone.
            SoundManager.stopAll();
            SoundManager.playSound(5);
        default:
        }
    }

    public static void onIdle(int state, int value) {
    }

    public static void handleMenuKey(int command, int value) {
    	// dialogId is fixed at 1. It is passed as a dialog number, as the store id for saveGame
    	// and as the flag for advancePage, so changing it changes all three.
    	int dialogId = 1;
        switch (command) {
        case 2:
        	HG.showDialog(0, '\u3000');
            break;
        case 4:
            // Command 4 pops the current screen and then pushes screen 4, or screen 5 on the last
            // level. This is the same choice key 8 makes in state 0.
            HG.popScreen();
            if (GameData.currentLevel < GameData.levelCount - 1) {
                HG.showScreen(4);
            } else {
                HG.showScreen(5);
            }
            break;
        case 5:
            // Menu 26 is for an unlocked level that is not the last. A locked level or the last
            // one gets menu 25.
            if (!GameData.isLevelLocked(GameData.currentLevel) && GameData.currentLevel != GameData.levelCount - 1) {
                HG.attach(new Menu(26));
            } else {
                HG.attach(new Menu(25));
            }
            break;
        case 6:
            HG.showDialog(dialogId, '\u7003');
            break;
        case 7:
            // This saves exactly as runCommand 7 does, then shows the same dialog as command 6 on
            // every level.
            if (GameData.currentLevel < GameData.levelCount - 1) {
            	GameData.savedPathGrids[GameData.currentLevel % GameData.pageSize] = GameData.currentPath;
                GameData.storeLevelResult(0, TimeDisplay.timeMillis,
                        0, GameData.cursorX, GameData.cursorY,
                        GameData.pathLength, (short) GameData.undoCount);
                GameData.saveGame(1);
                GameData.saveGame(2);
            }
            HG.showDialog(dialogId, '\u7003');
            break;
        case 11:
        	// Command 11 clears the path and enters state 4, where updateState replays
        	// solutionPath from its first entry without storing a result.
        	GameData.pathLength = 0;
            HG.setStateIndex(4);
            break;
        case 12:
        	// tmp is the page number of pageStart, so pageStart 16 with pageSize 8 is page 2. A
        	// full key for that page on a softMenu that is not activated opens menu 32 before
        	// anything is saved.
        	int tmp = GameData.pageStart / GameData.pageSize;
            if (HG.softMenu != null && !HG.softMenu.isActivated() && HG.softMenu.isFullKey(tmp)) {
                HG.attach(new Menu(32));
            } else if (GameData.currentLevel < GameData.levelCount - 1) {
                GameData.savedPathGrids[GameData.currentLevel % GameData.pageSize] = GameData.currentPath;
                // A locked level returns to selection state 8 without storing a result, though its
                // path grid has already been put in its slot.
                if (GameData.isLevelLocked(GameData.currentLevel)) {
                    HG.setStateIndex(8);
                } else {
                    GameData.storeLevelResult(0, TimeDisplay.timeMillis,
                            0, GameData.cursorX, GameData.cursorY,
                            GameData.pathLength, (short) GameData.undoCount);
                    GameData.saveGame(dialogId);
                    GameData.saveGame(2);
                    HG.showDialog(dialogId, '\u3008');
                }
            } else {
                // The last index does not save. It advances the page: from pageStart with flag 1
                // when store 2 exists, otherwise from pageStart with flag 0.
                if (RecordStoreUtil.recordStoreExists(2)) {
                	GameData.advancePage(GameData.pageStart + GameData.rowsInPage(GameData.pageStart), dialogId);
                } else {
                	GameData.advancePage(GameData.pageStart + GameData.rowsInPage(GameData.pageStart), 0);
                }
                HG.showDialog(dialogId, '\u3008');
            }
            break;
        case 13:
            // tmp becomes 1 while pageStart is below pageSize * pageRowCount; with 8 and 3 rows
            // the limit is 24. It also becomes 1 at exactly that limit when allPreviousSolved is
            // false. Otherwise it stays 0, and it is passed to moveLevelCursor.
            tmp = 0;
            if (GameData.pageStart == GameData.pageStart && GameData.pageStart < GameData.pageSize * GameData.pageRowCount) {
                tmp = 1;
            } else if (GameData.pageStart == GameData.pageStart && GameData.pageStart == GameData.pageSize * GameData.pageRowCount && !GameData.allPreviousSolved(GameData.pageStart)) {
                tmp = 1;
            }
            // When moveLevelCursor returns true, the dialog depends on the new level: one dialog
            // for a locked level, menu 32 for a full key on its page, or the normal start dialog.
            // When it returns false, both stores are written and selection state 8 is entered.
            if (GameData.moveLevelCursor(tmp)) {
                if (GameData.isLevelLocked(GameData.currentLevel)) {
                    HG.showDialog(dialogId, '\u300c');
                } else if (HG.softMenu != null && !HG.softMenu.isActivated() && HG.softMenu.isFullKey(GameData.currentLevel / GameData.pageSize)) {
                    HG.attach(new Menu(32));
                } else {
                    HG.showDialog(dialogId, '\u3000');
                }
            } else {
            	GameData.saveGame(dialogId);
            	GameData.saveGame(2);
                HG.setStateIndex(8);
            }
            break;
        case 14:
            if (HG.getSplashIndex() != 12) {
            	// State 12 keeps its current level and board. Otherwise the level comes from the
            	// slot: for example, slotIndex 10, pageSize 8 and pageStart 16 give level 18.
            	GameData.currentLevel = GameData.slotIndex % GameData.pageSize + GameData.pageStart;
            	GameData.boardGrid = GameData.selectLevel(GameData.currentLevel);
            }
            HG.setStateIndex(0);
            break;
        case 15:
            // Command 15 sets up the challenges, selects the last level as the board and shows the
            // same start dialog as command 13.
            GameData.initChallenges();
            GameData.currentLevel = GameData.levelCount - 1;
            GameData.boardGrid = GameData.selectLevel(GameData.currentLevel);
            HG.showDialog(dialogId, '\u3000');
        case 3:
        case 8:
        case 9:
        case 10:
        case 16:
        case 17:
        case 18:
        default:
            break;
        case 19:
            // value minus one is divided by pageSize, so value 8 gives page 0 and value 9 gives
            // page 1. The full-key check for that page comes before the dialog is started with
            // value.
            tmp = (value - 1) / GameData.pageSize;
            if (HG.softMenu != null && !HG.softMenu.isActivated() && HG.softMenu.isFullKey(tmp)) {
                HG.attach(new Menu(32));
            } else {
                HG.startDialog(dialogId, '\u2002', value);
            }
            break;
        case 20:
            HG.showDialog(dialogId, '\u4002');
            break;
        case 21:
            // Command 21 deletes store 3 and resets highScore. It then rebuilds the screen stack
            // from menu 3 and screen 15.
            RecordStoreUtil.deleteRecordStore(3);
            GameData.highScore = 0;
            HG.clearScreens();
            HG.attach(new Menu(3));
            HG.showScreen(15);
            break;
        case 22:
            // Command 22 deletes stores 1 and 2, resets level stats and zeroes pageStart and
            // slotIndex in a chained assignment.
            RecordStoreUtil.deleteRecordStore(1);
            RecordStoreUtil.deleteRecordStore(2);
            GameData.initLevelStats();
            GameData.highscoreShown = false;
            GameData.pageStart = GameData.pageStart = GameData.slotIndex = 0;
            HG.showDialog(dialogId, '\u7002');
            break;
        case 23:
        	// The return value of advancePage becomes both pageStart and currentLevel. Its
        	// argument skips one page size plus the rows of the current page, so pageStart 16,
        	// pageSize 8 and 8 rows give 32. Both stores are then written with the new position.
        	GameData.pageStart = GameData.advancePage(GameData.pageStart + GameData.pageSize + GameData.rowsInPage(GameData.pageStart), 0);
        	GameData.pageStart = GameData.pageStart;
        	GameData.currentLevel = GameData.pageStart;
            GameData.saveGame(1);
            GameData.saveGame(2);
            HG.showDialog(1, '\u3008');
            break;
        case 24:
            // Option 4 is given 100 only when options 4 and 5 are both 0. After that sound 0 plays
            // and musicOn is cleared.
            HG.setOption(0, 0);
            if (HG.getOption(4) == 0 && HG.getOption(5) == 0) {
                HG.setOption(4, 100);
            }
            SoundManager.stopAll();
            SoundManager.playSound(0);
            HG.currentScreen().setStateSaving(3, false);
            GameData.musicOn = false;
            break;
        case 25:
            // Command 25 zeroes options 4 and 5, the pair that command 24 checks.
            HG.setOption(4, 0);
            HG.setOption(5, 0);
            HG.currentScreen().setStateSaving(3, false);
            break;
        case 29:
            // Screen 3 is shown unless the current screen already has stateId 31. The activation
            // menu is shown in both cases.
            if (HG.currentScreen().stateId != 31) {
                HG.showScreenWithFlag(3, false);
            }
            HG.softMenu.showActivationMenu();
            break;
        case 30:
            HG.attach(new Menu(32));
            break;
        }
    }

    /**
     * Returns true only when key 6 in state 8 picks a level. Most branches ignore released keys,
     * and pressed is reused to hold the result of finishPathSegment.
     */
    public static boolean handleKey(int key, boolean pressed, boolean released) {
        boolean handled = false;
        switch (HG.getSplashIndex()) {
        case 0:
            // Keys 2 to 5 move the path cursor up, left, right and down
            switch (key) {
            case 2:
                // The cursor is moved first and the change is reverted if tryMove refuses the
                // cell, so a refused move leaves the cursor where it was. An accepted move closes
                // the segment with backStep and connects tiles in mode 0, passing whether
                // finishPathSegment succeeded.
                if (!released) {
                	GameData.cursorY--;
                    if (!GameData.tryMove(GameData.cursorX, GameData.cursorY)) {
                    	GameData.cursorY++;
                    } else {
                        pressed = GameData.finishPathSegment(GameData.backStep);
                        GameData.connectTilesIf(GameData.cursorX, GameData.cursorY, 0, pressed);
                    }
                }
                break;
            case 3:
                if (!released) {
                	GameData.cursorX--;
                    if (!GameData.tryMove(GameData.cursorX, GameData.cursorY)) {
                    	GameData.cursorX++;
                    } else {
                        pressed = GameData.finishPathSegment(GameData.backStep);
                        GameData.connectTilesIf(GameData.cursorX, GameData.cursorY, 0, pressed);
                    }
                }
                break;
            case 4:
                if (!released) {
                	GameData.cursorX++;
                    if (!GameData.tryMove(GameData.cursorX, GameData.cursorY)) {
                    	GameData.cursorX--;
                    } else {
                        pressed = GameData.finishPathSegment(GameData.backStep);
                        GameData.connectTilesIf(GameData.cursorX, GameData.cursorY, 0, pressed);
                    }
                }
                break;
            case 5:
                if (!released) {
                	GameData.cursorY++;
                    if (!GameData.tryMove(GameData.cursorX, GameData.cursorY)) {
                    	GameData.cursorY--;
                    } else {
                        pressed = GameData.finishPathSegment(GameData.backStep);
                        GameData.connectTilesIf(GameData.cursorX, GameData.cursorY, 0, pressed);
                    }
                }
                break;
            case 6:
            default:
                break;
            case 7:
                if (!released && GameData.pathLength > 0) {
                    // The first undo in a run leaves undoCount unchanged, since it is decremented
                    // and then incremented. Each later undo adds one move and an effect at the old
                    // cursor.
                    if (!GameData.undoPending) {
                    	GameData.undoCount--;
                    	GameData.undoPending = true;
                    } else {
                        GameData.addEffect(GameData.cursorX, GameData.cursorY);
                    }
                    GameData.undoCount++;
                    // The entry at pathLength is cleared, the length drops, the cursor moves to
                    // the previous entry and that entry is cleared too. With pathLength 3, entries
                    // 3 and 2 are cleared and the cursor lands on entry 2. The segment is then
                    // closed with 1 and tiles are connected in mode 1.
                    GameData.currentPath[GameData.pathLength][2] = 0;
                    GameData.pathLength--;
                    GameData.cursorX = GameData.currentPath[GameData.pathLength][0];
                    GameData.cursorY = GameData.currentPath[GameData.pathLength][1];
                    GameData.currentPath[GameData.pathLength][2] = 0;
                    pressed = GameData.finishPathSegment(1);
                    GameData.connectTilesIf(GameData.cursorX, GameData.cursorY, 1, pressed);
                    // An empty path resets backStep, so the next forward move starts from 0.
                    if (GameData.pathLength == 0) {
                    	GameData.backStep = 0;
                    }
                }
                break;
            case 8:
                // Key 8 stops the clock by setting lastTime to -1, so updateState does not count
                // the time screen 4 or 5 is shown.
                TimeDisplay.lastTime = -1L;
                if (GameData.currentLevel < GameData.levelCount - 1) {
                    HG.showScreen(4);
                } else {
                    HG.showScreen(5);
                }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                break;
            case 23:
                // Key 23 starts state 6, which unwinds the whole path one step per frame.
                HG.setStateIndex(6);
                break;
            }
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 11:
        case 12:
        default:
            break;
        case 8:
            switch (key) {
            case 3:
                // Scroll keys are ignored while a scroll is running (scrollDir not 0).
                // scrollStep starts at half of slotPitch, so 70 gives 35. The step sound
                // flag is set even when the cursor is already at the end.
                if (!released && GameData.scrollDir == 0) {
                	GameData.scrollStep = GameData.slotPitch / 2;
                	GameData.stepSoundPending = true;
                    if (GameData.slotIndex > 0) {
                        GameData.slotIndex--;
                        GameData.scrollDir = 1;
                        GameData.scrollMode = 5;
                    }
                }
                break;
            case 4:
                if (!released && GameData.scrollDir == 0) {
                	GameData.scrollStep = GameData.slotPitch / 2;
                	GameData.stepSoundPending = true;
                    // Moving right sets scrollDir to -1, the opposite sign of key 3, so slot 2 of
                    // 5 becomes slot 3.
                    if (GameData.slotIndex < GameData.slotPositions.length - 1) {
                        GameData.slotIndex++;
                        GameData.scrollDir = -1;
                        GameData.scrollMode = 5;
                    }
                }
            // Key 4 falls into this block without effect. After a move scrollDir is -1, and
            // at the last slot key 4 matches neither 6 nor 8.
            default:
                // Keys 6 and 8 act only while no scroll is running.
                if (GameData.scrollDir == 0) {
                    switch (key) {
                    case 6:
                        if (!released && GameData.scrollDir == 0) {
                            // Here the level is slotIndex + pageStart, taken without the modulo
                            // used by menu command 14.
                            GameData.currentLevel = GameData.slotIndex + GameData.pageStart;
                            if (GameData.isLevelLocked(GameData.currentLevel)) {
                                HG.attach(new Menu(18));
                            } else {
                            	GameData.boardGrid = GameData.selectLevel(GameData.currentLevel);
                                HG.showDialog(1, '\u3000');
                            }
                            handled = true;
                        }
                        break;
                    case 8:
                        if (!released && GameData.scrollDir == 0) {
                            // Key 8 opens the same dialog as menu command 20.
                            HG.showDialog(1, '\u4002');
                        }
                    default:
                        break;
                    }
                }
            }
            break;
        case 9:
            switch (key) {
            case 8:
                // In state 9, key 8 shows the summary at once, whether it is pressed or released,
                // without waiting for the sprite reveal in updateState.
                GameData.showSummary();
            default:
                break;
            }
            break;
        case 10:
            switch (key) {
            case 8:
                // In state 10, key 8 opens menu 19 only below the last level. After the reveal,
                // updateState picks among menus 19, 20 and 17.
                if (!released && GameData.currentLevel < GameData.levelCount - 1) {
                    HG.attach(new Menu(19));
                }
            default:
                break;
            }
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        }

        return handled;
    }

    /**
     * Every state reaches the same return, so this returns false for any key.
     */
    public static boolean canProceed(int key) {
        boolean result = false;
        switch (HG.getSplashIndex()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        default:
            return result;
        }
    }

    public static void checkUnlockCode(long code) {
        // Only this one exact value attaches menu 28 and unpauses. Any other code does nothing.
        if (code == 18844100659L) {
            HG.attach(new Menu(28));
            HG.setPaused(false);
        }
    }

    /**
     * Returns null for any index and image.
     */
    public static final Image[] loadImages(int index, Image image) {
        return null;
    }

    /**
     * Each painted state first fills the screen with the same color. States 0, 4 to 7 and 12 draw
     * the game at the board origin, state 8 draws the level board, and states 9 and 10 add the
     * sprites on top. Any other state paints nothing.
     */
    public static void paintScene(Graphics g) {
        switch (HG.getSplashIndex()) {
        case 0:
        case 4:
        case 5:
        case 6:
        case 7:
        case 12:
            Gfx.fillScreen(g, 8421631);
            GameData.drawGame(g, GameData.boardX, GameData.boardY);
            break;
        case 8:
            Gfx.fillScreen(g, 8421631);
            GameData.drawBoard(g);
            break;
        case 9:
        case 10:
            Gfx.fillScreen(g, 8421631);
            GameData.drawGame(g, GameData.boardX, GameData.boardY);
            // States 9 and 10 draw the slot list over the board, up to generatedCount.
            GameData.drawSprites(g, GameData.sprites, GameData.boardX, GameData.boardY, GameData.generatedCount);
        }

    }

    /**
     * Kind 0 gives 40, kind 1 gives 5 and any other kind gives 0.
     */
    public static int getSpacing(int kind, int value) {
        int spacing = 0;
        switch (kind) {
        case 0:
            spacing = 40;
            break;
        case 1:
            spacing = 5;
        }

        return spacing;
    }

    public static void onHalfway(int kind, int current, int total) {
        // This triggers only when current equals half of total with integer division, so total 9
        // triggers at 4. If current skips that value, no sound plays.
        if (current == total / 2) {
            SoundManager.playSound(11);
        }
    }

    public static void onEvent(int event) {
    }

    /**
     * Kind 0 closes black bars in from the top and the bottom. Each bar is screenHeight * current
     * / total / 2 tall, so height 320 at 3 of 8 gives 60. current equal to total fills the whole
     * screen, and current 0 gives 0 without dividing.
     */
    public static void drawProgressBar(Graphics g, int kind, int current, int total, int signed) {
        int len;
        switch (kind) {
            case 0:
                g.setColor(0);
                if (current == total) {
                    g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
                    break;
                }
                int barHeight;
                if (current == 0) {
                    barHeight = 0;
                } else {
                    barHeight = (Gfx.screenHeight * current) / total / 2;
                }

                g.fillRect(0, 0, Gfx.screenWidth, barHeight);
                g.fillRect(0, Gfx.screenHeight - barHeight, Gfx.screenWidth, barHeight);
                break;
            case 1:
                g.setColor(0);
                if (current == 0) {
                    len = 0;
                } else {
                    // Kind 1 passes half the screen width scaled by progress to drawLoading, so
                    // width 240 at 1 of 2 gives 60.
                    len = (Gfx.screenWidth * current) / total / 2;
                }
                GameData.drawLoading(g, len, 5, 4);
                break;
        }
    }

    /**
     * Draws the help panel over the screens already painted. The text is two strings plus a key
     * description, wrapped to the screen width minus four border widths. The box takes its bounds
     * from the current screen when there is one, and is otherwise sized to fit the lines.
     */
    public static void drawHelpScreen(Graphics graphics) {
        int boxWidth;
        int lineHeight;
        int boxX;
        int lineY;
        int boxHeight;
        int borderWidth;
        int boxTop;

        HG.paintScreens(graphics);
        graphics.setColor(Gfx.getColorTableEntry(9));
        GameData.drawBackground(graphics);

        Gfx.drawFrameImage(graphics, Gfx.screenWidth / 2, 0, 16);
        borderWidth = Gfx.getFrameWidth(2);
        String text = new StringBuffer().append(StringTable.getString(99)).append('\n').append('\n').append(StringTable.getString(100)).append(' ').append(KeyDispatcher.describe(1, -1)).append('\n').append('\n').toString();
        final String[] lines = StringTable.wrap(text, Gfx.getFont(1), Gfx.screenWidth - 4 * borderWidth);

        lineHeight = Gfx.getFontHeight(1);

        boxX = 0;
        boxTop = 0;
        boxWidth = 0;
        boxHeight = 0;

        if (HG.currentScreen() != null) {
            boxX = HG.currentScreen().clipLeft;
            boxWidth = HG.currentScreen().itemWidth;
            boxTop = HG.currentScreen().top;
            boxHeight = HG.currentScreen().viewHeight;
        } else {
            // With no screen, the box is indented two border widths and placed below frame 16, one
            // border width and one font-0 line. It is one line taller than the text.
            boxX = borderWidth * 2;
            boxWidth = Gfx.screenWidth - 4 * borderWidth;
            boxTop = Gfx.getFrameHeight(16) + Gfx.getFrameWidth(2) + Gfx.getFontHeight(0);
            boxHeight = (lines.length + 1) * lineHeight;
        }
        // lineY is the center of the last line, and lines are drawn from the bottom up. For
        // example, top 50, height 60, 3 lines of 12 give 92, 80 and 68, centered on 80.
        lineY = boxTop + (boxHeight + (lines.length - 1) * lineHeight) / 2;

        // The frame starts one font-0 line above boxTop and is that much taller, so the text stays
        // centred between boxTop and boxTop + boxHeight.
        Gfx.drawFrameWithFill(graphics, boxX, boxTop - Gfx.getFontHeight(0), boxWidth, boxHeight + Gfx.getFontHeight(0), 2, -1, Gfx.getFrameWidth(2) / 2);

        for (int i = lines.length; --i >= 0; ) {
            Gfx.drawText(graphics, Gfx.screenWidth / 2, lineY, lines[i], 1, Graphics.HCENTER | Graphics.VCENTER, 0, Gfx.getColorTableEntry(17), Gfx.getColorTableEntry(18));
            lineY -= lineHeight;
        }

        GameData.drawHud(graphics);
    }

    public static void drawLoading(Graphics g, int screenId, int fill) {
        int outline = 5;

        // The bar is two thirds of the screen width, centred, and fill is a percentage. Width 240
        // gives a bar 160 wide starting at 40, and fill 25 draws 40 of it.
        int len = (Gfx.screenWidth * 2) / 3;
        int leftOffset = (Gfx.screenWidth - len) / 2;
        int y = (Gfx.screenHeight * 2) / 3 - outline;
        int len2 = (len * fill) / 100;

        switch (screenId) {
            case 0: {
                Image logo = HG.getSplashImage();

                Gfx.fillScreen(g, 16777215);

                g.drawImage(logo, Gfx.screenWidth / 2, Gfx.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                // Screen 0 moves the bar to 10 pixels below the centred logo, so height 320 with a
                // logo 100 high gives y 220.
                y = ((Gfx.screenHeight + logo.getHeight()) / 2) + 10;

                g.setColor(6916527);
                g.drawRect(leftOffset - 2, y - 2, len + 3, outline + 3);
                g.fillRect(leftOffset, y, len2, outline);
                // Any exception while fetching or drawing the caption is caught and ignored, so
                // the logo and bar still show.
                try {
                    String text = StringTable.getString(89);
                    Gfx.drawText(g, Gfx.screenWidth / 2, y + outline + 5, text, 1, Graphics.TOP | Graphics.HCENTER, 0, 6916527, 6916527);
            	} catch (Exception e) {
            	}
                break;
            }
            case 1:
                ExtrasBridge.paintBack(g);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                break;
            default: {
                // Other screens draw row 10 across the full bar, then clip to the filled length
                // and draw row 11 over it. setScreenClip then restores the clip so that later
                // drawing is not cut off.
                Gfx.drawTiledRow(g, leftOffset, y, len, 10);
                g.setClip(leftOffset, y, len2, outline);
                Gfx.drawTiledRow(g, leftOffset, y, len, 11);
                Gfx.setScreenClip(g);
                break;
            }
        }
    }
}
