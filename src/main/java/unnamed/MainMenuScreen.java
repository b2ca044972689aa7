/*
 * Main menu screen. A singleton picks a lighter MenuScreen5 on low-memory devices. The first full
 * draw builds a cached background with a top bar, a clock box, a horizontal menu picker and a date
 * wheel; later draws repaint from that cache. Keys and pointer presses move either the picker or
 * the date wheel, and a selection opens the screen tied to the picker's current index. onShow
 * starts the clock and a renderer thread, and onHide stops the clock, halts the picker and waits
 * for the date wheel.
 */
package unnamed;

import app.NegarApp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.BaseScreen;
import sama.framework.app.ChoiceScreen;
import sama.framework.app.FinishListener;

public class MainMenuScreen
  extends BaseScreen2
  implements Tickable, FinishListener
{
  /**
   * Typed as BaseScreen because it may hold a MenuScreen5.
   */
  private static BaseScreen instance = null;
  private ScrollPicker menuPanel;
  private AnalogClock clock;
  /**
   * The clock box rectangle; it is right-aligned in drawContent and passed to AnalogClock.
   */
  Rect labelBounds;
  /**
   * Top bar height, reduced by 17 when display.enabled; it sets where the date wheel starts.
   */
  int menuHeight;
  int scrollOffset;
  private DateWheel dateWheel;
  
  /**
   * The low-memory check happens only on creation; reset clears the instance so the next call
   * checks it again.
   */
  public static BaseScreen getInstance() {
    if (instance == null) {
      if (Application.hasLowMemory) {
        instance = new MenuScreen5();
      } else {
        instance = new MainMenuScreen();
      }
    }
    return instance;
  }
  
  public static void reset() {
    instance = null;
  }
  
  public MainMenuScreen() {
    super(NegarApp.skin, true);
  }
  
  protected final void drawContent(Graphics g)
  {
    viewHeight = fullHeight;
    
    // Picker top sits 33 pixels above the bottom, or 25 when display.enabled.
    int scrollerY = viewHeight - 33;
    if (display.enabled) {
      scrollerY = viewHeight - 25;
    }
    // Each drawContent builds a fresh picker, replacing the old one and its items.
    menuPanel = new ScrollPicker(
      g, "/gfx/ma/m/", cachedImage, scrollerY, this);
    
    short[] calendarLabel = { 153, 82, 60, 49, 68 };
    short[] accountsLabel = { 67, 130, 49, 126, 49, 154, -2, 67, 164, 71, 50 };
    short[] aboutLabel = { 171, 163, -2, 61, -2, 55, 60, 165 };
    short[] helpLabel = { 83, 160, 70, 56, -2, 63, 66, 164 };
    short[] scoreScreenLabel = { 165, 67, 78, 164, 63, 164, 155 };
    short[] optionsLabel = { 153, 62, 98, 48, 66, 164, 155 };
    short[] guideLabel = { 127, 165, 55, 62, 66, 164 };
    short[] contactLabel = { 165, 127, 153, 160, 164, 105, -2, 161, 164, -2, 67, 164 };
    short[] introLabel = { 131, 127, 161, 164, 127, 57, -2, 23, 23, 23 };
    short[] quitLabel = { 133, 126, 61, 147 };
    
    // onItemSelected switches on the picker's selected position, so the order of these calls fixes
    // which screen each item opens; the string arguments are not those positions.
    menuPanel.addItem(calendarLabel, "0");
    menuPanel.addItem(accountsLabel, "1");
    menuPanel.addItem(aboutLabel, "4");
    menuPanel.addItem(helpLabel, "5");
    menuPanel.addItem(scoreScreenLabel, "6");
    menuPanel.addItem(optionsLabel, "7");
    menuPanel.addItem(guideLabel, "8");
    menuPanel.addItem(contactLabel, "9");
    menuPanel.addItem(introLabel, "10");
    menuPanel.addItem(quitLabel, "11");
    
    Image topBarImage = GraphicsUtil.loadImage("/gfx/ma/to.bin");
    if (display.enabled) {
      // When display.enabled, the top bar starts 18 pixels left of the screen edge.
      BarUtil.drawHorizontalBar(
        g, -18, 0, screenWidth, topBarImage, 0, 0);
    } else {
      BarUtil.drawHorizontalBar(
        g, 0, 0, screenWidth, topBarImage, 0, 0);
    }
    menuHeight = topBarImage.getHeight();
    
    if (display.enabled) {
      menuHeight -= 17;
    }
    
    Image labelBoxImage;
    if (display.enabled) {
      labelBoxImage = GraphicsUtil.loadImage("/gfx/ma/cls.bin");
    } else {
      labelBoxImage = GraphicsUtil.loadImage("/gfx/ma/cl.bin");
    }
    labelBounds = new Rect(
      0, 0, labelBoxImage.getWidth(), labelBoxImage.getHeight());
    
    int margin = 10;
    if (display.enabled) {
      margin = 5;
    }
    // Right-aligned with a margin: for screenWidth 240, box width 80 and margin 10, x is 150 and y
    // is 10.
    labelBounds.x += screenWidth - labelBounds.width - margin;
    labelBounds.y += margin;
    g.drawImage(labelBoxImage, labelBounds.x, labelBounds.y, Graphics.TOP | Graphics.LEFT);
    

    if (!display.enabled) {
      // This shift comes after the box is drawn, so it moves only the clock, not the box image.
      labelBounds.x += 3;
    }
    clock = new AnalogClock(cachedImage, labelBounds);
  }
  
  public final void draw() {
    // Cleared at once, so later draws take the cheap path below until the flag is set again.
    if (updateEnabled) {
      updateEnabled = false;
      Graphics g = cachedImage.getGraphics();
      // The backdrop is copied into the cache first, and every content layer is drawn over it.
      g.drawRegion(display.backdrop, 
        0, 0, screenWidth, fullHeight, 
        0, 0, 0, Graphics.TOP | Graphics.LEFT);
      drawContent(g);
      flushScreen();
      // Missed alarms are fired and the next one scheduled only on a full rebuild, after the
      // screen is flushed.
      AlarmScheduler.getInstance().fireMissedAlarms();
      AlarmScheduler.getInstance().scheduleNext();
      EffectManager.getInstance().reset();
      
      // dateWheel is first built here, so key or pointer input before the first full draw would
      // hit a null.
      int softKeyY = menuHeight + (display.enabled ? -4 : 10);
      // For example, with display disabled, menuHeight 60 and listTop 280, the wheel starts at y
      // 70 with height 263.
      int softKeyH = menuPanel.listTop - 10 - (display.enabled ? 4 : 7);
      dateWheel = new DateWheel(softKeyY, softKeyH, cachedImage);
      return;
    }
    
    // Cheap path: copy the cache, then paint the picker items and, on top, the selected item.
    Graphics g = getGraphics();
    g.drawImage(cachedImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    menuPanel.paintItems();
    menuPanel.drawItemAt(menuPanel.selectedIndex);
    if (dateWheel != null) {
      dateWheel.redraw();
    }
  }
  
  protected final void drawTip(Graphics g) {}
  
  public final boolean onKeyEvent(int key, boolean longPress) {
    // Runs before the superclass sees the key, so scrolling and the date wheel stop even for keys
    // the superclass consumes.
    releaseViews();
    if (super.onKeyEvent(key, longPress)) {
      return true;
    }
    switch (key) {
    // Each negative code shares a branch with a number key: 2 and 8 drive the date wheel, 4 and 6
    // the picker, and 5 opens the selection.
    case -1: 
    case Canvas.KEY_NUM2: 
      dateWheel.moveUp(longPress);
      break;
    case -2: 
    case Canvas.KEY_NUM8: 
      dateWheel.moveDown(longPress);
      break;
    case -3: 
    case Canvas.KEY_NUM4: 
      menuPanel.scrollPrevious();
      break;
    case -4: 
    case Canvas.KEY_NUM6: 
      menuPanel.scrollNext();
      break;
    case -7: 
    case Canvas.KEY_NUM5: 
      update();
      break;
    default: 
      return false;
    }
    return true;
  }

  public final void onItemSelected(ActionItem command)
  {
    switch (menuPanel.selectedIndex) {
    case 2:  
      drawCenteredBox();
      canvas.setScreen(new AboutScreen());
      break;
    case 1:  
      // An empty stored password opens AccountListener and returns; otherwise MenuScreen opens
      // with 0.
      if (Settings.getInstance().getPassword().length() == 0) {
        canvas.setScreen(new AccountListener(this));
        return;
      }
      canvas.setScreen(new MenuScreen(this, 0));
      break;
    case 4:  
      canvas.setScreen(new ScoreScreen(this));
      break;
    case 6:  
      canvas.setScreen(new app.HelpScreen(this));
      break;
    case 0:  
      // Like case 2, this calls drawCenteredBox before switching screens.
      drawCenteredBox();
      canvas.setScreen(
        new CalendarScreen2(dateWheel.getSelectedDate()));
      break;
    case 3:  
      canvas.setScreen(new HelpScreen(this));
      break;
    case 5:  
      canvas.setScreen(new OptionsScreen(this));
      break;
    case 7:  
      canvas.setScreen(new ProfileScreen(this));
      break;
    case 10:  
      Application.hide();
      break;
    case 8:  
      canvas.setScreen(new IntroScreen2(this));
      break;
    case 9:  
      // While the store is disabled, the current screen is drawn into a temporary image that backs
      // a ChoiceScreen given this screen as well; onFinished here quits the application.
      if (ReminderStore.storeDisabled) {
        Image screenshot = display.getTempImage();
        drawToImage(screenshot);
        canvas.setScreen(new ChoiceScreen(
          screenshot, this, this, false).getForm());
        return;
      }
      canvas.setScreen(new MenuScreen8(this));
    }
  }

  protected final void initLabels()
  {
    setMenu(new ActionItem(0, null));
  }
  
  public final void onHide() {
    // The clock, picker and date wheel are stopped before the superclass hides.
    clock.stop();
    releaseViews();
    super.onHide();
  }
  
  private void releaseViews() {
    if (menuPanel != null) {
      menuPanel.stopScroll();
    }
    if (dateWheel != null) {
      dateWheel.stopAndWait();
    }
  }
  
  public final void onShow() {
    super.onShow();
    clock.start();
    // Each show starts a new ScreenRenderer thread on this screen.
    new Thread(new ScreenRenderer(this)).start();
  }
  
  protected final void onResumeFromPause() {
    super.onResumeFromPause();
    initLabels();
  }
  
  public final void onFinished(Object data) {
    Application.quitApp();
  }
  
  public final void update() {
    // Hides first, then dispatches on selectedIndex alone, which is why null is enough as the
    // command.
    onHide();
    onItemSelected(null);
  }
  
  protected final void layoutContent() {}
  
  public final void onSelection(SimpleDate date)
  {
    dateWheel.setDate(date);
  }
  
  public final boolean onPointerPressed(int x, int y) {
    // Presses go first to the superclass, then to the picker, then to the date wheel; a press
    // handled by the date wheel still returns false.
    if (super.onPointerPressed(x, y)) {
      return true;
    }
    if (menuPanel.handlePointer(x, y)) {
      return true;
    }
    dateWheel.handlePress(x, y);
    return false;
  }
}
