/*
 * Keeps the shared state and rules of a grid path puzzle: levels parsed from a bundled text
 * resource, per-level statistics held in record stores, the player's path on the open board, and
 * the drawing of the board, the level strip and the frame around them. loadChallengeFile fills
 * levelGrids, levelSolutions and levelTargetScores. selectLevel sets the board size and calls
 * loadLevel, which either resumes a path from savedPathGrids or starts one at the solution's first
 * cell. tryMove accepts a move or backs up, finishPathSegment writes the tip and its direction
 * bits, and connectTiles handles linked type 5 cells. isLevelSolved compares the path with the
 * solution, and showSummary stores and saves the result. The layout methods must run before
 * drawing, and levelStats must be filled by initLevelStats or loadLevelStats before any stats
 * call.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Every field and method is static, so there is one shared copy of this state and every screen
 * sees the others' changes at once.
 */
public class GameData {

    /**
     * Size of the board area in tiles; computeLayout multiplies these by tileWidth and tileHeight
     * to get boardPixelWidth and boardPixelHeight.
     */
    public static short viewTilesX = 8;
    public static short viewTilesY = 6;
    /**
     * Gap in pixels between level slots; computeSlotLayout adds it to slotWidth to form slotPitch.
     */
    public static short slotSpacing = 10;
    /**
     * Levels per page of the level strip and the length of savedPathGrids; progress slots are
     * indexed by level % pageSize.
     */
    public static short pageSize = 8;
    /**
     * The last index, levelCount - 1 (300), is the challenge level: isLevelSolved checks
     * challengeRules for it and showSummary stores no result for it.
     */
    public static int levelCount = 301;
    /**
     * Number of lines that loadChallengeFile closed as levels.
     */
    public static int loadedLevelCount = 0;
    // per level: score, time, solved, visited, cursor x, cursor y, path length, undo count
    public static Vector[] levelStats = new Vector[levelCount];
    /**
     * Scratch vector; initLevelStats and loadLevelStats build each level's stats in it and then
     * store it into levelStats.
     */
    public static Vector tempStats = null;
    /**
     * Full pages before the short final one: (301 - 1) / 8 = 37, covering levels 0 to 295.
     */
    public static int pageRowCount = (levelCount - 1) / pageSize;
    /**
     * Levels on the short final page: (301 - 1) % 8 = 4, levels 296 to 299.
     */
    public static int lastPageColumns = (levelCount - 1) % pageSize;
    /**
     * Set by undoMove to 1 while the path can still step back, and to 0 at the start cell or after
     * a target that was not a back step.
     */
    public static short backStep = 0;
    /**
     * Cursor cell in board columns and rows; isInBounds checks it against levelColumns and
     * levelRows, and finishPathSegment writes it as the new tip.
     */
    public static short cursorX = 0;
    public static short cursorY = 0;
    public static int tileWidth = 0;
    public static int tileHeight = 0;
    public static int footerHeight = 0;
    public static int headerHeight = 0;
    public static int boardX = 0;
    public static int boardY = 0;
    public static int boardLeft = 0;
    public static int boardTop = 0;
    public static int levelColumns = 0;
    public static int levelRows = 0;
    public static short cellScaleA = 0;
    public static short cellScaleB = 0;
    public static short pathStepA = 0;
    public static short pathStepB = 0;
    public static int currentLevel = 0;
    /**
     * One grid per level, indexed [row][column]; each cell holds its type in the low 4 bits and a
     * variant or pair number in bits 4..7.
     */
    public static short levelGrids[][][] = new short[levelCount][][];
    /**
     * One waypoint list per level; each entry is x, y and a direction word that
     * refreshPathDirections fills.
     */
    public static short levelSolutions[][][] = new short[levelCount][][];
    public static int animSpeed = 10;
    /**
     * The open level's grid; selectLevel returns the array held in levelGrids, so both names refer
     * to the same array.
     */
    public static short boardGrid[][] = null;
    /**
     * Solution of the open level; loadLevel assigns levelSolutions[currentLevel] itself, so
     * refreshPathDirections writes its bits into that shared array.
     */
    public static short solutionPath[][] = null;
    /**
     * Saved path per slot of the current page, indexed by level % pageSize; slots past the page's
     * levels hold a one-row placeholder.
     */
    public static short savedPathGrids[][][] = new short[pageSize][][];
    /**
     * Player path, one row of x, y and direction word per entry; row 0 is the start and row
     * pathLength is the tip. isLevelSolved needs pathLength to reach its length - 1.
     */
    public static short currentPath[][] = null;
    /**
     * Holds Effect objects; drawEffects draws them and updateEffects ages and drops them.
     */
    public static Vector effects = new Vector();
    /**
     * Per-level time divisor in seconds for computeTimeBonus, parsed from the digits after the
     * space on each level line.
     */
    public static short[] levelTargetScores = new short[levelCount];
    /**
     * drawGame indexes a row by cell type and then by bits 4..7, so each variant must stay below
     * its row's length; type 2 variants come from randomInt(5), and type 5 pair numbers from the
     * pair count on a level line.
     */
    public static short[][] tileImageIds = {{0}, {5, 16}, {0, 1, 2, 3, 4, 18}, {19}, {17}, {20, 21}};
    /**
     * Each row holds x, y, a first string id, a second string id or -1, and a flag set to 1 once
     * the path tip has reached that cell.
     */
    public static int[][] challengeRules = null;
    public static boolean firstRunFlag = true;
    /**
     * Index of the tip in currentPath, not a count; 0 means only the start cell is set.
     */
    public static short pathLength = 0;
    public static short visibleRows = 0;
    public static short visibleColumns = 0;
    public static short cellWidth = 0;
    public static short cellHeight = 0;
    public static int pageRows = 0;
    public static int pageColumns = 0;
    public static int boardPixelWidth = 0;
    public static int boardPixelHeight = 0;
    /**
     * Per slot on the page: preview left and top, then slot frame left and top; advancePage sets
     * them and drawSlot shifts them while scrolling.
     */
    public static short slotPositions[][] = null;
    public static boolean challengeLoaded = false;
    public static int slotImageWidth = 0;
    public static int slotImageHeight = 0;
    public static int slotStartX = 0;
    public static int slotStartY = 0;
    public static int slotWidth = 0;
    public static int slotHeight = 0;
    /**
     * Selected slot on the page; drawSlot highlights it and drawArrows hides the arrow on a side
     * with no further slot.
     */
    public static int slotIndex = 0;
    public static int arrowLeftX = 0;
    public static int arrowRightX = 0;
    public static int arrowY = 0;
    public static int spareE = 0;
    /**
     * Pixels moved per frame while the strip scrolls; 0 means idle.
     */
    public static int scrollStep = 0;
    public static int spareG = 2;
    /**
     * Scroll direction, +1, -1 or 0; drawSlot multiplies each step by it.
     */
    public static int scrollDir = 0;
    public static int slotPitch = 0;
    /**
     * Distance scrolled so far, signed like scrollDir; a scroll ends once it reaches slotPitch.
     */
    public static int scrollOffset = 0;
    public static int clipX = 0;
    public static int clipY = 0;
    public static int clipWidth = 0;
    public static int clipHeight = 0;
    public static int cellCountX = 0;
    public static int cellCountY = 0;
    /**
     * First level of the page shown in the strip, taken from advancePage's result, which is a
     * multiple of pageSize for any non-negative end.
     */
    public static int pageStart = 0;
    /**
     * Page start kept in store 2; saveProgress sets it from pageStart and loadProgress reads it
     * back.
     */
    public static int lastPageStart = 0;
    public static int scrollMode = 0;
    public static int spareT = 0;
    /**
     * Counts down in decrementBlink; drawCursor divides it by blinkFrames to pick the cursor
     * frame.
     */
    public static int blinkTimer = 0;
    public static int blinkFrames = 2;
    /**
     * Frame of image 15 for each cell type, used for solved level previews in drawSlot.
     */
    public static short[] stepImageIds = {0, 1, 0, 3, 4, 2};
    /**
     * Shown in a slot in place of a score or time.
     */
    public static String emptyText = "----";
    /**
     * When set, drawGame draws only the world frame, skipping grid, path, effects, cursor and
     * buttons.
     */
    static boolean suppressBoard = false;
    /**
     * Particle entries of x, y, image id and frame, built by generateSprites.
     */
    public static short sprites[][] = null;
    public static int generatedCount = 0;
    public static int generatedLimit = 3;
    /**
     * Score of the open level; loadLevel sets 500 for a fresh start, and showSummary stores and
     * shows it.
     */
    public static int levelScore = 0;
    /**
     * Back steps charged on the open level; computeLevelScore takes 10 points for each.
     */
    public static int undoCount = 0;
    /**
     * Set by the first back step after a forward move; while it is set, further back steps count
     * as undos.
     */
    public static boolean undoPending = false;
    public static int highScore = 0;
    /**
     * Set once the new record text has been shown, so showSummary adds that text only once.
     */
    public static boolean highscoreShown = false;
    public static boolean spareFlag = false;
    /**
     * When set, updateScroll plays sound 10 on its next step and clears it.
     */
    public static boolean stepSoundPending = false;
    public static boolean challengesReady = false;
    public static String emptyString = "";
    public static boolean musicOn = true;

    /**
     * The bonus falls linearly from 500 to 0 as whole elapsed seconds approach the level's target.
     * Example: a target of 60 and 30 s give 500 - 15000 / 60 = 250; 75 s would give -125, clamped
     * to 0. The target must not be 0, since it is an integer divisor.
     */
    public static int computeTimeBonus() {
        int bonus = 500 - (500 * (int) (TimeDisplay.timeMillis / 1000L)) / levelTargetScores[currentLevel];
        if (bonus < 0) {
            bonus = 0;
        }
        return bonus;
    }

    /**
     * Level score: 500, minus 10 per undo, plus the time bonus, never below 0. Example: 3 undos
     * and a bonus of 250 give 720.
     */
    public static int computeLevelScore(int undos) {
        int bonus = 0;
        bonus = computeTimeBonus();
        if (bonus < 0) {
            bonus = 0;
        }
        int score = 500 - 10 * undos + bonus;
        if (score < 0) {
            score = 0;
        }
        return score;
    }

