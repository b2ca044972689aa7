/*
 * Shows six counters stored in Settings2 as PrayerItem rows, with a scrolling banner above the
 * list. Commands 2 and 3 raise or lower the selected row's counter, save Settings2 and update that
 * row; lowering stops at zero. Commands 1, 4 and 7 leave the screen, each after waitWhilePaused,
 * which stops the banner and blocks while paused is true. paused is set through setChecked, and
 * isValid and getValue expose running and the lock. When refreshPending is true, the next onShow
 * rebuilds the rows from Settings2.
 */
package unnamed;

import sama.framework.app.BaseScreen;

public final class PrayerScreen extends FrameScreen implements ValueHolder {

    private final BaseScreen host;
    /**
     * Created once in setupView; onShow starts it unless paused is set.
     */
    private BannerAnimator banner;

    /**
     * running is true only while waitWhilePaused is waiting. paused is written by setChecked and
     * read by onShow and waitWhilePaused.
     */
    private boolean running, paused;

    /**
     * Returned by getValue; waitWhilePaused holds it for the whole wait.
     */
    private Object lock = new Object();

    /**
     * When true, the next onShow rebuilds every row from Settings2 and then clears it.
     */
    public boolean refreshPending;

    private static short[] titleCodes = new short[] { 0x0043, 0x0082, 0x0031, 0x007E, 0x0031, 0x009A, -2, 0x003F, 0x0042, 0x00A4, 0x007D, -2, 0x0053, 0x006A, 0x00A4 };

    public PrayerScreen(BaseScreen host) {
        super(titleCodes, null, (byte) 0);
        this.host = host;
    }

    protected final void setupView(PagedList view) {
        if (banner == null) {
            // Uses the base content area, not the override below, so the 24 px banner sits in the
            // 28 px band that the override reserves above the list.
            Rect clientArea = super.getContentArea();

            FontSet font = new FontSet(CalendarScreen4.textColor);
            Settings settings = Settings.getInstance();
            StringBuffer content = new StringBuffer("\u0627\u0645\u0627\u0645 \u0635\u0627\u062f\u0642 (\u0639\u0644\u06cc\u0647 \u0627\u0644\u0633\u0644\u0627\u0645): \u0634\u0641\u0627\u0639\u062a \u0645\u0627 \u0628\u0647 \u06a9\u0633\u06cc \u06a9\u0647 \u0646\u0645\u0627\u0632 \u0631\u0627 \u0633\u0628\u06a9 \u0628\u0634\u0645\u0627\u0631\u062f \u0646\u0645\u06cc \u0631\u0633\u062f.");

            banner = new BannerAnimator(getGraphics(), new Rect(0, clientArea.y, width, 24), settings.getTitleColor(), content, font, this);
        }

        if (skin != null) {
            skin.onShow();
        }

        Settings2 settings = Settings2.getInstance();

        // The first argument is the itemKind that onItemSelected switches on; each row's order and
        // kind must match its counter field.
        addEntry(new PrayerItem(0, "\u00bb   \u0646\u0645\u0627\u0632 \u0635\u0628\u062d", settings.fajrCount));
        addEntry(new PrayerItem(1, "\u00bb   \u0646\u0645\u0627\u0632 \u0638\u0647\u0631", settings.dhuhrCount));
        addEntry(new PrayerItem(2, "\u00bb   \u0646\u0645\u0627\u0632 \u0639\u0635\u0631", settings.asrCount));
        addEntry(new PrayerItem(3, "\u00bb   \u0646\u0645\u0627\u0632 \u0645\u063a\u0631\u0628", settings.maghribCount));
        addEntry(new PrayerItem(4, "\u00bb   \u0646\u0645\u0627\u0632 \u0639\u0634\u0627", settings.ishaCount));
        addEntry(new PrayerItem(5, "\u00bb   \u0646\u0645\u0627\u0632 \u0622\u06cc\u0627\u062a", settings.ayatCount));
    }

    protected final void createMenus() {
        super.createMenus();

        short[] increaseLabel = new short[] { 0x00A5, 0x0057, 0x007C ,0x00A5, 0x0031, 0x0074 };

        short[] decreaseLabel = new short[] { 0x004F, 0x00A4, 0x0037, 0x0074 };

        short[] settingsLabel = new short[] { 0x0099, 0x003E, 0x0062, 0x0030, 0x0044, -2, 0x0099, 0x005E, 0x0082, 0x00A5, 0x0083 };

        // Ids 3, 2, 4 and 7 map to decrease, increase, settings and password in onItemSelected.
        addItem(new ActionItem(3, decreaseLabel), 1);

        addItem(new ActionItem(2, increaseLabel), 1);

        addItem(new ActionItem(4, settingsLabel), 1);

        short[] passwordLabel = new short[] { 0x0099, 0x003E, 0x0062, 0x0030, 0x0044, -2, 0x004F, 0x0046, 0x0042, 0x0038, -2, 0x005F, 0x00A0, 0x003C, 0x007F };

        addItem(new ActionItem(7, passwordLabel), 1);
    }

