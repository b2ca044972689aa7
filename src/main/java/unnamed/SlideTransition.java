/*
 * Plays a blocking bar transition on the canvas: a bar travels from y toward initialY while the
 * topBar image folds into its centre and bottomBar then unfolds from it. Each frame restores the
 * band of newScreenImage that the bar crosses, draws the bar as 2-pixel slices and flushes. The
 * first loop runs until the fold Sleeper stops, and the second until both the unfold and travel
 * Sleepers stop. Finally bottomBar is drawn whole at initialY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class SlideTransition {
    public static void slide(Image newScreenImage, Image topBar, Image bottomBar, int duration, int amount, int y, int initialY, TransitionListener listener) {
        Graphics graphics = sama.framework.app.AppCanvas.getCanvasGraphics();
        float imageWidth = topBar.getWidth();
        float barHeight = topBar.getHeight();
        float stripeWidth = imageWidth / 2.0f;
        float currentOffset = 0.0f + stripeWidth;
        // finalY is the top of the band the bar sweeps: the smaller of the two y values, clamped
        // at 0. animationHeight covers the travel plus one bar height and is cut at the image
        // bottom. For example, y=100, initialY=40 and a 20-pixel bar give a band starting at 40
        // with height 80.
        int direction = initialY > y ? 1 : -1;
        int finalY = y > initialY ? initialY : y;
        int animationHeight = (int) (Math.abs(y - initialY) + barHeight);
        if (finalY < 0) {
            finalY = 0;
        }
        if (finalY + animationHeight > newScreenImage.getHeight()) {
            animationHeight = newScreenImage.getHeight() - finalY;
        }
        Sleeper travel = new Sleeper(300, Math.abs(y - initialY));
        Sleeper fold = new Sleeper(150, (int) (imageWidth / 2.0f));
        while (fold.running) {
            Sleeper.sleep(10);
            fold.update();
            travel.update();
            int barY = y + (direction * travel.value);
            graphics.drawRegion(newScreenImage, 0, finalY, (int) imageWidth, animationHeight, 0, 0, finalY, Graphics.TOP | Graphics.LEFT);
            float remainingWidth = stripeWidth - fold.value;
            if (remainingWidth > 0.0f) {
                // The step over source columns is the full width divided by the width still left,
                // so fewer slices are drawn as the fold grows. For example, a 240-wide bar has a
                // half width of 120, and with 60 left the step is 4. That gives about 30 slices
                // per side, each placed 2 pixels further from the centre, which squeezes the bar
                // toward the middle.
                float stripeStep = (stripeWidth * 2.0f) / remainingWidth;
                float leftOffset = 1.0f;
                float leftShift = 0.0f;
                while (leftOffset < stripeWidth - 1.0f) {
                    graphics.drawRegion(topBar, (int) (stripeWidth - leftOffset), 0, 2, (int) barHeight, 0, (int) (currentOffset - leftShift), barY, Graphics.TOP | Graphics.LEFT);
                    leftOffset += stripeStep;
                    leftShift += 2.0f;
                }
                float rightOffset = 1.0f;
                float rightShift = 0.0f;
                while (rightOffset < stripeWidth - 1.0f) {
                    graphics.drawRegion(topBar, (int) (stripeWidth + rightOffset), 0, 2, (int) barHeight, 0, (int) (currentOffset + rightShift), barY, Graphics.TOP | Graphics.LEFT);
                    rightOffset += stripeStep;
                    rightShift += 2.0f;
                }
            }
            Application.appViewer.flushGraphics();
        }
        System.gc();
        Sleeper unfold = new Sleeper(150, (int) (imageWidth / 2.0f));
        while (true) {
            if (unfold.running || travel.running) {
                Sleeper.sleep(10);
                unfold.update();
                travel.update();
                int barY = y + (direction * travel.value);
                graphics.drawRegion(newScreenImage, 0, finalY, (int) imageWidth, animationHeight, 0, 0, finalY, Graphics.TOP | Graphics.LEFT);
                float unfoldedWidth = unfold.value;
                if (unfoldedWidth > 0.0f) {
                    // Mirrors the fold using the growing width, so the step shrinks and the drawn
                    // bar widens back to full size.
                    float stripeStep = (stripeWidth * 2.0f) / unfoldedWidth;
                    float leftOffset = 1.0f;
                    float leftShift = 0.0f;
                    while (leftOffset < stripeWidth - 1.0f) {
                        graphics.drawRegion(bottomBar, (int) (stripeWidth - leftOffset), 0, 2, (int) barHeight, 0, (int) (currentOffset - leftShift), barY, Graphics.TOP | Graphics.LEFT);
                        leftOffset += stripeStep;
                        leftShift += 2.0f;
                    }
                    float rightOffset = 1.0f;
                    float rightShift = 0.0f;
                    while (rightOffset < stripeWidth - 1.0f) {
                        graphics.drawRegion(bottomBar, (int) (stripeWidth + rightOffset), 0, 2, (int) barHeight, 0, (int) (currentOffset + rightShift), barY, Graphics.TOP | Graphics.LEFT);
                        rightOffset += stripeStep;
                        rightShift += 2.0f;
                    }
                }
                Application.appViewer.flushGraphics();
            } else {
                graphics.drawImage(bottomBar, 0, initialY, Graphics.TOP | Graphics.LEFT);
                Application.appViewer.flushGraphics();
                System.gc();
                return;
            }
        }
    }
}
