package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import sama.framework.app.StorageUtil;

/**
 * Process-wide image cache keyed by icon name with no eviction, so every loaded icon stays in
 * memory.
 */
public final class IconCache
{
    private static Hashtable cache = new Hashtable();

    /**
     * Loads an icon from the storage path under /icons with a .png suffix. A failed load is not
     * cached, so later calls retry.
     */
    public static Image loadIcon(final String name)
    {
        if (cache.get(name) != null)
        {
            return (Image)cache.get(name);
        }
        try
        {
            final Image img = Image.createImage(StorageUtil.getResourcePath("/icons/" + name + ".png"));
            cache.put(name, img);
        }
        catch (IOException ex)
        {
        	// a missing icon leaves no cache entry, so null is returned
        }
        return (Image)cache.get(name);
    }

    /**
     * Loads through GraphicsUtil on a miss and ignores the flag. If the loader returns null,
     * Hashtable.put throws a NullPointerException.
     */
    public static Image loadIconCached(final String name, final boolean unused)
    {
        if (cache.get(name) != null)
        {
            return (Image)cache.get(name);
        }
        
        final Image img = GraphicsUtil.loadImage(name);
        cache.put(name, img);
        
        return (Image)cache.get(name);
    }
}