    /**
     * x and y are the target cell. When the tip is on a type 3 cell, the path must keep the
     * line it entered by: an entry of 0x100 or 0x400 keeps x, and 0x200 or 0x800 keeps y. A tip on
     * any other cell always passes.
     */
    public static boolean canMoveInto(int x, int y) {
        boolean allowed = true;
        if ((boardGrid[currentPath[pathLength][1]][currentPath[pathLength][0]] & 0xf) == 3) {
            // Only the high byte of the tip's word, the side it was entered from, decides the
            // axis; any low bits are masked off.
            switch (currentPath[pathLength][2] & 0xff00) {
                case 256:
                case 1024:
                    if (currentPath[pathLength][0] != x) {
                        allowed = false;
                    }
                    break;

                case 512:
                case 2048:
                    if (currentPath[pathLength][1] != y) {
                        allowed = false;
                    }
                    break;
            }
        }
        return allowed;
    }

    /**
     * Looks for an earlier entry at (x, y) whose direction word is non-zero; the tip itself is not
     * checked. A type 3 target is always free, so a path may cross such a cell twice. With
     * pathLength 0 the loop does not run and the result is true.
     */
    public static boolean isCellFree(int x, int y) {
        for (int index = 0; index < pathLength; index++) {
            short type = (short) (boardGrid[y][x] & 0xf);
            if (currentPath[index][0] == x && currentPath[index][1] == y && currentPath[index][2] != 0 && type != 3) {
                return false;
            }
        }
        return true;
    }

    public static void initChallenges() {
        // Row order matters: checkChallengeDone stops as soon as the last row's flag is set.
        challengeRules = new int[][]{{0, 0, 101, -1, 0}, {1, 2, 102, -1, 0}, {3, 3, 103, 59, 0}, {4, 3, 104, -1, 0}, {3, 0, 105, -1, 0}, {2, 0, 106, 60, 0}};
        // Clears every flag so the challenge can be played again from the start.
        for (int i = 0; i < challengeRules.length; i++) {
            challengeRules[i][4] = 0;
        }
        challengesReady = true;
    }

    /**
     * Flags each unflagged rule whose cell is the tip and shows its message, so several rules on
     * one cell fire together. It returns true up to and including the call that flags the last
     * rule; after that isLevelSolved goes on to compare the path with the solution.
     */
    public static boolean checkChallengeDone() {
        boolean flag = true;
        if (challengeRules[challengeRules.length - 1][4] == 1) {
            return false;
        }
        for (int i = 0; i < challengeRules.length; i++) {
            if (currentPath[pathLength][0] == challengeRules[i][0] && currentPath[pathLength][1] == challengeRules[i][1] && challengeRules[i][4] == 0) {
                challengeRules[i][4] = 1;
                showChallengeMessage(challengeRules[i][2], challengeRules[i][3]);
            }
        }

        return flag;
    }

    /**
     * A secondId of -1 shows only string firstId; otherwise string secondId follows on a new line.
     */
    public static void showChallengeMessage(int firstId, int secondId) {
        Menu menu = new Menu();
        menu.leftCommand = 12288;
        menu.leftCommandState = 1;
        menu.layout = 4;
        String text;
        if (secondId == -1) {
            text = StringTable.getString(firstId);
        } else {
            text = (new StringBuffer()).append(StringTable.getString(firstId)).append("\n").append(StringTable.getString(secondId)).toString();
        }
        menu.addItem(new PlainTextBlock(text));
        HG.attach(menu);
    }

    /**
     * Needs pathLength > 0. Targeting the cell before the tip removes the tip instead of extending
     * the path. This is refused when the last two entries are both type 5, so a teleporter jump
     * cannot be stepped back through. The first back step after a forward move only sets
     * undoPending. Each further back step in a row adds an effect at the removed cell and counts
     * an undo, which costs 10 points in computeLevelScore. Any other target clears backStep and
     * returns false.
     */
    public static boolean undoMove(int x, int y) {
        if (currentPath[pathLength - 1][0] == x && currentPath[pathLength - 1][1] == y) {
            // The tip's word is cleared before the bridge test, so even a refused back step over a
            // type 5 pair loses it.
            currentPath[pathLength][2] = 0;
            if (isBridgeAtEnd()) {
                return false;
            }

            pathLength--;

            // The whole word of the new tip is cleared, including the side that linked it to the
            // removed cell.
            currentPath[pathLength][2] = 0;
            // Example: two back steps in a row cost one undo, while back, forward, back costs
            // none, because tryMove clears undoPending on each forward move.
            if (!undoPending) {
                undoPending = true;
            } else {
                // pathLength + 1 is the removed cell, which now lies past the tip.
                addEffect(currentPath[pathLength + 1][0], currentPath[pathLength + 1][1]);
                undoCount++;
            }
            if (pathLength == 0) {
                backStep = 0;
            } else {
                backStep = 1;
            }
            return true;
        } else {
            backStep = 0;
            return false;
        }
    }

    /**
     * Bounds are tested on cursorX and cursorY, while the grid lookups use x and y. With a
     * non-empty path, backing up is tried first, so the previous cell is never rejected as taken.
     * Type 1 cells always refuse. On success only pathLength grows; finishPathSegment writes the
     * new tip's coordinates.
     */
    public static boolean tryMove(int x, int y) {
        // A cursor outside the board refuses at once, before any grid lookup with x and y.
        boolean allowed = isInBounds();
        if (!allowed) {
            return allowed;
        }
        if (pathLength > 0) {
            if (undoMove(x, y)) {
                return true;
            }
            if (!isCellFree(x, y)) {
                return false;
            }
        }
        // The grid is read at [y][x] with no bounds test of its own, so x and y must lie on the
        // board.
        allowed = canMoveInto(x, y);
        switch ((short) (boardGrid[y][x] & 0xf)) {
            default:
                break;

            case 1:
                allowed = false;
                break;
        }
        if (allowed) {
            // Only the index grows here; the new row keeps the x, y and word it already held until
            // finishPathSegment writes them.
            pathLength++;
            if (undoPending) {
                undoPending = false;
            }
        }
        return allowed;
    }

    /**
     * Looks for the partner of the type 5 cell at (x, y): another type 5 cell with the same pair
     * number in bits 4..7. The cursor moves there, and the partner is appended as the new tip.
     * When the path is non-empty, back is 1 and the entry after the tip is already type 5, the path
     * instead backs up one step and relinks. Entering a teleporter while undoPending is set clears
     * it and takes back one undo.
     */
    public static void connectTiles(short x, short y, int back) {
        // Scans every cell, and the loop does not stop at the first match.
        for (int row = 0; row < boardGrid.length; row++) {
            for (int column = 0; column < boardGrid[row].length; column++) {
                // Skips cells that are not type 5, cells of another pair, and (x, y) itself.
                if ((boardGrid[row][column] & 0xf) != 5 || (boardGrid[y][x] & 0xf0) != (boardGrid[row][column] & 0xf0) || column == x && row == y) {
                    continue;
                }
                cursorX = (short) column;
                cursorY = (short) row;
                if (pathLength > 0) {
                    // Reads the row after the tip, so pathLength + 1 must be below
                    // currentPath.length.
                    if ((boardGrid[currentPath[pathLength + 1][1]][currentPath[pathLength + 1][0]] & 0xf) == 5 && back == 1) {
                        currentPath[pathLength][2] = 0;
                        pathLength--;
                        // The cursor returns to the new tip so finishPathSegment rewrites that
                        // entry.
                        cursorX = currentPath[pathLength][0];
                        cursorY = currentPath[pathLength][1];
                        currentPath[pathLength][2] = 0;
                        finishPathSegment(back);
                    } else {
                        pathLength++;
                        if (undoPending) {
                            undoCount--;
                            undoPending = false;
                        }
                        currentPath[pathLength][0] = cursorX;
                        currentPath[pathLength][1] = cursorY;
                        currentPath[pathLength][2] = 0;
                    }
                    // Sound 12 plays only when the sound manager has it; sounds 9 and 13 are
                    // stopped first so they do not overlap.
                    if (SoundManager.hasSound(12)) {
                        SoundManager.stopSound(9);
                        SoundManager.stopSound(13);
                        SoundManager.playSound(12);
                    }
                } else {
                    pathLength++;
                    if (undoPending) {
                        undoCount--;
                        undoPending = false;
                    }
                    currentPath[pathLength][0] = cursorX;
                    currentPath[pathLength][1] = cursorY;
                    currentPath[pathLength][2] = 0;
                }
            }

        }
    }

    /**
     * Needs pathLength of at least 1. True when the tip and the entry before it are both type 5,
     * which is how connectTiles leaves a jump between paired cells.
     */
    public static boolean isBridgeAtEnd() {
        boolean bridge = false;
        if ((boardGrid[currentPath[pathLength][1]][currentPath[pathLength][0]] & 0xf) == 5 && (boardGrid[currentPath[pathLength - 1][1]][currentPath[pathLength - 1][0]] & 0xf) == 5) {
            bridge = true;
        }
        return bridge;
    }

    /**
     * Calls connectTiles only when (x, y) is type 5 and linked is true; otherwise it does nothing.
     */
    public static void connectTilesIf(short x, short y, int back, boolean linked) {
        if ((boardGrid[y][x] & 0xf) == 5 && linked) {
            connectTiles(x, y, back);
        }
    }