    public final void onItemSelected(ActionItem item) {
        Settings2 settings = Settings2.getInstance();

        switch (item.getCommandId()) {
           case 1:
               waitWhilePaused();

               canvas.setScreen(host);
          break;
          case 2:
              // The counter to change is chosen by the selected row's itemKind, 0 to 5.
              switch (currentView.getSelectedItem().itemKind) {
                  case 0:
                      settings.fajrCount += 1;
                      // Saved after every single change, so each step persists at once.
                      settings.save();

                      updateItem(settings.fajrCount);
                    break;
                  case 1:
                      settings.dhuhrCount += 1;
                      settings.save();

                      updateItem(settings.dhuhrCount);
                    break;
                  case 2:
                      settings.asrCount += 1;
                      settings.save();

                      updateItem(settings.asrCount);
                    break;
                  case 3:
                      settings.maghribCount += 1;
                      settings.save();

                      updateItem(settings.maghribCount);
                    break;
                  case 4:
                      settings.ishaCount += 1;
                      settings.save();

                      updateItem(settings.ishaCount);
                    break;
                  case 5:
                      settings.ayatCount += 1;
                      settings.save();

                      updateItem(settings.ayatCount);
                  break;
              }

            // updateView runs only when no full update is pending. repaint still runs either way.
            if (!updateEnabled) {
                currentView.refresh();
            }
            repaint();
            break;
            case 3:
                switch (currentView.getSelectedItem().itemKind) {
                    case 0:
                        // Each decrease is guarded at zero, so this screen never stores a negative
                        // count.
                        if (settings.fajrCount > 0) {
                            settings.fajrCount -=  1;
                            settings.save();

                            updateItem(settings.fajrCount);
                        }
                      break;
                    case 1:
                        if (settings.dhuhrCount > 0) {
                            settings.dhuhrCount -=  1;
                            settings.save();

                            updateItem(settings.dhuhrCount);
                        }
                      break;
                    case 2:
                        if (settings.asrCount > 0) {
                            settings.asrCount -=  1;
                            settings.save();

                            updateItem(settings.asrCount);
                        }
                      break;
                    case 3:
                        if (settings.maghribCount > 0) {
                            settings.maghribCount -=  1;
                            settings.save();

                            updateItem(settings.maghribCount);
                        }
                      break;
                    case 4:
                        if (settings.ishaCount > 0) {
                            settings.ishaCount -=  1;
                            settings.save();

                            updateItem(settings.ishaCount);
                        }
                      break;
                    case 5:
                        if (settings.ayatCount > 0) {
                            settings.ayatCount -=  1;
                            settings.save();

                            updateItem(settings.ayatCount);
                        }
                    break;
                   }

                if (!updateEnabled) {
                    currentView.refresh();
                }
                repaint();
                break;
            case 4:
               // The next screen receives this screen as its host.
               waitWhilePaused();

               canvas.setScreen(new SettingsScreen(this));
          break;
          case 7:
                 waitWhilePaused();

                canvas.setScreen(new PasswordScreen(this));
          break;
         }
      }

    private void addEntry(ListItem item) { addItem(item); }

    /**
     * Writes the new count into the selected row only; it expects that row to be a PrayerItem.
     */
    private void updateItem(int value) {
        PrayerItem row = (PrayerItem) currentView.getSelectedItem();
        row.setValue(value);
    }

    /**
     * Moves the list down 28 px below the banner; for example, y 20 and height 280 become y 48 and
     * height 252.
     */
    protected final Rect getContentArea() {
        Rect clientArea = new Rect(super.getContentArea());
        clientArea.y += 28;
        clientArea.height -= 28;

        return clientArea;
    }

    /**
     * True only while waitWhilePaused is blocking.
     */
    public final boolean isValid() {
        return running;
    }

    public final void setChecked(boolean state) {
        paused = state;
    }

    /**
     * Restarts the banner unless paused, then rebuilds the rows if refreshPending is set.
     */
    public final void onShow() {
        super.onShow();

        if (!paused) {
            banner.start();
        }

        if (refreshPending) {
            // Cleared first so that re-adding the six rows does not duplicate them.
            currentView.clearItems();

            Settings2 settings = Settings2.getInstance();

            addEntry(new PrayerItem(0, "\u00bb   \u0646\u0645\u0627\u0632 \u0635\u0628\u062d", settings.fajrCount));
            addEntry(new PrayerItem(1, "\u00bb   \u0646\u0645\u0627\u0632 \u0638\u0647\u0631", settings.dhuhrCount));
            addEntry(new PrayerItem(2, "\u00bb   \u0646\u0645\u0627\u0632 \u0639\u0635\u0631", settings.asrCount));
            addEntry(new PrayerItem(3, "\u00bb   \u0646\u0645\u0627\u0632 \u0645\u063a\u0631\u0628", settings.maghribCount));
            addEntry(new PrayerItem(4, "\u00bb   \u0646\u0645\u0627\u0632 \u0639\u0634\u0627", settings.ishaCount));
            addEntry(new PrayerItem(5, "\u00bb   \u0646\u0645\u0627\u0632 \u0622\u06cc\u0627\u062a", settings.ayatCount));

            refreshPending = false;

            currentView.refresh();
        }
    }

    /**
     * The action bar is redrawn only when painting is enabled and it exists. The display is
     * flushed only once a view exists.
     */
    public final void repaint() {
        if (paintEnabled && actionBar != null) {
            actionBar.redraw();
        }
        draw();

        if (currentView != null) {
            canvas.flushGraphics();
        }
    }

    public final Object getValue() {
        return lock;
    }

    /**
     * Stops the banner, then holds lock and polls every 10 ms until paused is false. running stays
     * true during the wait.
     */
    private void waitWhilePaused() {
        banner.stop();

        running = true;

        synchronized (lock) {
            while (paused) {
                Sleeper.sleep(10);
            }
            running = false;
        }
    }
}
