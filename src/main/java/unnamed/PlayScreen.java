/*
 * Counts a score up to a target, with the count, the target and, in mode 3, a further stored count
 * drawn in rows. Counting comes from the 5 key, menu command 2 or a press on the button area that
 * paintContent records. The mode chooses the behaviour: mode 0 runs three rounds, the first to 34
 * and the next two to 33, each with its own heading. Mode 2 shows one of seven fixed texts picked
 * by the score argument, and mode 3 reads target and count from Settings3 and can store and reload
 * them. Mode, scores and variant are static, so all instances share them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;

public final class PlayScreen extends unnamed.BaseScreen {
    private final BaseScreen nextState;
    private short[] normalText;
    private short[] alternateText;
    private short[] extraText;
    private int rowHeight;
    private int startY;
    /**
     * Written by storeMode before the base constructor runs and again by the constructor; because
     * it is static, a newer screen changes it for any older one.
     */
    private static int mode;

    /**
     * score is the running count, maxScore the target and bestScore the count the screen started
     * with; bestScore is not changed anywhere else in this class.
     */
    private static int score;
    private static int maxScore;
    private static int bestScore;

    /**
     * Used only in mode 2, where it comes from the score argument and picks the heading text.
     */
    private static int variant;
    /**
     * Mode 0 round, 0 to 2, choosing normalText, alternateText or extraText.
     */
    private int selectedOption;
    /**
     * Bounds of the button image. It is set only on screens at least 240 px wide, and while it is
     * null, presses never count.
     */
    private Rect hitArea;
    /**
     * Loaded only on wide screens without lowMemory; countUp flashes it over the button on each
     * count.
     */
    private Image extraImage;
    private short[] currentText;

    /**
     * For example, mode 2 with score 4 sets variant 4 and starts the count at 0, while mode 3
     * ignores the maxScore and score arguments and takes Settings3's target and count.
     */
    public PlayScreen(short title[], BaseScreen next, int mode, int maxScore, int score) {
        super(storeMode(title, mode, score), null);
        
        this.nextState = next;
        int currentScore = score;
        int currentMaxScore = maxScore;
        int currentMode = mode;
        
        // In mode 0 the target is always 34 for the first round. countUp later switches it to 33 for
        // the following rounds.
        if (mode == 0) {
            currentMaxScore = 34;
        }
        
        if (currentMode == 2) {
            variant = currentScore;
            currentScore = 0;
        }
        
        this.mode = currentMode;
        
        if (this.mode == 3) {
        	currentMaxScore = Settings3.getInstance().target;
        	currentScore = Settings3.getInstance().count;
        }
        
        this.maxScore = currentMaxScore;
        this.score = currentScore;
        this.bestScore = currentScore;
    }

    // setup and createMenus run inside the base constructor and read mode and variant, so they are set first.
    private static short[] storeMode(short[] title, int m, int s) { mode = m; if (m == 2) variant = s; return title; }

    /**
     * Builds the round headings used in mode 0 and, in mode 2, sets currentText from variant. In
     * other modes, or with a variant outside 0 to 6, currentText is not assigned here.
     */
    protected final void setup() {
        short normalGlyphs[] =
        {
            165, 71, 70, 56, -2,
            165, 79, 160, 126
        };
        
        short alternateGlyphs[] =
        {
            165, 71, 136, 66, 130, -2,
            71, 70, 56
        };
        
        short extraGlyphs[] =
        {
            119, 160, 136, 164, 65, -2,
            165, 71, 70, 56
        };
        
        this.normalText = normalGlyphs;
        this.alternateText = alternateGlyphs;
        this.extraText = extraGlyphs;

        short variant0Text[] =
        {
            49, 164, -2,
            127, 163, -2,
            165, 71, 94, 164,
            71, 66, 48, 64
        };
        
        short variant1Text[] =
        {
            49, 164, -2,
            129, 165, 71, 144, 70, 164, 73, -2,
            61, -2,
            165, 71, 164, 79, 126, 165, 69
        };
        
        short variant2Text[] =
        {
            49, 164, -2,
            83, 164, 107, 50, -2,
            165, 71, 136, 164,
            145, 164, 155
        };
        
        short variant3Text[] =
        {
            49, 164, -2,
            165, 127, 137, 68, -2,
            165, 71, 126, 165,
            137, 66, 48, 64
        };
        
        short variant4Text[] =
        {
            49, 164, -2,
            137, 50, -2,
            49, 164, -2,
            83, 48, 60, 69
        };
        
        short variant5Text[] =
        {
            71, 164, -2,
            165, 71, 56, -2,
            165, 71, 164, -2,
            165, 71, 70, 56, -2,
            165, 71, 66, 70, 80, -2,
            165, 71, 136, 84, -2,
            165, 71, 66, 160, 48, 64
        };
        
        short variant6Text[] =
        {
            165, 71, 70, 54, 68, -2,
            111, 72, -2,
            95, 70, 50, -2,
            67, 136, 66, 130, -2,
            61, -2,
            171, 73, -2,
            67, 136, 66, 130, -2,
            61, -2,
            95, 144, 72, -2,
            87, 126, 145, 54, 68
        };

        short variant6ShortText[] =
        {
            165, 71, 70, 54, 68, -2,
            111, 72, -2,
            95, 70, 50, -2,
            67, 136, 66, 130, -2,
            61, -2,
            171, 73, -2,
            67, 136, 66, 130
        };

        if (this.mode == 2) {
            switch (variant) {
                case 0:
                    this.currentText = variant0Text;
                    break;
                case 1:
                    this.currentText = variant1Text;
                    break;
                case 2:
                    this.currentText = variant2Text;
                    break;
                case 3:
                    this.currentText = variant3Text;
                    break;
                case 4:
                    this.currentText = variant4Text;
                    break;
                case 5:
                    this.currentText = variant5Text;
                    break;
                case 6:
                    this.currentText = variant6Text;
                    // Screens narrower than 240 px get the shorter form of the sixth text.
                    if (this.width < 240) {
                        this.currentText = variant6ShortText;
                    }
                    break;
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Rows are rowHeight tall, and the block of three is centred vertically and moved 14 px down
     * on narrow screens: height 320 and rowHeight 40 give startY (320 - 120) / 2 = 100. Mode 3
     * draws three rows. Other modes break at the third, adding only half a row to y before the
     * button.
     */
    protected final void paintContent(Graphics g) {
        Image rowImage = GraphicsUtil.loadImage("/gfx/zi/li.bin");
        Image flipImage = GraphicsUtil.loadImage("/gfx/zi/ar.bin");
        
        rowHeight = rowImage.getHeight();
        startY = (this.height - 3 * rowHeight) / 2;
        
        if (width < 240) {
            startY = startY + 14;
        }
        
        int y = startY;
        
        for (int i=0; i<3; i++) {
            if (mode !=3) {
                if (i == 2) {
                    y = y + rowHeight / 2;
                    break;
                }
            }
            
            if (width < 240) {
                g.drawImage(rowImage, 0, y, Graphics.LEFT | Graphics.TOP);
            } else {
                // Wide screens stretch the row image across the full width; narrow ones draw it
                // unscaled at the left.
                BarUtil.drawHorizontalBar(g, y, 0, width, rowImage, rowImage.getWidth() - 10, 0);
            }
            
            if (i == 0) {
                if (width < 240) {
                    g.drawImage(rowImage, 0, y, Graphics.LEFT | Graphics.TOP);
                } else {
                    BarUtil.drawHorizontalBar(g, y, 0, width, rowImage, rowImage.getWidth() - 10, 0);
                }
            }
            
            g.drawImage(flipImage, width - 14, y + 8, Graphics.LEFT | Graphics.TOP);
            
            y = y + rowHeight;
        }
        
        // The button image is centred 20 px below the last row, and hitArea records its bounds for
        // onPointerPressed.
        if (width >= 240) {
            Image puImage = GraphicsUtil.loadImage("/gfx/zi/pu.bin");
            g.drawImage(puImage, width / 2, y + 20, Graphics.HCENTER | Graphics.TOP);

            hitArea = new Rect((this.width - puImage.getWidth()) / 2, y + 20, puImage.getWidth(), puImage.getHeight());

            if (!lowMemory) {
                extraImage = GraphicsUtil.loadImage("/gfx/zi/pu2.bin");
            }
        }

        short scoreLabel[] =
        {
            153, 94, 130, 165, 131, -2,
            87, 94, 70, 50, 32
        };
        
        short bestScoreLabel[] =
        {
            153, 94, 130, 165, 131, -2,
            83, 160, 70, 50, 32
        };
        
        short maxScoreLabel[] =
        {
            153, 94, 130, 165, 131, -2,
            79, 72, 32
        };
        
        TextRenderer labelFont = FontSet.getInstanceFor(lowMemory ? 14803425 : CalendarScreen2.colorNormal);
        
        // Labels follow the same rows as the numbers in draw: the count first, the bestScore row
        // only in mode 3, then the target.
        int itemY = startY;
        labelFont.paintRightAligned(g, itemY + 5, width - 20, scoreLabel);
        itemY = itemY + rowHeight;
        
        if (mode == 3) {
            labelFont.paintRightAligned(g, itemY + 5, width - 20, bestScoreLabel);
            itemY = itemY + rowHeight;
        }
        
        labelFont.paintRightAligned(g, itemY + 5, width - 20, maxScoreLabel);
    }

    /**
     * Draws the numbers at the left edge over the rows laid out by paintContent, so it relies on
     * the startY and rowHeight set there. Without lowMemory, a darker copy is drawn first, 1 px
     * right and down, under the main numbers.
     */
    public final void draw() {

        super.draw();

        Graphics g = getGraphics();
        
        ColorFactory cs = ColorFactory.forColor(0xffffff);
        TextRenderer shadowFont = (lowMemory) ? FontSet.getInstanceFor(14803425) : ArabicFontRenderer.getInstance(0x4e4e49);

        int y = startY - 3;
        
        if (!lowMemory) {
            if (mode!= 0 && mode!= 1 && mode!= 2) {
                shadowFont.paintLeftAligned(g, y + rowHeight + 5 + 1, 21, shadowFont.stringToGlyphs(String.valueOf(bestScore)));
            } else {
                // Modes 0 to 2 have no bestScore row, so y moves up one row and the target lands
                // on the second row: with startY 100 and rowHeight 40, y becomes 57 and the target
                // shadow is drawn at 57 + 80 + 6 = 143.
                y = y - rowHeight;
            }
            
            shadowFont.paintLeftAligned(g, y + rowHeight + rowHeight + 5 + 1, 21, shadowFont.stringToGlyphs(String.valueOf(maxScore)));
        }

        TextRenderer numberFont = (lowMemory) ? shadowFont : ArabicFontRenderer.getInstance(0xf6dc02);

        y = startY - 3;
        
        // The count goes in the first row through ColorFactory at x 20.
        cs.drawNumber(g, 20, y + 3, score);

        if (mode!= 0 && mode!= 1 && mode!= 2) {
            numberFont.paintLeftAligned(g, y + rowHeight + 5, 20, numberFont.stringToGlyphs(String.valueOf(bestScore)));
        } else {
            y = y - rowHeight;
        }

        numberFont.paintLeftAligned(g, y + rowHeight + rowHeight + 5, 20, numberFont.stringToGlyphs(String.valueOf(maxScore)));

        // The heading is centred between fontSize and startY: fontSize 30, startY 100 and a font
        // height of 20 give y = 30 + (100 - 30 - 20) / 2 = 55.
        int fontSize = (skin == null) ? 30 : skin.spacing;

        if (mode == 0) {
            TextRenderer fontBase = (lowMemory) ? FontSet.getInstanceFor(14803425) : (width < 240) ? FontSet.getInstanceFor(0x4e4e49) : ArabicFont2.getInstanceFor(0x4e4e49);
            
            y = fontSize + (startY - fontSize - fontBase.height) / 2;

            short[] currentText = normalText;
            
            if (selectedOption == 1) {
                currentText = alternateText;
            } else if (selectedOption == 2) {
                currentText = extraText;
            }

            fontBase.paintCentered(g, y, width / 2, currentText);

            // Outside lowMemory, the heading is drawn again 1 px up and left in
            // CalendarScreen2.colorNormal over the darker pass.
            if (!lowMemory) {
                fontBase.setTheme(CalendarScreen2.colorNormal);
                fontBase.paintCentered(g, y - 1, width / 2 - 1, currentText);
            }
        } else if (mode == 2) {
            TextRenderer fontBase = (lowMemory) ? FontSet.getInstanceFor(14803425) : (width < 240) ? FontSet.getInstanceFor(0x4e4e49)
                    : (variant == 6) ? FontSet.getInstanceFor(0x4e4e49)
                    : ArabicFont2.getInstanceFor(0x4e4e49);

            y = fontSize + (startY - fontSize - fontBase.height) / 2;

            fontBase.paintCentered(g, y, width / 2, currentText);

            if (!lowMemory) {
                fontBase.setTheme(CalendarScreen2.colorNormal);
                fontBase.paintCentered(g, y - 1, width / 2 - 1, currentText);
            }
        }

        // Mode 3 draws the same glyphs as the count command's label at y height, using the action
        // bar's renderer and colour.
        if (mode == 3) {
            Theme fontActionBar = ActionBar.textRenderer;
            fontActionBar.setTheme(ActionBar.fontIndex);

            short[] title = {
                115, 66, 164, 127, 117
            };

            fontActionBar.paintCentered(getGraphics(), height, this.width / 2, title);
        }
    }

    /**
     * Mode 3 gets exit, idle, save and load commands, and other modes get exit and count; either
     * way setMenu is given a count item with id 2.
     */
    protected final void createMenus() {
        short countLabel[] =
        {
            115, 66, 164, 127, 117
        };
        
        short exitLabel[] =
        {
            161, 164, 125, 75, 114, 154
        };
        
        short idleLabel[] =
        {
            75, 124, 49, 62, 56, -2,
            55, 164
        };
        
        short saveLabel[] =
        {
            129, 133, 48, 126, 57, -2,
            119, 164, 125, 51
        };
        
        short loadLabel[] =
        {
            161, 126, 75, 114, 154, -2,
            161, 56, -2,
            137, 164, 71, 154, -2,
            129, 133, 48, 126, 57, -2,
            115, 130, 57
        };
        
        // Command id 0 has no case in onItemSelected. Ids 3 and 4 store and restore progress
        // through Settings3.
        if (mode == 3) {
            addCommand(new ActionItem(1, exitLabel), 0);
            addCommand(new ActionItem(0, idleLabel), 1);
            addCommand(new ActionItem(3, saveLabel), 1);
            addCommand(new ActionItem(4, loadLabel), 1);
        } else {
            addCommand(new ActionItem(1, exitLabel), 0);
            addCommand(new ActionItem(2, countLabel), 1);
        }
        
        setMenu(new ActionItem(2, countLabel));
    }

    /**
     * Command 1 leaves for nextState, first storing target and count in mode 3; command 2 counts;
     * command 3 stores target and count; command 4 reloads only the count from Settings3 and keeps
     * the current target.
     */
    public final void onItemSelected(ActionItem command) {

        switch (command.getCommandId()) {

            case 1:
                if (mode == 3) {
                    Settings3.getInstance().save(this.maxScore, this.score);
                }

                canvas.setScreen(nextState);
                break;

            case 2:
                countUp();
                break;

            case 3:
                Settings3.getInstance().save(this.maxScore, this.score);
                break;

            case 4:
                this.score = Settings3.getInstance().count;
                repaint();
                break;
         }
    }

    /**
     * Counts by one only while below the target, flashing extraImage over the button and pausing
     * with Sleeper.sleep(50) before repainting.
     */
    private void countUp() {
        Graphics g;
        
        if (this.score < this.maxScore) {
            this.score = this.score + 1;

            if (extraImage != null) {
                g = getGraphics();
                
                g.drawImage(extraImage, this.width / 2, hitArea.y, Graphics.TOP | Graphics.HCENTER);
                flushScreen();
                Sleeper.sleep(50);
            }

            repaint();
        }

        // In mode 0, reaching the target vibrates for 1000 ms. Unless this is the third round, it
        // then pauses, moves to the next heading and restarts the count at 0 with target 33.
        // Because the count is then 0, the check below fires in mode 0 only for the third round.
        if (this.score == this.maxScore && mode == 0) {

            Display display = Display.getDisplay(Application.instance);
            display.vibrate(1000);
           
            if (this.selectedOption != 2) {
                Sleeper.sleep(1000);
                
                this.selectedOption = this.selectedOption + 1;
                this.score = 0;
                this.maxScore = 33;
                
                repaint();
            }
        }

        // Reaching the target vibrates and shows a message for a pause. Once the target is
        // reached, the increment above is skipped, but each further count repeats this step.
        if (this.score == this.maxScore) {
            Display display = Display.getDisplay(Application.instance);
            display.vibrate(1000);
            showMessage(new short[]{165, 153, 66, 164, 69});
            Sleeper.sleep(2000);
            repaint();
        }
    }

    /**
     * Repeated key events are ignored, and the base screen gets the key first; only keys it leaves
     * unhandled reach the switch.
     */
    public final boolean onKeyEvent(int keyCode, boolean isRepeated) {
        if (isRepeated) {
            return false;
        }
        
        boolean superKey = super.onKeyEvent(keyCode, isRepeated);
        
        if (superKey) {
            return true;
        }
        
        switch (keyCode) {

            // The 5 key counts the same way as command 2.
            case Canvas.KEY_NUM5:
                onHide();
                onItemSelected(new ActionItem(2, null));
                return true;

            default:
                return false;
        }
    }

    /**
     * The base screen handles the press first; otherwise a press inside hitArea counts once.
     */
    public final boolean onPointerPressed(int x, int y) {
        boolean superPointer = super.onPointerPressed(x, y);
        
        if (superPointer) {
            return true;
        }
        
        if (hitArea!= null && hitArea.contains(x, y)) {
            countUp();
            return true;
        }
        
        return false;
    }
}
