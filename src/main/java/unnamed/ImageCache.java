/*
 * Caches images in one static table so each is created once. getImage builds a resource path from
 * a short name, while getImageByPath uses the name itself as the path.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.StorageUtil;

public final class ImageCache {
   /**
    * Keys from both methods share this table, so an equal key from either method returns whichever
    * image was stored first.
    */
   private static Hashtable cache = new Hashtable();

   public static Image getImage(String name) {
      if (cache.get(name) != null) {
         return (Image)cache.get(name);
      } else {
         try {
            if (Application.hasLowMemory)
               System.out.println(">loading..." + name);
            Image loaded = Image.createImage(StorageUtil.getResourcePath("/images/" + name + ".png"));
            cache.put(name, loaded);
         } catch (IOException ignored) {
         }

         // A failed load stores nothing and returns null, so the next call tries again.
         return (Image)cache.get(name);
      }
   }

   public static Image getImageByPath(String name) {
      if (cache.get(name) != null) {
         return (Image)cache.get(name);
      } else {
         try {
            if (Application.hasLowMemory)
               System.out.println("loading..." + name);
            Image loaded = Image.createImage(name);
            cache.put(name, loaded);
         } catch (IOException ignored) {
         }

         // Same retry rule as getImage: null is returned and nothing is cached on failure.
         return (Image)cache.get(name);
      }
   }
}