    /**
     * Writes the cursor cell as the path tip and links it to the previous entry with direction
     * bits. The tip gets the side it was entered from, and the previous entry gains the opposite
     * side. Moving to a smaller y stores 0x400 on the tip and adds 0x100 to the previous entry;
     * moving to a smaller x stores 0x200 and adds 0x800, and the reverse moves swap each pair.
     * Returns false for an empty path, or when back is 1, the tip is type 5 and the entry after
     * it is not.
     */
    public static boolean finishPathSegment(int back) {
        if (pathLength == 0) {
            return false;
        }
        // The cursor becomes the tip and is written before any test, so even a refused call
        // updates the tip's x and y.
        short x = cursorX;
        short y = cursorY;
        short prevX = currentPath[pathLength - 1][0];
        short prevY = currentPath[pathLength - 1][1];
        short linkedDirections = 0;
        currentPath[pathLength][0] = x;
        currentPath[pathLength][1] = y;
        // With back of 1 the row after the tip is read, so pathLength + 1 must be below
        // currentPath.length.
        if (back == 1 && (boardGrid[currentPath[pathLength][1]][currentPath[pathLength][0]] & 0xf) == 5 && (boardGrid[currentPath[pathLength + 1][1]][currentPath[pathLength + 1][0]] & 0xf) != 5) {
            return false;
        }

        // With back of 1, three type 5 entries around the tip mean a teleporter jump. It is
        // accepted without direction bits, so no arrow joins the two ends.
        if (back == 1 && (boardGrid[currentPath[pathLength + 1][1]][currentPath[pathLength + 1][0]] & 0xf) == 5 && (boardGrid[currentPath[pathLength - 1][1]][currentPath[pathLength - 1][0]] & 0xf) == 5 && (boardGrid[currentPath[pathLength][1]][currentPath[pathLength][0]] & 0xf) == 5) {
            return true;
        }

        short prevDirections = currentPath[pathLength - 1][2];

        // A move that changes both x and y matches neither branch, so linkedDirections stays 0
        // and the previous entry's word is set to 0 below.
        if (prevX == x) {
            if (prevY > y) {
                currentPath[pathLength][2] = 1024;
                linkedDirections = (short) (prevDirections | 0x100);
            } else {
                currentPath[pathLength][2] = 256;
                linkedDirections = (short) (prevDirections | 0x400);
            }
        } else
            if (prevY == y) {
                if (prevX > x) {
                    currentPath[pathLength][2] = 512;
                    linkedDirections = (short) (prevDirections | 0x800);
                } else {
                    currentPath[pathLength][2] = 2048;
                    linkedDirections = (short) (prevDirections | 0x200);
                }
            }
        // 2560 is 0x800 | 0x200, a straight horizontal pass, and 1280 is 0x400 | 0x100, a straight
        // vertical one. These get randomInt(2) in the low bits, which drawPathArrows uses to pick
        // between two images. A word already equal to the straight value is left as it is.
        if (linkedDirections == 2560) {
            if (prevDirections != 2560) {
                currentPath[pathLength - 1][2] = (short) (linkedDirections | RecordStoreUtil.randomInt(2));
            }
        } else
            if (linkedDirections == 1280) {
                if (prevDirections != 1280) {
                    currentPath[pathLength - 1][2] = (short) (linkedDirections | RecordStoreUtil.randomInt(2));
                }
            } else {
                currentPath[pathLength - 1][2] = linkedDirections;
            }
        // undoPending is still set only after a back step, since tryMove and connectTiles clear it
        // on forward moves; that case plays sound 13 and vibrates instead of playing sound 9.
        if (!undoPending) {
            SoundManager.stopSound(9);
            SoundManager.stopSound(13);
            SoundManager.playSound(9);
        } else {
            SoundManager.stopSound(13);
            SoundManager.stopSound(9);
            SoundManager.playSound(13);
            Vibration.vibrate(80);
        }
        return true;
    }

