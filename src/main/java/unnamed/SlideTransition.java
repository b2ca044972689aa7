package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class SlideTransition {
    /**
     * Animates a vertical move from y toward initialY in two phases. First topBar folds inward as
     * two-pixel stripes from its centre. Then bottomBar unfolds outward while the motion finishes.
     * Each frame repaints the covered strip of newScreenImage underneath.
     */
    public static void slide(Image newScreenImage, Image topBar, Image bottomBar, int i, int amount, int y, int initialY, TransitionListener listener) {
        Graphics graphics = sama.framework.app.AppCanvas.getCanvasGraphics();
        float imageWidth = (float) topBar.getWidth();
        float initialY2 = (float) topBar.getHeight();
        float stripeWidth = imageWidth / 2.0f;
        float currentOffset = 0.0f + stripeWidth;
        int direction = initialY > y ? 1 : -1;
        int finalY = y > initialY ? initialY : y;
        int animationHeight = (int) (((float) Math.abs(y - initialY)) + initialY2);
        if (finalY < 0) {
            finalY = 0;
        }
        // Clamps the repainted strip to the image bounds. finalY is the upper of the two
        // positions, and the height spans the travel plus one bar.
        if (finalY + animationHeight > newScreenImage.getHeight()) {
            animationHeight = newScreenImage.getHeight() - finalY;
        }
        Sleeper s = new Sleeper(300, Math.abs(y - initialY));
        Sleeper s2 = new Sleeper(150, (int) (imageWidth / 2.0f));
        while (s2.running) {
            Sleeper.sleep(10);
            s2.update();
            s.update();
            int newTotalOffset = y + (direction * s.value);
            graphics.drawRegion(newScreenImage, 0, finalY, (int) imageWidth, animationHeight, 0, 0, finalY, 20);
            float remainingWidth = stripeWidth - s2.value;
            if (remainingWidth > 0.0f) {
                // Fewer remaining pixels give a larger step and so fewer stripes. For example,
                // with stripeWidth 60 and 30 pixels remaining, every fourth column is drawn.
                float stripeStep = (stripeWidth * 2.0f) / remainingWidth;
                float offset = 1.0f;
                float shift = 0.0f;
                while (offset < stripeWidth - 1.0f) {
                    graphics.drawRegion(topBar, (int) (stripeWidth - offset), 0, 2, (int) initialY2, 0, (int) (currentOffset - shift), newTotalOffset, 20);
                    offset += stripeStep;
                    shift += 2.0f;
                }
                float offset2 = 1.0f;
                float shift2 = 0.0f;
                while (offset2 < stripeWidth - 1.0f) {
                    graphics.drawRegion(topBar, (int) (stripeWidth + offset2), 0, 2, (int) initialY2, 0, (int) (currentOffset + shift2), newTotalOffset, 20);
                    offset2 += stripeStep;
                    shift2 += 2.0f;
                }
            }
            Application.appViewer.flushGraphics();
        }
        System.gc();
        Sleeper s3 = new Sleeper(150, (int) (imageWidth / 2.0f));
        // Keeps running until both the unfold and the vertical travel finish, then draws bottomBar
        // at its final place.
        while (true) {
            if (s3.running || s.running) {
                Sleeper.sleep(10);
                s3.update();
                s.update();
                int newTotalOffset2 = y + (direction * s.value);
                graphics.drawRegion(newScreenImage, 0, finalY, (int) imageWidth, animationHeight, 0, 0, finalY, 20);
                float remainingWidth2 = s3.value;
                if (remainingWidth2 > 0.0f) {
                    float stripeStep2 = (stripeWidth * 2.0f) / remainingWidth2;
                    float offset3 = 1.0f;
                    float shift3 = 0.0f;
                    while (offset3 < stripeWidth - 1.0f) {
                        graphics.drawRegion(bottomBar, (int) (stripeWidth - offset3), 0, 2, (int) initialY2, 0, (int) (currentOffset - shift3), newTotalOffset2, 20);
                        offset3 += stripeStep2;
                        shift3 += 2.0f;
                    }
                    float offset4 = 1.0f;
                    float shift4 = 0.0f;
                    while (offset4 < stripeWidth - 1.0f) {
                        graphics.drawRegion(bottomBar, (int) (stripeWidth + offset4), 0, 2, (int) initialY2, 0, (int) (currentOffset + shift4), newTotalOffset2, 20);
                        offset4 += stripeStep2;
                        shift4 += 2.0f;
                    }
                }
                Application.appViewer.flushGraphics();
            } else {
                graphics.drawImage(bottomBar, 0, initialY, 20);
                Application.appViewer.flushGraphics();
                System.gc();
                return;
            }
        }
    }
}
