/*
 * Static helpers for asset handling: a file existence check that treats a null path as absent, and
 * factories for Guava Functions that pad strings, quote integers and extract ids or custom field
 * values from an Asset for use in collection transforms.
 */
package se.c2.business.entity.asset;

import com.google.common.base.Function;
import com.google.common.base.Strings;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.annotation.Nonnull;

public class Assets
{
  private Assets()
  {
  }
  
  public static boolean exists(String path)
  {
    return path != null && Files.exists(Paths.get(path));
  }
  
  public static Function<String, String> padStart(final char c, final int count) 
  {
    return new Function<String, String>()
    {
      @Override
      public String apply(@Nonnull String value)
      {
        // Pads only up to count, so padStart('0', 4) maps "7" to "0007" and leaves "12345"
        // unchanged.
        return Strings.padStart(value, count, c);
      }
    };
  }
  
  public static Function<Integer, String> literal()
  {
    return new Function<Integer, String>()
    {
      @Override
      public String apply(@Nonnull Integer value)
      {
        // Wraps the number in single quotes, so 42 becomes '42'.
        return "'" + value + "'";
      }
    };
  }
  
  public static Function<Asset, Integer> assetToAssetId()
  {
    return new Function<Asset, Integer>()
    {
      @Override
      public Integer apply(@Nonnull Asset asset)
      {
        return asset.getAssetId();
      }
    };
  }
  
  public static Function<Asset, Integer> assetToCollectionId()
  {
    return new Function<Asset, Integer>()
    {
      @Override
      public Integer apply(Asset asset)
      {
        // Unlike the other functions, this one goes through getCustomFields(), so the asset must
        // have custom fields loaded.
        return asset.getCustomFields().getCollectionId();
      }
    };
  }
  
  public static Function<Asset, String> assetToCustomFieldValue(final int customFieldId)
  {
    return new Function<Asset, String>()
    {
      @Override
      public String apply(@Nonnull Asset asset)
      {
        return asset.getCustomFieldValue(Integer.valueOf(customFieldId));
      }
    };
  }
}
