/*
 * Shows four panels and opens a different screen for each when the select command fires.
 * onViewCreated adds the panels, and the order it adds them in fixes the focusIndex values
 * onItemSelected dispatches on. When ReminderStore.storeDisabled is set, every panel except the
 * first shows a message screen instead. A pointer release that selects the already focused panel
 * passes actionBar's back item to onItemSelected.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.TextScreen;

public final class MainMenuScreen3 extends GameScreen2 {

  /**
   * Shown by command 0.
   */
  private final BaseScreen backScreen;

  /**
   * Glyph codes for the title, the same codes as iconScreenLabel.
   */
  private static short[] titleCodes = new short[] { 129, 79, 126, -2, 115, 66, 164, 127 };

  public MainMenuScreen3(BaseScreen returnScreen) {
    super(titleCodes, null, (byte) 0);
    this.backScreen = returnScreen;
  }

  protected final void onViewCreated(ColorSetB newView) {
    short[] tasbihLabel = new short[] {
        153, 118, 160, 48, 136, 164, 155, -2, 137, 106, 126, 155, -2, 125, 55, 126, 165, -2,
        19, 119, 70, 164, 69, -2, 165, 71, 70, 56, -2, 95, 70, 48, 54, 164, 20
    };
    short[] iconScreenLabel = new short[] {
        129, 79, 126, -2, 115, 66, 164, 127
    };
    short[] weekdayZikrsLabel = new short[] {
        129, 79, 126, 55, 164, 51, -2, 165, 49, 164, 69, -2, 55, 86, 152, 56
    };
    short[] counterLabel = new short[] {
        129, 79, 126, -2, 115, 66, 164, 127, -2, 161, 164, -2, 165, 67, 78, 164, 65, -2, 137,
        86, 100, -2, 153, 94, 130, 165, 131
    };

    // skin.icon goes to every panel as its image; with no skin it is null.
    Image bgImg = (skin == null) ? null : skin.icon;
    // The add order sets the indices onItemSelected switches on: tasbihLabel is 0, weekdayZikrsLabel is 1,
    // iconScreenLabel is 2 and counterLabel is 3.
    newView.add(new InfoPanel(newView, "/frm/o_zikr.png", tasbihLabel, null, bgImg));
    newView.add(new InfoPanel(newView, "/frm/o_zikr.png", weekdayZikrsLabel, null, bgImg));
    newView.add(new InfoPanel(newView, "/frm/o_zikr.png", iconScreenLabel, null, bgImg));
    newView.add(new InfoPanel(newView, "/frm/o_zikr.png", counterLabel, null, bgImg));

  }

  /**
   * Back (id 0) goes to slot 0 and select (id 1) to slot 1; setMenu gets a separate item with the
   * same id 1, so the default soft key also reaches case 1.
   */
  protected final void createMenus() {
    short[] selectLabel = new short[] {
        165, 63, 152, 132, 164, 163
    };
    short[] backLabel = new short[] { 161, 164, 125, 75, 114, 154 };

    addCommand(new ActionItem(0, backLabel), 0);
    addCommand(new ActionItem(1, selectLabel), 1);

    setMenu(new ActionItem(1, selectLabel));
  }

  public final void onItemSelected(ActionItem command) {
    switch (command.getCommandId()) {
      case 0: { // BACK
        canvas.setScreen(backScreen);
        break;
      }
      case 1: {
        // Cast taken before the storage check; only cases 0, 2 and 3 use its symbols.
        InfoPanel panel = (InfoPanel) view.getSelectedPanel();

        // Panel 0 opens regardless of storeDisabled; any other focus shows MESSAGE32 and returns.
        if (view.focusIndex != 0
            && ReminderStore.storeDisabled) {
          short[] MESSAGE32 = new short[] {
              165, 49, 64, -2, 165, 67, 78, 164, 65, -2, 131, 127, -2, 63, 118, 132, 56, -2,
              79, 164, 67, 72, -2, 63, 126, 69, -2, 165, 87, 124, 165, 127, -2, 63, 74, 164, 127,
              -2, 67, 60, 145, 60, 131, -2, 67, 50, -2, 161, 164, 115, 130, 23
          };
          Image bgImage = skin == null ? null : skin.getImage();
          paintTo(bgImage);
          canvas.setScreen(new TextScreen(
              bgImage, this, null, true, MESSAGE32,
              null, 110, null).getForm());
          return;
        }

        switch (view.focusIndex) {
          case 0: {
            canvas.setScreen(
                new PlayScreen(
                    panel.symbols,
                    this,
                    0,
                    34,
                    0));
            break;
          }
          case 1: {
            canvas.setScreen(new SubMenuScreen(this));
            break;
          }
          case 2: {
            canvas.setScreen(new IconScreen(this, panel.symbols));
            break;
          }
          case 3: {

            // Settings3.mode picks the screen: 0 opens MenuScreen7 and any other value
            // MenuScreen9, both given the panel's symbols.
            Settings3 settings = Settings3.getInstance();
            if (settings.mode == 0)
              canvas
                  .setScreen(new MenuScreen7(this, panel.symbols));
            else
              canvas
                  .setScreen(new MenuScreen9(this, panel.symbols));

            break;
          }
        }
      }
    }
  }

  /**
   * Page and focus are saved before the superclass handles the release, so a tap on the panel
   * already focused can be told apart from one that moves the focus; only the former acts and
   * returns true.
   */
  public final boolean onPointerReleased(int x, int y) {
    int oldR = view.pageIndex;
    int oldC = view.focusIndex;
    super.onPointerReleased(x, y);
    if (view.selectAt(x, y)) {
      if (view.pageIndex == oldR && view.focusIndex == oldC) {
        onHide();
        onItemSelected(actionBar.getBackItem());
        return true;
      }

    }

    return false;
  }

}
