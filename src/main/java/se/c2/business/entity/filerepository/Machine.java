package se.c2.business.entity.filerepository;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Encapsulates The Airport object that keeps track of the hosting machines machineName.
 * Provides functionality for calculating both absolute UNC and URL paths to the machine.
 */
public class Machine implements PersistentObject, Serializable
{

	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LoggerFactory.getLogger(Machine.class);

	private Integer machineId;
    private String machineName;

    /**
     * Constructor for an Airport Machine object.
     * @param aMachineId The id of the actual machine.
     */
    Machine(Integer aMachineId)
    {
            this.machineId = aMachineId;
    }
    
    private Machine(Integer id, String name)
    {
    	this.machineId = id;
    	this.machineName = name;
    }

    /**
     * returns the UNC path of the Machine.
     * @return the UNC path of the Machine.
     */
    public String getUNC()
    {
            String result = "";
            boolean isUnixOS = isUnixOS();
            // Unix gets a single leading separator, as in "/ws02". Windows gets two, giving the
            // UNC form "\\\\ws02".
            result = isUnixOS ? File.separator : File.separator + File.separator;
            
            // Appends the raw name. If the name was never loaded, the result ends in "null".
            result = result + getMachineName();
            
            logger.debug("::getUNC(); result: " + result);
            return result;
    }

    /**
     * returns TRUE if running on a Unix based machine.
     * FALSE if windows based machine
     * @return true / false.
     */
    static boolean isUnixOS()
    {
    		// Unix-like means the platform separator is "/". Every other platform, including
    		// Windows, is treated as non-Unix.
    		return File.separator.equals("/");
    }

    /**
     * Returns the URL path of the Machine.
     * @return the URL path of the Machine.
     */
    public String getURL()
    {
        String result = "http://" + getMachineName().replace('\\', '/');
        logger.debug("::getURL(); result: " + result);
        
        return result;
    }

    /**
     * Returns the Airport id of the Machine.
     * @return the Airport id of the Machine.
     */
    public Integer getMachineId()
    {
            return machineId;
    }

    /**
     * Sets the machineId?.
     * @param id the id of the actual machine.
     */
    private void setMachineId(Integer id)
    {
            this.machineId = id;
    }

    /**
     * Returns the (UNC) Machine name of the machine.
     * I.e. ws02, www\localhost:8080, 
     * @return the (UNC)Machine name of the machine.
     */
    public String getMachineName()
    {
            return machineName;
    }

    /**
     * Sets the (UNC) Machine name of the machine.
     * @param name the (UNC) Machine name of the machine.
     */
    private void setMachineName(String name)
    {
            this.machineName = name;
    }

    @Override
    public StatementBundle retrieve()
    {
		// Returns null, not an empty bundle, when there is no id.
		StatementBundle stmt = null;
		
		if (machineId != null)
		{
			stmt = new StatementBundle();
			stmt.appendSql("SELECT name,machineId FROM Machine WHERE machineId = ? AND onLine = ?");
			stmt.addValue(this.getMachineId());
			// Only machines whose onLine column equals "1" match. An offline machine yields no row
			// and is treated as not loaded.
			stmt.addValue("1");
		}
		
		if (stmt != null) 
		{
			logger.debug(Machine.class.getName() + "::retrieve(); result: " + stmt.getSQL());
		}
		else
		{
			logger.debug(Machine.class.getName() + "::retrieve(); result: null query returned");
		}
		return stmt;
    }

	@Override
	public void setRowSet(RowSet rowset)
	{
		if(rowset != null)
		{
			if (rowset.isEmpty() == false)
			{				
				Integer dbmachineId;
				String dbname;

				dbmachineId = rowset.getTypedElement(Integer.class,"machineId");
				dbname = rowset.getTypedElement(String.class,"name");
				
				// A row without a machineId leaves the object unchanged.
				if(dbmachineId != null)
				{
					this.setMachineId(dbmachineId);
					this.setMachineName(dbname);
				}
			}
		}
		
	}
	
	@Override
	public String toString()
	{
			return "Machine{"
							+ "machineId=" + machineId
							+ ", machineName=" + machineName
							+ '}';
	}

	@Override
	public StatementBundle save() {
		return null;
	}

	@Override
	public StatementBundle save(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle retrieve(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle delete() {
		return null;
	}

	@Override
	public StatementBundle delete(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle update() {
		return null;
	}

	@Override
	public StatementBundle update(Map parameters) {
		return null;
	}

}