    /**
     * True when the level's stored time, stats index 1, is above 0; loadLevel uses it to decide
     * whether to resume a saved path.
     */
    public static boolean hasElapsedTime() {
        if ((Long) levelStats[currentLevel].elementAt(1) > 0L) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLevelSolved() {
        boolean solved = false;
        // The challenge level skips the length test at first: while checkChallengeDone still
        // returns true, it is never solved.
        if (currentLevel == levelCount - 1) {
            if (checkChallengeDone()) {
                return false;
            }
        } else
            if (pathLength < currentPath.length - 1) {
                return solved;
            }
        if (pathLength == currentPath.length - 1) {
            // Compares x and y of every entry, including the start, but not the direction words;
            // the first mismatch returns false. Example: a solution of 10 entries needs pathLength
            // 9 and all 10 cells in order.
            for (int i = 0; i < currentPath.length; i++) {
                if (currentPath[i][0] != solutionPath[i][0] || currentPath[i][1] != solutionPath[i][1]) {
                    return false;
                }
                solved = true;
            }

            return solved;
        } else {
            return solved;
        }
    }

    /**
     * True when every level from 0 to the end of the page starting at firstLevel is solved, not
     * just that page.
     */
    public static boolean allPreviousSolved(int firstLevel) {
        // rowsInPage gives the page's level count, 8, or 4 on the final page.
        int rows = rowsInPage(firstLevel);
        for (int level = 0; level < firstLevel + rows; level++) {
            // The Byte at index 2 is the solved flag; any level still at 0 ends the scan.
            if (((Byte) levelStats[level].elementAt(2)).byteValue() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * A mode of 1 jumps to the next page when every level up to the end of the current page is
     * solved. A mode of 0 jumps only from the page's last slot. Otherwise the cursor steps to the
     * next level on the page, refusing at the page end and at levelCount - 2. On success the new
     * level is selected and loaded.
     */
    public static boolean moveLevelCursor(int mode) {
        int level = 0;
        int restore = 0;
        boolean moved;
        if (mode == 1 && allPreviousSolved(pageStart)) {
            // 288, which is (37 - 1) * 8, starts the last full page; the next page then ends at
            // 288 + 8 + 4 = 300, so advancePage yields start 296 with 4 slots. Elsewhere the end
            // is pageStart + 16, giving start pageStart + 8; from 0 that is advancePage(16), start
            // 8.
            if (pageStart == (pageRowCount - 1) * pageSize) {
                level = advancePage((pageStart + pageSize) + lastPageColumns, restore);
            } else {
                level = advancePage(pageStart + 2 * pageSize, restore);
            }
            pageStart = level;
            lastPageStart = level;
            moved = true;
        } else
            if (mode == 0 && currentLevel % pageSize == rowsInPage(pageStart) - 1) {
                restore = 0;
                // A restore of 1 takes advancePage's restore branch when the next level is
                // lastPageStart.
                if (currentLevel + 1 == lastPageStart) {
                    restore = 1;
                }
                if (pageStart == (pageRowCount - 1) * pageSize) {
                    level = advancePage((pageStart + pageSize) + lastPageColumns, restore);
                } else {
                    level = advancePage(pageStart + 2 * pageSize, restore);
                }
                pageStart = level;
                moved = true;
            } else
                if (pageStart + rowsInPage(pageStart) - 1 != currentLevel && currentLevel != levelCount - 2) {
                    level = currentLevel + 1;
                    moved = true;
                } else {
                    moved = false;
                }

        if (moved) {
            // In the page branches the new level is the new page's first one; selectLevel loads it
            // and resets the path, timer and undo count from its stats.
            currentLevel = level;
            boardGrid = selectLevel(currentLevel);
        }

        return moved;
    }

    /**
     * True when the solved byte, index 2, is 1. loadLevel then ignores any saved path and starts
     * with a stopped timer and no undos.
     */
    public static boolean isLevelLocked(int level) {

        if (((Byte) levelStats[level].elementAt(2)).byteValue() == 1) {
            return true;
        }
        return false;
    }

    public static void showSummary() {
        Menu menu = new Menu();

        // The challenge level stores and saves nothing here. Other levels store levelScore and the
        // time as solved with zeroed resume fields, then write stores 1 and 2.
        if (currentLevel < levelCount - 1) {
            storeLevelResult(levelScore, TimeDisplay.timeMillis, 1, (short) 0, (short) 0, (short) 0, (short) 0);
            saveGame(1);
            saveGame(2);
        }
        String title;
        // pageSize * pageRowCount is 296, the final page; once every level through it is solved,
        // only the left command is set.
        if (pageStart == pageSize * pageRowCount && allPreviousSolved(pageStart)) {
            title = StringTable.getString(15);
            menu.leftCommand = 12;
            menu.leftCommandState = 1;
        } else {
            title = StringTable.getString(18);
            menu.leftCommand = 13;
            menu.leftCommandState = 1;
            if (allPreviousSolved(pageStart)) {
                menu.rightCommand = 23;
            } else {
                menu.rightCommand = 12;
            }
            menu.rightCommandState = 0;
        }
        menu.layout = 4;
        int total = totalScore();
        String highScoreText = "";
        // Example: a highScore of 4000 and a total of 4200 add the record text and raise highScore
        // to 4200; the text appears only on the first such summary.
        if (!highscoreShown && total > highScore) {
            highscoreShown = true;
            highScoreText = (new StringBuffer()).append("\n").append(StringTable.getString(41)).append("\n").append(StringTable.getString(95)).append("\n").append("").append(total).append("\n").toString();
        }
        if (total > highScore) {
            highScore = total;
            saveGame(3);
        }
        // The lines show base 500, minus 10 per undo, the time bonus computed now, the stored
        // levelScore and the optional record text.
        menu.addItem(new PlainTextBlock((new StringBuffer()).append(title).append("\n\n").append(StringTable.getString(20)).append("\n").append(StringTable.getString(23)).append(" ").append(500).append("\n").append(StringTable.getString(17)).append(" ").append(-undoCount * 10).append("\n").append(StringTable.getString(26)).append(" ").append(computeTimeBonus()).append("\n").append(StringTable.getString(27)).append(" ").append(levelScore).append("\n").append(highScoreText).append("\n").append(StringTable.getString(19)).toString(), 1));
        HG.attach(menu);

    }

    /**
     * Writes into currentLevel's stats. setLevelState only sets the solved byte to 1; any other
     * solved value leaves it as it was.
     */
    public static void storeLevelResult(int score, long time, int solved, short x, short y, short length, short undos) {
        setLevelScore(score);
        setLevelTime(time);
        setLevelState(solved);
        setLevelX(x);
        setLevelY(y);
        setLevelPathLength(length);
        setLevelUndoCount(undos);
    }

    /**
     * Adds the Integer score at index 0 of every level, the challenge level included; every entry
     * must be filled first.
     */
    public static int totalScore() {
        int total = 0;

        for (int level = 0; level < levelStats.length; level++) {
            total += ((Integer) levelStats[level].elementAt(0)).intValue();
        }

        return total;
    }

    /**
     * Stats use fixed indexes with fixed boxed types: Integer score at 0, Long time at 1, Byte
     * solved at 2, Byte visited at 3, and Short x, y, path length and undo count at 4 to 7.
     * Readers and saveLevelStats cast each slot to that type, so a setter must keep it.
     */
    public static short getLevelX(int level) {
        return ((Short) levelStats[level].elementAt(4)).shortValue();
    }

    public static short getLevelY(int level) {
        return ((Short) levelStats[level].elementAt(5)).shortValue();
    }

    public static short getLevelPathLength(int level) {
        return ((Short) levelStats[level].elementAt(6)).shortValue();
    }

    public static void setLevelState(int solved) {
        if (solved == 1) {
            levelStats[currentLevel].setElementAt(new Byte((byte) 1), 2);
        }
    }

    /**
     * Setters write only to currentLevel's vector, so currentLevel must be the level the value
     * belongs to.
     */
    public static void setLevelScore(int score) {
        levelStats[currentLevel].setElementAt(new Integer(score), 0);
    }

    public static void setLevelTime(long time) {
        levelStats[currentLevel].setElementAt(new Long(time), 1);
    }

    public static void setLevelX(short x) {
        levelStats[currentLevel].setElementAt(new Short(x), 4);
    }

    public static void setLevelY(short y) {
        levelStats[currentLevel].setElementAt(new Short(y), 5);
    }

    public static void setLevelPathLength(short length) {
        levelStats[currentLevel].setElementAt(new Short(length), 6);
    }

    public static void setLevelUndoCount(short undos) {
        levelStats[currentLevel].setElementAt(new Short(undos), 7);
    }

    /**
     * Sets the visited byte for the first count levels of the current page.
     */
    public static void markPageVisited(int count) {

        for (int slot = 0; slot < count; slot++) {
            levelStats[pageStart + slot].setElementAt(new Byte((byte) 1), 3);
        }
    }

    /**
     * pageEnd is the exclusive end of the page, and the slot count is pageEnd % pageSize, or
     * pageSize when that is 0. So 24 gives start 16, and 300 gives start 296 with 4 slots. A
     * restore of 0 starts the strip at slot 0; for a page not fully solved, or while
     * ScreenController.suspended is set, it also reallocates the saved paths and marks the page
     * visited. Any other restore reloads the saved
     * paths and slotIndex when progress is saved, and shifts the strip so that slot sits at
     * slotStartX. Returns the new pageStart, which is also stored.
     */
    public static int advancePage(int pageEnd, int restore) {
        int slots = pageEnd % pageSize;
        if (slots == 0) {
            slots = pageSize;
        }
        pageStart = pageEnd - slots;
        int stripX;
        if (restore == 0) {
            // A page that is fully solved and not suspended keeps its saved paths and visited
            // bytes as they are.
            if (!allPreviousSolved(pageStart) || ScreenController.suspended) {
                if (ScreenController.allSolved) {
                    lastPageStart = pageStart;
                }
                if (ScreenController.suspended) {
                    // While suspended, the page's resume fields and times are cleared first.
                    resetLevelRange(pageStart, rowsInPage(pageStart));
                }
                allocatePage(pageStart, slots);
                markPageVisited(slots);
            }
            slotIndex = 0;
            stripX = slotStartX;
        } else {
            // loadGame(2) replaces savedPathGrids, lastPageStart and slotIndex from store 2;
            // without the store they keep their values.
            if (RecordStoreUtil.recordStoreExists(2)) {
                loadGame(2);
            }
            // Example: slotIndex 3 and slotPitch 70 give slotStartX - 210, so slot 3 lands at
            // slotStartX.
            stripX = slotStartX - slotIndex * slotPitch;
        }

        slotPositions = null;
        slotPositions = new short[slots][4];
        int slot = 0;
        for (int level = pageEnd - slots; level < pageEnd; level++, slot++) {

            // Each preview is sized from that level's own grid.
            short grid[][] = levelGrids[level];

            int previewWidth = grid[0].length * slotImageWidth;
            int previewHeight = grid.length * slotImageHeight;
            // Example: a slotWidth of 60 and a 5-column preview with 8-pixel images give (60 - 40)
            // / 2 = 10, so the preview starts 10 pixels inside the slot frame.
            slotPositions[slot][0] = (short) (stripX + (slotWidth - previewWidth) / 2 + slotPitch * slot);
            slotPositions[slot][1] = (short) (slotStartY + (slotHeight - previewHeight) / 2);
            slotPositions[slot][2] = (short) (stripX + slotPitch * slot);
            slotPositions[slot][3] = (short) slotStartY;
        }


        return pageStart;
    }

    public static void updateScroll() {
        // Stays idle until scrollStep is set non-zero along with scrollDir.
        if (scrollStep == 0) {
            return;
        }
        // Each step is half the remaining distance, at least 1. Example with slotPitch 70: offsets
        // 35, 52, 61, 65, 67, 68, 69 and 70, then the next call resets to idle.
        scrollStep = (slotPitch - scrollOffset * scrollDir) / 2;
        if (scrollStep == 0) {
            scrollStep = 1;
        }
        // scrollOffset * scrollDir is the distance so far, positive in either direction.
        if (scrollOffset * scrollDir < slotPitch) {
            scrollOffset += scrollStep * scrollDir;
            if (stepSoundPending) {
                SoundManager.playSound(10);
                stepSoundPending = false;
            }
        } else {
            scrollOffset = 0;
            scrollDir = 0;
            scrollStep = 0;
        }
    }

    public static void drawArrows(Graphics g) {
        // While scrolling, both arrows are drawn with frames that depend on the direction; when
        // idle, each arrow shows only if a slot lies beyond the selection on its side.
        if (scrollMode != 0) {
            if (scrollDir > 0) {
                Gfx.drawFrameAt(g, arrowLeftX, arrowY, 25, 2);
                Gfx.drawFrameAt(g, arrowRightX, arrowY, 25, 1);
            } else
                if (scrollDir < 0) {
                    Gfx.drawFrameAt(g, arrowRightX, arrowY, 25, 3);
                    Gfx.drawFrameAt(g, arrowLeftX, arrowY, 25, 0);
                }
        } else {
            if (slotIndex > 0) {
              Gfx.drawFrameAt(g, arrowLeftX, arrowY, 25, 0);
            }
            if (slotIndex < slotPositions.length - 1) {
               Gfx.drawFrameAt(g, arrowRightX, arrowY, 25, 1);
            }
        }
    }


    public static void drawBoard(Graphics g) {
        int scoreY = 0;
        drawBackground(g);
        // The total score sits above the strip: 13 pixels, one number frame height and 2 more
        // pixels above clipY, which equals slotStartY.
        scoreY = clipY - 13 - Gfx.getFrameHeight(24) - 2;
        scoreY += 0;

        Gfx.drawNumber(g, Gfx.screenWidth / 2, scoreY - 0, totalScore(), 17, 24);
        // The label goes above the number by half a font height plus 2 pixels.
        int labelY = scoreY - (2 + Gfx.getFontHeight(0) / 2 + 0);

        Gfx.drawText(g, Gfx.screenWidth / 2, labelY, StringTable.getString(95), 0, 3, 2, Gfx.getColorTableEntry(22), Gfx.getColorTableEntry(23));
        // Clips slot drawing to the band between the arrows, the same rectangle as clipX, clipY,
        // clipWidth and clipHeight.
        g.setClip(3 + Gfx.getFrameWidth(25) + 13, slotStartY, Gfx.screenWidth - (Gfx.getFrameWidth(25) + 3 + 13) * 2, slotHeight);
        for (int slot = 0; slot < slotPositions.length; slot++) {
           drawSlot(g, pageStart + slot, slot);
        }
        // Restores the full-screen clip before the frame, HUD, arrows and buttons are drawn.
        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        drawFrame(g, clipX, clipY, clipWidth, clipHeight, cellCountX, cellCountY, 29, 13);

        drawHud(g);
        drawArrows(g);
        drawButtons(g);
    }

    /**
     * Draws level i in slot j. Drawing also moves the slot, adding scrollStep * scrollDir to its
     * positions on each call, so slots advance only as often as they are drawn.
     */
    public static void drawSlot(Graphics g, int i, int j) {
        short aword1[][] = levelGrids[i];
        short word = 0;

        byte byte0 = ((Byte) levelStats[i].elementAt(2)).byteValue();

        slotPositions[j][0] += scrollStep * scrollDir;
        slotPositions[j][2] += scrollStep * scrollDir;
        // The shift happens before this test, so slots off-screen keep pace with the visible ones.
        if (slotPositions[j][0] + slotPitch < 0 || slotPositions[j][0] > Gfx.screenWidth) {
            return;
        }
        if (j == slotIndex) {
            Gfx.drawFrameImage(g, slotPositions[j][2], slotPositions[j][3], 28);
        } else {
            Gfx.drawFrameImage(g, slotPositions[j][2], slotPositions[j][3], 27);
        }

        for (int l2 = 0; l2 < aword1.length; l2++) {
            for (int i3 = 0; i3 < aword1[l2].length; i3++) {
                // Unsolved levels draw every cell with frame 0; solved levels show each cell by
                // its type through stepImageIds.
                if (byte0 == 1) {
                    word = stepImageIds[aword1[l2][i3] & 0xf];
                }
                Gfx.drawFrameAt(g, i3 * slotImageWidth + slotPositions[j][0], l2 * slotImageHeight + slotPositions[j][1], 15, word);

            }

        }

        Gfx.drawNumber(g, slotPositions[j][2] + slotWidth / 2, slotStartY + Gfx.getFrameHeight(24), i + 1, 3, 24);
        // Index 3 is the visited byte; an unvisited level shows frame 0 of image 26 and emptyText.
        // A visited level shows its score if solved, emptyText and frame 1 if never timed, or the
        // stored time and frame 2 if started but unsolved.
        if (((Byte) levelStats[i].elementAt(3)).byteValue() == 0) {

            Gfx.drawFrameAt(g, slotPositions[j][2] + slotWidth / 2, slotStartY + slotHeight / 2, 26, 0);
            Gfx.drawText(g, slotPositions[j][2] + slotWidth / 2, slotStartY + slotHeight - Gfx.getFrameHeight(24), emptyText, -1, -1, 3, Gfx.getColorTableEntry(23), Gfx.getColorTableEntry(22));

        } else {
            byte0 = ((Byte) levelStats[i].elementAt(2)).byteValue();
            long l3 = ((Long) levelStats[i].elementAt(1)).longValue();
            int j3 = ((Integer) levelStats[i].elementAt(0)).intValue();
            if (byte0 == 1) {
               Gfx.drawNumber(g, slotPositions[j][2] + slotWidth / 2, slotStartY + slotHeight - Gfx.getFrameHeight(24) - 0, j3, 3, 24);

            } else
                if (byte0 == 0 && l3 == 0L) {
                    Gfx.drawText(g, slotPositions[j][2] + slotWidth / 2, slotStartY + slotHeight - Gfx.getFrameHeight(24) - 0, emptyText, -1, -1, 3, Gfx.getColorTableEntry(23), Gfx.getColorTableEntry(22));
                    Gfx.drawFrameAt(g, slotPositions[j][2] + slotWidth / 2, slotStartY + slotHeight / 2 - 0, 26, 1);
                } else
                    if (byte0 == 0 && l3 > 0L) {

                        TimeDisplay.drawTime(g, l3, slotPositions[j][2] + slotWidth / 2, (slotStartY + slotHeight) - Gfx.getFrameHeight(24) - 0);
                        Gfx.drawFrameAt(g, slotPositions[j][2] + slotWidth / 2, slotStartY + slotHeight / 2 - 0, 26, 2);

                    }
        }
    }


    /**
     * Covers the screen with frame 17 tiles; computeLayout rounds visibleRows and visibleColumns
     * up, so a last partial tile is drawn too.
     */
    public static void drawBackground(Graphics graphics) {
        for (int row = 0; row < visibleRows; row++) {
            for (int column = 0; column < visibleColumns; column++) {
                Gfx.drawFrameImage(graphics, cellWidth * column, cellHeight * row, 17);
            }
        }
    }

    /**
     * The draw order sets the layering: background, board frame, timer, then the HUD on top.
     */
    public static void drawWorld(Graphics graphics) {
        drawBackground(graphics);
        drawFrame(graphics, boardLeft, boardTop, boardPixelWidth, boardPixelHeight, pageColumns, pageRows, 19, 11);
        TimeDisplay.paintTimer(graphics);
        drawHud(graphics);
    }

    public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int columns, int rows, int frame, int fillOffset) {
        Gfx.drawFrameWithFill(graphics, x, y, width, height, frame, -1, fillOffset);
    }

    public static void drawHud(Graphics g) {
        HG.currentScreen();
        Gfx.drawFrameImage(g, Gfx.screenWidth / 2, 0, 16);
        // Image 34 is drawn only while a soft menu exists and is not activated.
        if (HG.softMenu != null && !HG.softMenu.isActivated()) {
           Gfx.drawFrameImage(g, Gfx.screenWidth / 2 + Gfx.getFrameWidth(16) / 2, Gfx.getFrameHeight(16) - Gfx.getFrameWidth(34), 34);
        }
        Gfx.drawFrameImage(g, 0, 0, 20);
        Gfx.drawFrameImage(g, 0, Gfx.screenHeight - Gfx.getFrameHeight(21), 21);
       int offset = 0;

       if (HG.currentScreen() != null) {
          // offset shifts frame 22 by half the difference between its height and the screen's
          // bottomMargin; with no current screen it stays 0.
          offset = (Gfx.getFrameHeight(22) - HG.currentScreen().bottomMargin) / 2;
       }
       Gfx.drawFrameImage(g, Gfx.screenWidth - Gfx.getFrameWidth(22), Gfx.screenHeight + offset - Gfx.getFrameHeight(22), 22);
    }

    /**
     * Builds particles for a path at board origin (i, j): up to two per entry, each kept when
     * randomInt(10) is below 7, and the last entry keeps both. The x offset comes from
     * randomRange(tileWidth / 4, tileWidth / 2) or randomRange(tileWidth / 2, 3 * tileWidth / 4),
     * and the y offset from randomRange(tileWidth / 2, tileWidth) or randomInt(tileWidth / 2).
     * Example: a tileWidth of 16 gives x bounds 4, 8 and 12.
     */
    public static void generateSprites(short aword0[][], int i, int j) {
        if (aword0 == null) {
            return;
        }
        generatedCount = 0;
        generatedLimit = 0;
        Vector vector = new Vector();
        short aword1[] = null;
        int j1 = tileWidth;
        int l1 = tileWidth / 4;
        int i2 = tileWidth / 2;
        int j2 = i2 + l1;
        for (int k2 = 0; k2 < aword0.length; k2++) {
            for (int l2 = 0; l2 < 2; l2++) {
                aword1 = new short[4];
                int i3 = RecordStoreUtil.randomInt(10);
                if (k2 == aword0.length - 1) {
                    i3 = 1;
                }
                if (i3 < 7) {
                    int j3 = 0;
                    if (RecordStoreUtil.randomInt(2) == 0) {
                        j3 = RecordStoreUtil.randomRange(l1, i2);
                        aword1[0] = (short) ((i + aword0[k2][0] * tileWidth) + j3);
                    } else {
                        j3 = RecordStoreUtil.randomRange(i2, j2);
                        aword1[0] = (short) ((i + aword0[k2][0] * tileWidth) + j3);
                    }
                    if (RecordStoreUtil.randomInt(2) == 0) {
                        j3 = RecordStoreUtil.randomRange(j1 / 2, j1);
                        aword1[1] = (short) ((j + aword0[k2][1] * tileHeight) + j3);
                    } else {
                        j3 = RecordStoreUtil.randomInt(j1 / 2);
                        aword1[1] = (short) ((j + aword0[k2][1] * tileHeight) + j3);
                    }
                    int i4 = RecordStoreUtil.randomInt(3);
                    if (i4 == 0) {
                        aword1[2] = 30;
                    } else
                        if (i4 == 1) {
                            aword1[2] = 31;
                        } else {
                            aword1[2] = 32;
                        }
                    aword1[3] = 0;
                    vector.addElement(aword1);
                }
            }

        }


        sprites = toShortArray(vector);
    }

    /**
     * Puts the vector's rows into the array by reference, replacing the rows that new
     * short[size][4] allocated; every element must be a short[].
     */
    public static short[][] toShortArray(Vector vector) {
        short array[][] = null;
        int size = vector.size();
        array = new short[size][4];
        for (int index = 0; index < size; index++) {
            array[index] = (short[]) vector.elementAt(index);
        }

        return array;
    }

    /**
     * Entry fields are x, y, image id and frame. Draws the last count entries, newest first; each
     * call advances a frame until it reaches 5.
     */
    public static void drawSprites(Graphics g, short entries[][], int x, int y, int count) {
        // count must not exceed entries.length, or the index drops below 0.
        for (int index = entries.length - 1; index > (entries.length - 1) - count; index--) {
            if (entries[index][3] < 5) {
                entries[index][3]++;
            }
            Gfx.drawFrameAt(g, entries[index][0], entries[index][1], entries[index][2], entries[index][3]);
        }

    }

    /**
     * Draws the first k entries of a path at board origin (i, j), with the image chosen by the
     * entry's high byte, the sides it links. A single side is a path end, with one id for entry 0
     * and another for later entries; two or more sides pick a joint. Example: 0x100 | 0x200 = 768
     * gives 34, and any word not listed, including 0, gives 0.
     */
    public static void drawPathArrows(Graphics g, short aword0[][], int i, int j, int k) {
        int imageId = -1;
        for (int l = 0; l < k; l++) {
            imageId = -1;
            switch (aword0[l][2] & 0xff00) {
                case 256:
                    if (l == 0) {
                        imageId = 1;
                    } else {
                        imageId = 49;
                    }
                    break;

                case 512:
                    if (l == 0) {
                        imageId = 2;
                    } else {
                        imageId = 50;
                    }
                    break;

                case 768:
                    imageId = 34;
                    break;

                case 1024:
                    if (l == 0) {
                        imageId = 3;
                    } else {
                        imageId = 36;
                    }
                    break;

                case 1280:
                    if ((aword0[l][2] & 0xf) == 0) {
                        imageId = 18;
                    } else {
                        imageId = 19;
                    }
                    break;

                case 1536:
                    imageId = 20;
                    break;

                case 2048:
                    if (l == 0) {
                        imageId = 4;
                    } else {
                        imageId = 48;
                    }
                    break;

                case 2304:
                    imageId = 33;
                    break;

                case 2560:
                    if ((aword0[l][2] & 0xf) == 0) {
                        imageId = 16;
                    } else {
                        imageId = 17;
                    }
                    break;

                case 3072:
                    imageId = 32;
                    break;

                case 3840:
                    imageId = 35;
                    break;

                default:
                    imageId = 0;
                    break;
            }
            
            // Type 2 cells get frame 18 of image 12 underneath the arrow.
            if ( ( boardGrid[aword0[l][1]][aword0[l][0]] & 0xf ) == 2 )
               Gfx.drawFrameAt(g, i + aword0[l][0] * tileWidth, j + aword0[l][1] * tileHeight, 12, 18);
            Gfx.drawFrameAt(g, i + aword0[l][0] * tileWidth, j + aword0[l][1] * tileHeight, 13, imageId);
        }
    }

    /**
     * Checks the cursor, not a parameter, against 0 and the open level's levelColumns and
     * levelRows.
     */
    public static boolean isInBounds() {
        if (cursorX < 0) {
            return false;
        }
        if (cursorY < 0) {
            return false;
        }
        if (cursorX > levelColumns - 1) {
            return false;
        }
        if (cursorY > levelRows - 1) {
            return false;
        } else {
            return true;
        }
    }

    public static void drawGame(Graphics g, int x, int y) {
        drawWorld(g);
        if (suppressBoard) {
            return;
        }
        for (int row = 0; row < boardGrid.length; row++) {
            for (int column = 0; column < boardGrid[row].length; column++) {
               // The frame comes from tileImageIds by cell type and bits 4..7.
               short image = tileImageIds[boardGrid[row][column] & 0xf][boardGrid[row][column] >> 4 & 0xf];
               Gfx.drawFrameAt(g, x + column * tileWidth, y + row * tileHeight, 12, image);
            }

        }

        // When HG.getSplashIndex() returns 4 or 5, the solution is drawn up to pathLength entries;
        // otherwise the player path is drawn including its tip.
        if (HG.getSplashIndex() == 4 || HG.getSplashIndex() == 5) {
            drawPathArrows(g, solutionPath, x, y, pathLength);
        } else {
            drawPathArrows(g, currentPath, x, y, pathLength + 1);
        }
        drawEffects(g);
        drawCursor(g);
        drawButtons(g);
    }

    /**
     * Both soft buttons sit 1 pixel from the screen edges, and each icon is centred on its button
     * by half the size difference plus that pixel.
     */
    public static void drawButtons(Graphics graphics) {
        int i = 1;
        int j = Gfx.screenHeight - 1;
        int k = (Gfx.getFrameWidth(0) - Gfx.getFrameWidth(1)) / 2 + i;
        int l = (Gfx.getFrameHeight(0) - Gfx.getFrameHeight(1)) / 2 + i + i;

      Gfx.drawFrameImage(graphics, Gfx.screenWidth - Gfx.getFrameWidth(0) - i, j, 0);
      Gfx.drawFrameAt(graphics, (Gfx.screenWidth - Gfx.getFrameWidth(0) - i) + k, Gfx.screenHeight - l, 1, 2);

        // The right button is always drawn; the left one is hidden while HG.getSplashIndex() returns
        // 8.
        if (HG.getSplashIndex() != 8) {
           Gfx.drawFrameImage(graphics, i, j, 0);
           Gfx.drawFrameAt(graphics, k + i, Gfx.screenHeight - l, 1, 7);
        }
    }

    /**
     * Counts down to 0 and then wraps to blinkFrames * Gfx.getFrameInfo(14, 2) - 1, so drawCursor
     * holds each frame for blinkFrames calls. Example: blinkFrames 2 and a value of 4 give timers
     * 7 down to 0 and frames 3, 3, 2, 2, 1, 1, 0, 0.
     */
    public static void decrementBlink() {
        if (blinkTimer > 0) {
            blinkTimer--;
        } else {
            blinkTimer = blinkFrames * Gfx.getFrameInfo(14, 2) - 1;
        }
    }

    public static void drawCursor(Graphics g) {
        int frame = blinkTimer / blinkFrames;
        Gfx.drawFrameAt(g, boardX + cursorX * tileWidth, boardY + cursorY * tileHeight, 14, frame);
     }

    /**
     * Needs tileWidth, tileHeight, headerHeight and footerHeight set first. The counts round up: a
     * 176-pixel screen with 32-pixel cells gives 176 / 32 = 5 with remainder 16, so 6 columns.
     */
    public static void computeLayout() {
        int i = headerHeight;
        cellWidth = (short) Gfx.getFrameWidth(17);
        cellHeight = (short) Gfx.getFrameHeight(17);
        visibleRows = (short) ((Gfx.screenHeight % (int) cellHeight <= 0) ? (Gfx.screenHeight / (int) cellHeight) : Gfx.screenHeight / (int) cellHeight + 1);
        visibleColumns = (short) ((Gfx.screenWidth % (int) cellWidth <= 0) ? (Gfx.screenWidth / (int) cellWidth) : Gfx.screenWidth / (int) cellWidth + 1);
        int j = viewTilesX * tileWidth;
        int k = viewTilesY * tileHeight;
        boardPixelWidth = (short) Gfx.getFrameWidth(19);
        boardPixelHeight = (short) Gfx.getFrameHeight(19);
        // pageRows and pageColumns use frame 19's size as the unit; boardPixelWidth and
        // boardPixelHeight then hold the board's own pixel size.
        pageRows = (short) ((k % (int) boardPixelHeight <= 0) ? (k / (int) boardPixelHeight) : k / (int) boardPixelHeight + 1);
        pageColumns = (short) ((j % (int) boardPixelWidth <= 0) ? (j / (int) boardPixelWidth) : j / (int) boardPixelWidth + 1);
        boardPixelWidth = j;
        boardPixelHeight = k;
        boardLeft = (Gfx.screenWidth - boardPixelWidth) / 2;
        // Centres the board horizontally on the screen and vertically between header and footer.
        boardTop = i + (((Gfx.screenHeight - boardPixelHeight - footerHeight) - i) / 2 ) - 0;
     }

    /**
     * Applies finishPathSegment's side rule to every solution step so drawPathArrows can draw the
     * solution. Steps between two type 5 cells are skipped, leaving a jump unlinked, and straight
     * passes get no random low bits. Each pass writes the same words, so calling it again changes
     * nothing.
     */
    public static void refreshPathDirections() {
        for (int i = 1; i < solutionPath.length; i++) {
            short word = solutionPath[i][0];
            short word1 = solutionPath[i][1];
            short word2 = solutionPath[i - 1][0];
            short word3 = solutionPath[i - 1][1];

            short word4 = solutionPath[i - 1][2];
            if ( (levelGrids[currentLevel][word3][word2] & 0xf) == 5 && (levelGrids[currentLevel][word1][word] & 0xf) == 5) {
                continue;
            }
            if (word2 == word) {
                if (word3 > word1) {
                    solutionPath[i][2] = 1024;
                    solutionPath[i - 1][2] = (short) (word4 | 0x100);
                } else {
                    solutionPath[i][2] = 256;
                    solutionPath[i - 1][2] = (short) (word4 | 0x400);
                }
            } else
                if (word3 == word1) {
                    if (word2 > word) {
                        solutionPath[i][2] = 512;
                        solutionPath[i - 1][2] = (short) (word4 | 0x800);
                    } else {
                        solutionPath[i][2] = 2048;
                        solutionPath[i - 1][2] = (short) (word4 | 0x200);
                    }
                }
        }

    }

    public static void loadLevel() {
        // Centres the level inside the board area. Example: boardLeft 8, boardPixelWidth 160 and 6
        // columns of 20 pixels give 8 + (160 - 120) / 2 = 28.
        boardX = (short) ((boardLeft + (boardPixelWidth - levelColumns * tileWidth) / 2) - 0);
        boardY = (short) ((boardTop + (boardPixelHeight - levelRows * tileHeight) / 2) - 0);
        backStep = 0;

        undoPending = false;
        solutionPath = levelSolutions[currentLevel];
        // Particles are rebuilt from the solution at the new origin each time a level loads.
        generateSprites(solutionPath, boardX, boardY);

        currentPath = null;

        // A level with stored time that is not solved resumes: its path is the page's saved array
        // itself, so later moves change savedPathGrids directly, and the cursor, length, time and
        // undos come from its stats. savedPathGrids must hold the page that contains currentLevel.
        if (hasElapsedTime() && !isLevelLocked(currentLevel)) {
            slotIndex = currentLevel % pageSize;
            currentPath = savedPathGrids[slotIndex];

            cursorX = getLevelX(currentLevel);
            cursorY = getLevelY(currentLevel);
            pathLength = getLevelPathLength(currentLevel);
            long time = ((Long) levelStats[currentLevel].elementAt(1)).longValue();
            TimeDisplay.setTime(time, true);
            undoCount = ((Short) levelStats[currentLevel].elementAt(7)).shortValue();
        } else {

            // A fresh path has one row per solution entry and is zero-filled except for the
            // start's x and y.
            currentPath = new short[solutionPath.length][levelSolutions[0].length];
            cursorX = solutionPath[0][0];
            cursorY = solutionPath[0][1];
            currentPath[0][0] = solutionPath[0][0];
            currentPath[0][1] = solutionPath[0][1];
            
            if (currentLevel != levelCount - 1) {
                levelScore = 500;
            } else {
                levelScore = 500;
            }
            pathLength = 0;
            // An unsolved level keeps its stored undo count and starts the timer from its stored
            // time, or from 1 when none is stored. A solved level starts at 0 with the timer flag
            // false and no undos.
            if (!isLevelLocked(currentLevel)) {
                long time = ((Long) levelStats[currentLevel].elementAt(1)).longValue();
                if (time == 0L) {
                    time = 1L;
                }
                TimeDisplay.setTime(time, true);
                undoCount = ((Short) levelStats[currentLevel].elementAt(7)).shortValue();
            } else {
                TimeDisplay.setTime(0L, false);
                undoCount = 0;
            }
        }
        refreshPathDirections();
        // Restarts the cursor blink from its highest frame.
        blinkTimer = blinkFrames * Gfx.getFrameInfo(14, 2) - 1;
    }

    /**
     * i is the column count and j the row count; every cell starts as type 2 with a variant from
     * randomInt(5) in bits 4..7, and loadChallengeFile then places other cells over it.
     */
    public static short[][] createRandomGrid(int i, int j) {
        short word = 0;
        short aword0[][] = new short[j][i];
        for (int k = 0; k < j; k++) {
            for (int l = 0; l < i; l++) {
                word = (short) (2 | RecordStoreUtil.randomInt(5) << 4);
                aword0[k][l] = word;
            }

        }


        return aword0;
    }

    /**
     * Tile type in the low 4 bits and a variant from randomInt(variants) in bits 4..7.
     */
    public static short makeTileCode(int type, int variants) {
        return (short) (type | RecordStoreUtil.randomInt(variants) << 4);
    }

   /**
    * Sets levelColumns and levelRows before loadLevel, which needs them to centre the board;
    * moveLevelCursor stores the returned grid in boardGrid.
    */
   public static short[][] selectLevel(int level) {
      short grid[][] = levelGrids[level];
      levelColumns = grid[0].length;
      levelRows = grid.length;
      loadLevel();
      return grid;
   }

    /**
     * Centres the slot horizontally; slotStartY leaves room above for the score label and number,
     * then centres the slot in the rest of the space between header and footer.
     */
    public static void computeSlotLayout() {
        slotImageWidth = Gfx.getFrameWidth(15);
        slotImageHeight = Gfx.getFrameHeight(15);
        slotWidth = Gfx.getFrameWidth(27);
        slotHeight = Gfx.getFrameHeight(27);
        int top = headerHeight;
        slotStartX = (Gfx.screenWidth - slotWidth) / 2;
        slotStartY = top + Gfx.getFontHeight(0) + Gfx.getFrameHeight(24) + 4 + ( (Gfx.screenHeight - slotHeight - footerHeight - top - Gfx.getFontHeight(0) - Gfx.getFrameHeight(24) + 4 ) / 2);
        slotStartY -= 0;
        if (((slotStartY - 13 - Gfx.getFrameHeight(24)) - 2) - (2 + Gfx.getFontHeight(0)) < Gfx.getFrameHeight(16)) {
        }
        slotPitch = slotWidth + slotSpacing;
        arrowLeftX = 3;
        arrowRightX = (Gfx.screenWidth - 3) - Gfx.getFrameWidth(25);
        arrowY = slotStartY + (slotHeight - Gfx.getFrameHeight(25)) / 2;
        // The clip band starts 13 pixels past the left arrow, which sits 3 pixels from the edge,
        // and is symmetric about the screen's centre.
        clipX = 3 + Gfx.getFrameWidth(25) + 13;
        clipY = slotStartY;
        clipWidth = Gfx.screenWidth - clipX * 2;
        clipHeight = slotHeight;
        // Counts of frame 29 cells across and down the band, rounded up.
        cellCountY = (clipHeight % Gfx.getFrameHeight(29) <= 0) ? (clipHeight / Gfx.getFrameHeight(29)) : clipHeight / Gfx.getFrameHeight(29) + 1;
        cellCountX = (clipWidth % Gfx.getFrameWidth(29) <= 0) ? (clipWidth / Gfx.getFrameWidth(29)) : clipWidth / Gfx.getFrameWidth(29) + 1;
    }

    /**
     * Writes store 2: pageStart, the open level's slot, then the x, y and word of every row of all
     * pageSize saved paths, each as a short. loadProgress sizes the rows from the stored page
     * start, so savedPathGrids must be sized for pageStart when this runs, as allocatePage or
     * loadProgress leave it.
     */
    public static void saveProgress(DataOutputStream dataoutputstream) throws IOException {
        DataOutputStream dataoutputstream1 = RecordStoreUtil.startRecordWrite(2);

        dataoutputstream1.writeShort(pageStart);
        dataoutputstream1.writeShort(currentLevel % pageSize);

        // lastPageStart follows pageStart, so a later restore returns to this page.
        lastPageStart = pageStart;
        for (int i = 0; i < pageSize; i++) {
            for (int j = 0; j < savedPathGrids[i].length; j++) {
                dataoutputstream1.writeShort(savedPathGrids[i][j][0]);
                dataoutputstream1.writeShort(savedPathGrids[i][j][1]);
                dataoutputstream1.writeShort(savedPathGrids[i][j][2]);
            }

        }


    }

    /**
     * Levels on the page containing level: pageSize, except lastPageColumns on the short final
     * page.
     * Example: 296 / 8 = 37 is not below pageRowCount, so 4.
     */
    public static int rowsInPage(int level) {
        int rows;
        if (level / pageSize < pageRowCount) {
            rows = pageSize;
        } else {
            rows = lastPageColumns;
        }
        return rows;
    }

    /**
     * Reads store 2 in the order saveProgress writes it. Slot rows are sized from lastPageStart's
     * levels, pageSize or lastPageColumns of them, with a one-row placeholder for the rest.
     * Without the store, lastPageStart and slotIndex become 0 and savedPathGrids is left as it is.
     */
    public static void loadProgress(DataInputStream datainputstream) throws IOException {
        if (RecordStoreUtil.recordStoreExists(2)) {
            DataInputStream datainputstream1 = RecordStoreUtil.readRecordStream(2);

            savedPathGrids = new short[pageSize][][];
            short[][] sol = null;

            lastPageStart = datainputstream1.readShort();
            slotIndex = datainputstream1.readShort();

            int i;
            if (lastPageStart / pageSize < pageRowCount) {
                i = pageSize;
            } else {
                i = lastPageColumns;
            }
            for (int j = 0; j < pageSize; j++) {
                if (j < i) {
                    sol = levelSolutions[lastPageStart + j];
                    savedPathGrids[j] = new short[sol.length][sol[0].length];
                } else {
                    savedPathGrids[j] = new short[1][levelSolutions[0].length];
                }
            }

            for (int k = 0; k < pageSize; k++) {
                for (int l = 0; l < savedPathGrids[k].length; l++) {
                    savedPathGrids[k][l][0] = datainputstream1.readShort();
                    savedPathGrids[k][l][1] = datainputstream1.readShort();
                    savedPathGrids[k][l][2] = datainputstream1.readShort();
                }

            }


        } else {
            lastPageStart = 0;
            slotIndex = 0;
        }
    }

    /**
     * Replaces savedPathGrids with zeroed paths for j levels starting at level i, each as long as
     * its solution, and one-row placeholders for the remaining slots; paths held for the previous
     * page are dropped.
     */
    public static void allocatePage(int i, int j) {
        savedPathGrids = null;
        savedPathGrids = new short[pageSize][][];
        short[][] aword0 = null;
        for (int k = 0; k < pageSize; k++) {
            if (k < j) {
                aword0 = levelSolutions[i + k];
                savedPathGrids[k] = new short[aword0.length][aword0[0].length];
            } else {
                savedPathGrids[k] = new short[1][levelSolutions[0].length];
            }
        }
    }

    /**
     * Writes store 1 at 22 bytes per level (an int score, a long time, two bytes and four shorts),
     * 6622 bytes for 301 levels, in the order loadLevelStats reads them.
     */
    public static void saveLevelStats(DataOutputStream dataoutputstream) throws IOException {
        DataOutputStream dataoutputstream1 = RecordStoreUtil.startRecordWrite(1);

        for (int i = 0; i < levelCount; i++) {
            dataoutputstream1.writeInt(((Integer) levelStats[i].elementAt(0)).intValue());
            dataoutputstream1.writeLong(((Long) levelStats[i].elementAt(1)).longValue());
            dataoutputstream1.writeByte(((Byte) levelStats[i].elementAt(2)).byteValue());
            dataoutputstream1.writeByte(((Byte) levelStats[i].elementAt(3)).byteValue());
            dataoutputstream1.writeShort(((Short) levelStats[i].elementAt(4)).shortValue());
            dataoutputstream1.writeShort(((Short) levelStats[i].elementAt(5)).shortValue());
            dataoutputstream1.writeShort(((Short) levelStats[i].elementAt(6)).shortValue());
            dataoutputstream1.writeShort(((Short) levelStats[i].elementAt(7)).shortValue());
        }


    }

    /**
     * Clears the resume fields and time for levels start to start + count - 1, but keeps the
     * score, solved and visited bytes.
     */
    public static void resetLevelRange(int start, int count) {
        for (int level = start; level < start + count; level++) {
            levelStats[level].setElementAt(new Short((short) 0), 4);
            levelStats[level].setElementAt(new Short((short) 0), 5);
            levelStats[level].setElementAt(new Short((short) 0), 6);
            levelStats[level].setElementAt(new Short((short) 0), 7);
            levelStats[level].setElementAt(new Long(0L), 1);
            ((Long) levelStats[level].elementAt(1)).longValue();
        }

    }

    /**
     * Gives every level a new vector of eight zeros, boxed as the types the readers cast to.
     */
    public static void initLevelStats() {
        for (int level = 0; level < levelCount; level++) {
            tempStats = new Vector();
            tempStats.addElement(new Integer(0));
            tempStats.addElement(new Long(0L));
            tempStats.addElement(new Byte((byte) 0));
            tempStats.addElement(new Byte((byte) 0));
            tempStats.addElement(new Short((short) 0));
            tempStats.addElement(new Short((short) 0));
            tempStats.addElement(new Short((short) 0));
            tempStats.addElement(new Short((short) 0));
            levelStats[level] = tempStats;
        }
    }

    /**
     * Reads store 1 in saveLevelStats's order and replaces each level's vector. Without the store
     * every level is reset. If reading fails part way, the levels already read keep the new
     * values, the rest keep their old vectors, and the error is only logged.
     */
    public static void loadLevelStats(DataInputStream datainputstream) {
        try {
            if (RecordStoreUtil.recordStoreExists(1)) {
                DataInputStream datainputstream1 = RecordStoreUtil.readRecordStream(1);
                for (int i = 0; i < levelCount; i++) {
                    tempStats = new Vector();
                    tempStats.addElement(new Integer(datainputstream1.readInt()));
                    tempStats.addElement(new Long(datainputstream1.readLong()));
                    tempStats.addElement(new Byte(datainputstream1.readByte()));
                    tempStats.addElement(new Byte(datainputstream1.readByte()));
                    tempStats.addElement(new Short(datainputstream1.readShort()));
                    tempStats.addElement(new Short(datainputstream1.readShort()));
                    tempStats.addElement(new Short(datainputstream1.readShort()));
                    tempStats.addElement(new Short(datainputstream1.readShort()));
                    levelStats[i] = tempStats;
                }

            } else {
                initLevelStats();
            }
        } catch (Throwable throwable) {
            HG.logError(throwable, "GameData.loadChallengeStatistic  ");
        }
    }

    /**
     * Parses the resource /challenges.txt one byte at a time, one level per line, into levelGrids,
     * levelSolutions and levelTargetScores, and counts the levels in loadedLevelCount. j holds the
     * current section: 0 at a line start, otherwise the last ' ', 'W', 'B', 'C' or 'T' seen.
     * Digits are single values, the byte minus 48, so coordinates run from 0 to 9.
     */
    public static short[][][] loadChallengeFile(String fileName) {
        short aword0[][][] = (short[][][]) null;
        short aword3[][] = (short[][]) null;
        // l counts teleporter pairs on the current line and becomes the pair number in bits 4..7.
        int l = 0;
        int k1 = 0;
        int l1 = 0;
        byte byte0 = 0;
        Vector vector = new Vector();
        StringBuffer stringbuffer = new StringBuffer();
        DataInputStream datainputstream = null;
        try {
            datainputstream = new DataInputStream(RecordStoreUtil.getResource("/challenges.txt"));
            aword0 = new short[levelCount][][];
            int j = 0;
            int i = 0;
            int l2;
            while ((l2 = datainputstream.read()) != -1) {
                switch (l2) {
                    case 10: // '\n'
                        // A newline closes a level only if the line had content: it stores the
                        // grid, parses the digits after the space as the target score, resets the
                        // pair count and moves to the next level.
                        if (j != 0) {
                            j = 0;
                            levelGrids[i] = aword3;
                            aword3 = (short[][]) null;
                            vector = null;
                            String s1 = stringbuffer.toString();
                            levelTargetScores[i] = (short) Integer.parseInt(s1);
                            l = 0;
                            i++;
                        }
                        continue;

                    case 13: // '\r'
                        continue;

                    // A space closes the waypoint list into levelSolutions[i] and starts
                    // collecting the score digits.
                    case 32: // ' '
                        stringbuffer = new StringBuffer();
                        levelSolutions[i] = toShortGrid(vector);
                        // falls through to start a new waypoint list

                    case 87: // 'W'
                        vector = new Vector();
                        break;

                    case 59: // ';' comment up to end of line
                        int i2;
                        // The loop consumes the newline itself, so the outer switch never sees it
                        // and it closes no level.
                        do {
                            i2 = datainputstream.read();
                        } while (i2 != 10 && i2 != -1);
                        continue;

                    // These letters only switch the section; their cells follow as digits.
                    case 66: // 'B'
                    case 67: // 'C'
                    case 84: // 'T'
                        break;

                    default:
                        switch (j) {
                            case 0: // '\0'
                                // At a line start, two digits give the highest column and row
                                // indexes, so each size is the digit plus 1. A grid taller than
                                // wide is stored transposed and byte0 is set, which swaps every
                                // later coordinate pair on the line. Example: '5' '3' gives 6
                                // columns by 4 rows; '2' '5' gives 3 by 6, stored as 6 by 3.
                                int i3 = l2 - 48;
                                int k3 = datainputstream.read() - 48;

                                int l3 = i3 + 1;
                                int i4 = k3 + 1;
                                if (l3 < i4) {
                                    int j3 = l3;
                                    l3 = i4;
                                    i4 = j3;
                                    byte0 = 1;
                                } else {
                                    byte0 = 0;
                                }
                                aword3 = new short[i4][l3];

                                aword3 = createRandomGrid(l3, i4);
                                // The next two digits place the type 4 start cell at column l1,
                                // row k1.
                                if (byte0 == 0) {
                                    l1 = datainputstream.read() - 48;
                                    k1 = datainputstream.read() - 48;
                                } else {
                                    k1 = datainputstream.read() - 48;
                                    l1 = datainputstream.read() - 48;
                                }
                                aword3[k1][l1] = makeTileCode(4, 0);
                                break;

                            case 32: // ' '
                                stringbuffer = stringbuffer.append((char) l2);
                                break;

                            case 66: // 'B'
                                int k2 = -1;
                                int i5 = -1;
                                if (byte0 == 0) {
                                    k2 = l2 - 48;
                                    i5 = datainputstream.read() - 48;
                                } else {
                                    i5 = l2 - 48;
                                    k2 = datainputstream.read() - 48;
                                }
                                // Each 'B' pair places a type 1 cell with a variant from
                                // makeTileCode(1, 2); 'C' pairs below place type 3 cells.
                                aword3[i5][k2] = makeTileCode(1, 2);
                                break;

                            case 67: // 'C'
                                k2 = -1;
                                i5 = -1;
                                if (byte0 == 0) {
                                    k2 = l2 - 48;
                                    i5 = datainputstream.read() - 48;
                                } else {
                                    i5 = l2 - 48;
                                    k2 = datainputstream.read() - 48;
                                }
                                aword3[i5][k2] = makeTileCode(3, 0);
                                break;

                            case 84: // 'T'
                                k2 = -1;
                                i5 = -1;
                                if (byte0 == 0) {
                                    k2 = l2 - 48;
                                    i5 = datainputstream.read() - 48;
                                } else {
                                    i5 = l2 - 48;
                                    k2 = datainputstream.read() - 48;
                                }
                                // Each 'T' entry reads two cells and gives both type 5 with the
                                // same pair number l, so connectTiles can find one from the other.
                                aword3[i5][k2] = (short) (5 | l << 4); // teleporter pair

                                if (byte0 == 0) {
                                    k2 = datainputstream.read() - 48;
                                    i5 = datainputstream.read() - 48;
                                } else {
                                    i5 = datainputstream.read() - 48;
                                    k2 = datainputstream.read() - 48;
                                }
                                aword3[i5][k2] = (short) (5 | l << 4);
                                l++;
                                break;

                            case 87: // 'W'
                                // Waypoints are 1-based in the text and stored 0-based, swapped on
                                // a transposed line like the other coordinates. Example: '3' '2'
                                // becomes x 2, y 1.
                                k2 = (l2 - 48) - 1;
                                i5 = ((datainputstream.read() - 48) - 1);

                                if (byte0 == 0) {
                                    vector.addElement(new Integer(k2));
                                    vector.addElement(new Integer(i5));
                                    break;
                                }

                                vector.addElement(new Integer(i5));
                                vector.addElement(new Integer(k2));
                                break;

                            default:
                                break;
                        }
                        continue;
                }

                // Only the letters and the space reach this line; digits and line controls
                // continue earlier, so they never change the section.
                j = l2;
            }


            // i counts levels closed by a newline; a last line without one is neither counted nor
            // stored.
            loadedLevelCount = i;
        } catch (Throwable throwable) {
            // Any error, such as a malformed score, is logged and parsing stops; the levels
            // already closed stay filled.
            HG.logError(throwable, "GameData.loadChallengeFile ");
        } finally {
            try {
                datainputstream.close();
            } catch (Throwable throwable1) {
            }
        }

        return aword0;
    }

    /**
     * Turns a flat list x0, y0, x1, y1 and so on of Integers into rows of x, y and a zero
     * direction word.
     */
    public static short[][] toShortGrid(Vector vector) {
        int i = vector.size();
        short aword0[][] = new short[i / 2][3];
        int j = 0;
        for (int k = 0; k < i; k += 2) {
            aword0[j][0] = (short) ((Integer) vector.elementAt(k)).intValue();
            aword0[j][1] = (short) ((Integer) vector.elementAt(k + 1)).intValue();
            aword0[j][2] = 0;
            j++;
        }


        return aword0;
    }

    /**
     * Without store 3 the high score is 0 and a warning is logged.
     */
    public static void loadHighScore(DataInputStream datainputstream) throws IOException {
        if (RecordStoreUtil.recordStoreExists(3)) {
            highScore = RecordStoreUtil.readRecordStream(3).readInt();
        } else {
            highScore = 0;
            HG.logWarning("<loadSaveHighscore> does not exist");
        }
    }

    public static void saveHighScore(DataOutputStream dataoutputstream) throws IOException {
        DataOutputStream output = RecordStoreUtil.startRecordWrite(3);

        output.writeInt(highScore);
    }

    /**
     * type 1 writes level stats, 2 page progress and 3 the high score; each deletes its record
     * store before writing it again, then the store is flushed. Errors are logged and not passed
     * to the caller.
     */
    public static void saveGame(int type) {
        DataOutputStream output = null;
        try {
            if (type == 1) {
                RecordStoreUtil.deleteRecordStore(1);
                saveLevelStats(output);
            }
            if (type == 2) {
                RecordStoreUtil.deleteRecordStore(2);
                saveProgress(output);
            }
            if (type == 3) {
                RecordStoreUtil.deleteRecordStore(3);
                saveHighScore(output);
            }
            RecordStoreUtil.flushRecordStore();
        } catch (Throwable throwable) {
            HG.logError(throwable, "GameData.storeSaveGame()");
        }
    }

    /**
     * Uses the same type numbers as saveGame; each reader opens its own stream, and errors are
     * logged.
     */
    public static void loadGame(int type) {
        DataInputStream input = null;
        try {
            if (type == 1) {
                loadLevelStats(input);
            }
            if (type == 2) {
                loadProgress(input);
            }
            if (type == 3) {
                loadHighScore(input);
            }
        } catch (Throwable throwable) {
            HG.logError(throwable, "GameData.loadSaveGame()");

        } finally {
            try {
                input.close();
            } catch (Throwable throwable1) {
            }
        }
    }

    /**
     * Queues an effect at cell (x, y) with image set 33, starting at frame 0.
     */
    public static void addEffect(int x, int y) {
        effects.addElement(new Effect(x, y, 33, 0));
    }

    /**
     * Walks backwards so that removing an entry does not skip the next one. An effect lives for
     * Gfx.getFrameInfo(33, 2) * Gfx.getFrameInfo(33, 3) frames.
     */
    public static void updateEffects() {
        int index = effects.size();
        while (--index >= 0) {
            Effect effect = (Effect) effects.elementAt(index);
            effect.frame++;
            if (effect.frame >= Gfx.getFrameInfo(33, 2) * Gfx.getFrameInfo(33, 3)) {
                effects.removeElementAt(index);
            } else {
                effects.setElementAt(effect, index);
            }
        }
    }

    public static void drawEffects(Graphics graphics) {
        if (effects.size() <= 0) {
            return;
        }
        int index = effects.size();
        while (--index >= 0) {
            Effect effect = (Effect) effects.elementAt(index);
            // Splits the frame by Gfx.getFrameInfo(effect.frameSet, 2), with the quotient in bits
            // 4 and up and the remainder in the low 4 bits. Example: with 4, frame 6 gives (1 <<
            // 4) | 2 = 18. After drawing, every effect ages by one frame.
            Gfx.drawFrameAt(graphics, boardX + effect.cellX * tileWidth, boardY + effect.cellY * tileHeight, 33, (effect.frame / Gfx.getFrameInfo(effect.frameSet, 2)) << 4 | (effect.frame % Gfx.getFrameInfo(effect.frameSet, 2) << 0));
        }
        updateEffects();
    }

    /**
     * Draws two mirrored panels, image j from x = i + 2 leftwards and image k from screenWidth - i
     * - 2 rightwards, with rows stacked above and below the screen's middle and further rows along
     * the top and bottom edges.
     */
    public static void drawLoading(Graphics g, int i, int j, int k) {
        int l = Gfx.getFrameWidth(j);
        int i1 = Gfx.getFrameHeight(j);
        int j1 = 0 + i + 2;
        int k1 = Gfx.screenWidth - i - 2;
        // l1 is half the screen width rounded down to whole tiles, the reach of each repeated row.
        // Example: a width of 176 and 16-pixel tiles give 80, so tiles are placed from 16 to 80
        // pixels out.
        int l1 = Gfx.screenWidth / 2 / l * l;
        int i2 = Gfx.screenHeight / 2;
        // Example: a height of 208 and 16-pixel rows give (104 + 16) / 16 = 7, so rows 0 to 7 are
        // drawn above and below the middle.
        int j2 = (Gfx.screenHeight / 2 + i1) / i1;
        for (int k2 = 0; k2 <= j2; k2++) {
            Gfx.drawFrameRegion(g, j1, i2 - k2 * i1, j, 18, 10);
            Gfx.drawFrameRegion(g, j1, i2 + k2 * i1, j, 18, 10);
            Gfx.drawFrameRegion(g, k1, i2 - k2 * i1, k, 16, 6);
            Gfx.drawFrameRegion(g, k1, i2 + k2 * i1, k, 16, 6);
            int l2 = l;
            do {
                Gfx.drawFrameRegion(g, j1 - l2, i2 - k2 * i1, j, 17, 10);
                Gfx.drawFrameRegion(g, j1 - l2, i2 + k2 * i1, j, 17, 10);
                Gfx.drawFrameRegion(g, k1 + l2, i2 - k2 * i1, k, 17, 6);
                Gfx.drawFrameRegion(g, k1 + l2, i2 + k2 * i1, k, 17, 6);
                l2 += l;
            } while (l2 < l1 + l);

            Gfx.drawFrameRegion(g, j1 - Gfx.screenWidth / 2, i2 - k2 * i1, j, 16, 6);
            Gfx.drawFrameRegion(g, j1 - Gfx.screenWidth / 2, i2 + k2 * i1, j, 16, 6);
            Gfx.drawFrameRegion(g, k1 + Gfx.screenWidth / 2, i2 - k2 * i1, k, 18, 10);
            Gfx.drawFrameRegion(g, k1 + Gfx.screenWidth / 2, i2 + k2 * i1, k, 18, 10);
        }

        Gfx.drawFrameRegion(g, j1, 0, j, 2, 24);
        Gfx.drawFrameRegion(g, j1, Gfx.screenHeight, j, 34, 40);
        Gfx.drawFrameRegion(g, k1, 0, k, 0, 20);
        Gfx.drawFrameRegion(g, k1, Gfx.screenHeight, k, 32, 36);
        int i3 = l;
        do {
            Gfx.drawFrameRegion(g, j1 - i3, 0, j, 1, 24);
            Gfx.drawFrameRegion(g, j1 - i3, Gfx.screenHeight, j, 33, 40);
            Gfx.drawFrameRegion(g, k1 + i3, 0, k, 1, 20);
            Gfx.drawFrameRegion(g, k1 + i3, Gfx.screenHeight, k, 33, 36);
            i3 += l;
        } while (i3 < l1 + l);

        Gfx.drawFrameRegion(g, j1 - l1, 0, j, 0, 24);
        Gfx.drawFrameRegion(g, j1 - l1, Gfx.screenHeight, j, 32, 40);
        Gfx.drawFrameRegion(g, k1 + l1, 0, k, 2, 20);
        Gfx.drawFrameRegion(g, k1 + l1, Gfx.screenHeight, k, 34, 36);

    }
}
