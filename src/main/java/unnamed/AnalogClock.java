/*
 * Draws an analog clock over a face image on the shared canvas graphics, using a background thread
 * that repaints whenever the seconds value changes. The constructor takes the center, radius and
 * hand lengths from the given area. start runs run on a new thread, and stop sets a request flag
 * and then polls until run clears running. On each new second the second hand is drawn half a step
 * ahead, held for 30 ms, then drawn in place, and the canvas is flushed after each draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public final class AnalogClock implements Runnable {
    private final Image face;
    private final Rect bounds;
    private Graphics graphics;
    private int centerX, centerY, radius, secondLength, minuteLength, hourLength;
    /**
     * Volatile because these flags are written by the caller of start/stop and read by the update
     * thread, and the other way round.
     */
    private volatile boolean running, stopRequested;

    public AnalogClock(Image clockFace, Rect area) {
        face = clockFace;
        bounds = area;
        graphics = AppCanvas.getCanvasGraphics();

        centerX = area.x + (area.width / 2);
        centerY = area.y + (area.height / 2);
        // The radius comes from the width alone, so a non-square area still gets a circle sized by
        // its width; Rect(10,20,100,80) gives center (60,60) and radius 50.
        radius = area.width / 2;

        // Hands are shortened by 5 pixels on small screens.
        if (Application.skin.enabled) {
            radius -= 5;
        }

        /*
         * Scale hand lengths relative to clock radius
         */
        secondLength = radius - 8;
        minuteLength = radius - 10;
        // With radius 50 the hands are 42, 40 and 34 pixels; with the skin enabled the radius is
        // 45 and they are 37, 35 and 29.
        hourLength = radius - 16;
    }

    public final void start() {
        // A second start while running is ignored. running is set before the thread starts, so an
        // immediate stop still waits for it.
        if (running) return;

        running = true;
        Thread updateThread = new Thread(this);
        updateThread.start();
    }

    public final void stop() {
        stopRequested = true;

        // Blocks the caller until run exits, which can take about a second because run sleeps 1000
        // ms after each draw.
        while (running) {
            Sleeper.sleep(10);
        }

        // Cleared so that a later start does not exit at once.
        stopRequested = false;
    }

    @Override
    public final void run() {
        try {
            // Because this starts at 0, if the first check lands on second 0 nothing is drawn
            // until the seconds value changes.
            long lastSecond = 0;

            while (!stopRequested) {
                long seconds = DateUtil.getTimeMillis() / 1000;
                long currentSecond = seconds % 60;

                if (lastSecond != currentSecond) {
                    lastSecond = currentSecond;

                    /* Flash effect on second hand */
                    drawClock(graphics, 0.5);
                    Thread.sleep(30);
                    drawClock(graphics, 0);
                    // Between changes the loop polls the time again without sleeping.
                    Sleeper.sleep(1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached after an exception, so stop does not wait forever after a failure.
        running = false;
    }

    private void drawClock(Graphics g, double offset) {
        long seconds = DateUtil.getTimeMillis() / 1000;

        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long currentSecond = seconds % 60;

        bounds.drawClipped(g, face);

        g.setColor(Settings.getInstance().getSeparatorColor());

        /* Hour hand */
        long currentHour = hours % 12;
        // Angles count counterclockwise from 3 o'clock, so 90 minus the clockwise degrees puts 12
        // at the top, and y is subtracted because screen y grows downward. The hour hand steps in
        // minute-sized units: at 3:36 the value is 15 + 36/12 = 18, giving 108 degrees clockwise,
        // or -18 degrees.
        double angle = (90 - ((currentHour * 5) + (minutes / 12)) * 6) * Math.PI / 180;
        g.drawLine(centerX, centerY, centerX + (int) (hourLength * Math.cos(angle)),
                centerY - (int) (hourLength * Math.sin(angle)));
        // Draw thicker
        g.drawLine(centerX, centerY + 1, centerX + (int) (hourLength * Math.cos(angle)),
                centerY + 1 - (int) (hourLength * Math.sin(angle)));

        /* Minute hand */
        angle = (90 - minutes * 6) * Math.PI / 180;
        g.drawLine(centerX, centerY, centerX + (int) (minuteLength * Math.cos(angle)),
                centerY - (int) (minuteLength * Math.sin(angle)));
        // Draw thicker
        g.drawLine(centerX, centerY + 1, centerX + (int) (minuteLength * Math.cos(angle)),
                centerY + 1 - (int) (minuteLength * Math.sin(angle)));

        /* Second hand */
        g.setColor(16750080);
        // An offset of 0.5 turns the hand a further 3 degrees, half a second.
        angle = (90 - (currentSecond + offset) * 6) * Math.PI / 180;
        g.drawLine(centerX, centerY, centerX + (int) (secondLength * Math.cos(angle)),
                centerY - (int) (secondLength * Math.sin(angle)));

        // Second hand tail
        angle = (90 - ((currentSecond * 6) + 180)) * Math.PI / 180;
        g.drawLine(centerX, centerY, centerX + (int) (6 * Math.cos(angle)), centerY - (int) (6 * Math.sin(angle)));
        g.drawLine(centerX, centerY + 1, centerX + (int) (6 * Math.cos(angle)), centerY + 1 - (int) (6 * Math.sin(angle)));

        AppCanvas.flushCanvas();
    }
}
