/*
 * Represents a file format as a code plus a display name, with every instance held in the shared
 * "Format" cache keyed by code. The cache is filled lazily from the dot-free keys of the
 * FormatsOfEachFamily resource the first time getInstance or getFormatByName finds it empty. After
 * that, both methods read it without the lock.
 */
package se.c2.business.entity.asset.family;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheFactory;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

public class Format implements Serializable, Cacheable{

  private static final long serialVersionUID = 1L;

  private static final String RESOURCE_NAME = "Format";
  public static final String PICTURE = "PICTURE";

  
  private final String format;

  
  private String formatName;
  
  private static Cache<String, Format> getFormatCache() {
    return CacheFactory.getCache(Format.RESOURCE_NAME);
  }
  
  @SuppressWarnings("unused")
  private final static Logger logger = LoggerFactory.getLogger(Format.class);
  
  /**
   * Format instances shall not be constructible by the user. Use the getInstance
   * methods instead.
   * @param format 
   */
  private Format(String format) {
    this.format=format;
  }

  public static Format getInstance(String format){
    Cache<String, Format> cache =  getFormatCache();
    synchronized (cache) {
      // The empty check and the load happen together under the cache lock, so two first callers
      // cannot both load it.
      if (cache.isEmpty()) {
        loadFormats();
      }
    }
    return cache.get(format);
  }

  static Format getFormatByName(String formatName) {
    Format result= null;
    Cache<String, Format> cache =  getFormatCache();
    synchronized (cache) {
      if (cache.isEmpty()) {
        loadFormats();
      }
    }

    // Scans every cached format, so if two share a name the last one iterated wins, and null is
    // returned when none match.
    for(String s : cache.keySet()) {
      Format formatItem = cache.get(s);
      if(formatItem.getFormatName().equals(formatName)) {
        result = formatItem;
      }
    }

    return result;
  }

  private static void loadFormats() {
    Cache<String, Format> cache =  getFormatCache();

    List<String> keys = RM.getKeys(Family.FORMAT_OF_EACH_FAMILY_PROPERTIES);
    if (keys != null) {
      for (String key : keys) {
        // Keys without a dot map a format name to its code. Dotted keys such as FAMILY.x.y
        // describe families and are read by Family instead.
        if (key.indexOf('.') == -1) {
          String formatName = key;
          String formatCode =
              RM.getString(Family.FORMAT_OF_EACH_FAMILY_PROPERTIES, key);
          Format formatItem = new Format(formatCode);
          formatItem.setFormatName(formatName);
          // Keyed by the code value, so getInstance expects a code. A later name with the same
          // code replaces the earlier entry.
          cache.put(formatCode, formatItem);

        }

      }

    }
  }

  public String getFormat(){
    return this.format;
  }

  public String getFormatName() {
    return this.formatName;
  }

  public void setFormatName(String formatName) {
    this.formatName = formatName;
  }  

  /**
   * Gives a boolean value as result of to compare two objects of the class Format
   * @param Object oFormat is the other object we comparing
   * @return boolean will indicates the result
   */
  @Override
  public boolean equals(Object oFormat) {

    if (oFormat == this)
      return true;

    if (!(oFormat instanceof Format))
      return false;

    Format format = (Format)oFormat;
    // Equality depends only on the code, so two formats with the same code but different names are
    // equal.
    return  (this.getFormat().equals(format.getFormat()));
  }

  
  
  @Override
  public int hashCode() {
    int result = 17;
    result = 37*result + (formatName== null ? 0 : formatName.hashCode());
    return result;
  }

  @Override
  public String toString(){
    return format;
  }

  /**
   * {@inheritDoc}
   */
  public Cacheable copyInstance() {
    // The cache shares this instance instead of copying it.
    return this;
  }
}
