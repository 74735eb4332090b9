package se.c2.business.monitoring;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.StatementBundle;
import se.c2.monitoring.BasicMonitor;

/**
 * This class represent information that can be related with a specific entities of the data base.
 * 
 */
public class BusinessMonitor extends BasicMonitor implements PersistentObject
{
	private static final String STATISTICS_ASSETS = "StatisticsAssets";
	private static final String ASSET_ID = "assetId";
	private static final String ALL_FIELDS = "[key],"+ASSET_ID;	
	/**
	 * Holds the asset ids linked to this monitor key. Duplicates are kept and each one gets its
	 * own row.
	 */
	private final List<Integer> assets;
	
	
	/**
	 * 
	 * BusinessMonitor constructor
	 * @param key Key for the monitoring
	 * 
	 */
	public BusinessMonitor( int key )
	{
		assets = new ArrayList<Integer>();
		this.key = key;
	}		
	
	
	
	/**
	 * 
	 * @param id Asset identificator
	 */
	public void addAsset( int id )
	{
		assets.add( id );
	}
	
	
	
	/**
	 * 
	 * @return List of assets added to the monitoring.
	 */
	public List<Integer> getAssets()
	{
		// This returns the live list, so anything the caller adds is saved too.
		return assets;
	}
	
	@Override
	public StatementBundle save()
	{
		StatementBundle out = new StatementBundle();
		
		// One INSERT is written per asset, and its two values are added in the column order key,
		// assetId. With no assets, save returns an empty bundle.
		for( Integer asset : assets )
		{
			out.appendSql( " INSERT INTO "+STATISTICS_ASSETS+" ( "+ ALL_FIELDS + " ) VALUES (?,?);" );
			out.addValue( key );
			out.addValue( asset );
		}		
		
		return out;		
	}
	
	@Override
	public StatementBundle save(Map parameters)
	{
		// Only save() builds SQL for this class. Every other persistence operation returns null.
		return null;
	}

	@Override
	public StatementBundle retrieve()
	{
		return null;
	}

	@Override
	public StatementBundle retrieve(Map parameters)
	{
		return null;
	}

	@Override
	public StatementBundle delete()
	{
		return null;
	}

	@Override
	public StatementBundle delete(Map parameters)
	{
		return null;
	}

	@Override
	public StatementBundle update()
	{
		return null;
	}

	@Override
	public StatementBundle update(Map parameters)
	{
		return null;
	}

}
