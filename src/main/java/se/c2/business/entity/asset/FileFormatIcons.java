/*
 * Maps a file family name to an icon image on the classpath. The FileFormatsIcons properties are
 * obtained through a LazyCache supplier, and each lookup opens the named file under /icons,
 * falling back to unknown.png for unlisted families.
 */
package se.c2.business.entity.asset;

import com.google.common.base.Supplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import se.c2.util.cache.LazyCache;

public class FileFormatIcons
{
  public static final String ICON_PROPERTIES = "FileFormatsIcons";

  private static final LazyCache<Properties> properties = new LazyCache<Properties>(new Supplier<Properties>()
  {
    @Override
    public Properties get()
    {
      try
      {
        Properties properties = new Properties();
        InputStream inputStream = FileFormatIcons.class.getResourceAsStream("/" + ICON_PROPERTIES + ".properties");
        properties.load(inputStream);
        return properties;
      }
      catch (IOException ex)
      {
        throw new RuntimeException("Failed to load properties.", ex);
      }
    }
  });

  private FileFormatIcons()
  {
  }

  public static InputStream getIcon(String familyName)
  {
    // The caller must close the returned stream, which is null when no such icon resource exists.
    return FileFormatIcons.class.getResourceAsStream("/icons/" + properties.get().getProperty(familyName, "unknown.png"));
  }
}
