/*
 * Records who deleted an asset. save builds a parameterised insert into DeleteHistory from the
 * asset id and the deleting user. Every other persistence method returns null and setRowSet
 * ignores its input, so this object can be written but never read back or changed.
 */
package se.c2.business.entity.asset;

import java.util.Map;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class AssetHistory implements PersistentObject
{
  private String deletedBy;
  private int assetId;

  public StatementBundle save()
  {
    // Values bind by position, so assetId must be added before deletedBy to match the column list.
    StatementBundle statement = new StatementBundle("INSERT INTO [DeleteHistory] (assetId,deletedBy) VALUES (?,?)");

    statement.addValue(assetId);
    statement.addValue(deletedBy);

    return statement;

  }

  public void setRowSet(RowSet rowset)
  {
    //Not used	
  }

  public String getDeletedBy()
  {
    return deletedBy;
  }

  public void setDeletedBy(String deletedBy)
  {
    this.deletedBy = deletedBy;
  }

  public int getAssetId()
  {
    return assetId;
  }

  public void setAssetId(int assetId)
  {
    this.assetId = assetId;
  }



  public StatementBundle save(Map parameters)
  {
    return null;
  }

  public StatementBundle retrieve()
  {
    return null;
  }

  public StatementBundle retrieve(Map parameters)
  {
    return null;
  }

  public StatementBundle delete()
  {
    return null;
  }

  public StatementBundle delete(Map parameters)
  {
    return null;
  }

  public StatementBundle update()
  {
    return null;
  }

  public StatementBundle update(Map parameters)
  {
    return null;
  }
}
