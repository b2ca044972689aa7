/*
 * Plays a bundled audio resource through one Player held in a static field, so only one sound
 * plays at a time across all instances. Each play stops and closes the previous player and builds
 * a new one from the stream. It then realizes the player, sets the volume when a VolumeControl
 * exists, prefetches, sets the loop count and starts it. I/O and media errors are logged as
 * warnings, not thrown.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    private static Player player;

    public final void play(String url, String mime, int volume, int loops) {
        try {
            InputStream is = this.getClass().getResourceAsStream(url);
            // The previous player is stopped and closed before a new one is created.
            stop();
            if (player != null) {
                player.close();
                player = null;
            }
            player = Manager.createPlayer(is, mime);
            // MIDP asks for a MediaException when the type can't be played; some hosts return null.
            if (player == null) throw new MediaException(mime);
            player.realize();
            VolumeControl vc = (VolumeControl) player
                    .getControl("VolumeControl");
            if (vc != null) {
                // VolumeControl clamps levels to the range 0 through 100.
                vc.setLevel(volume);
            }
            player.prefetch();
            // In MMAPI, a loop count of -1 repeats without end.
            player.setLoopCount(loops);
            player.start();
        } catch (IOException ioe) {
            MessageUtil.logWarning("io error");
        } catch (MediaException me) {
            MessageUtil.logWarning("media error");
        }
    }

    public static void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (MediaException me) {
            // A failed stop is only printed; the player stays open until the next play closes it.
            me.printStackTrace();
        }
    }
}
