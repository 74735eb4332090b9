package se.c2.business.entity.filerepository;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Encapsulates The Airport object that keeps track of a Machine and associated relative Path.
 * Provides functionality for calculating both absolute UNC and URL paths.
 */
public class FileRepository implements PersistentObject, Serializable
{

        private static final long serialVersionUID = 1L;

        private Integer folderId;
        private String relativePathUNC;
        private String relativePathURL;
        private Machine machine;
        private String url;

        private static final Logger logger = LoggerFactory.getLogger(FileRepository.class);

        /**
         * Constructor for an Airport FileRepository.
         * @param folderId The id of the FileRepository.
         */
        FileRepository(Integer folderId)
        {
                this.folderId = folderId;
        }

        /**
         * Returns the id of the FileRepository.
         * @return The id of the FileRepository.
         */
        public Integer getFolderId()
        {
                return folderId;
        }

        /**
         * Returns the url of the FileRepository.
         * @return The url of the FileRepository.
         */
        public String getURL()
        {
                return url;
        }

        /**
         * Sets the id of the FileRepository.
         * @param folderId The id of the FileRepository.
         */
        public void setFolderId(Integer folderId)
        {
                this.folderId = folderId;
        }

        /**
         * Sets the URL relative path of the FileRepository.
         * @param relativeURL The URL relative path of the FileRepository.
         */
        private void setRelativePathURL(String relativeURL)
        {
                this.relativePathURL = relativeURL;
        }

        /**
         * Returns the URL relative path of the FileRepository.
         * @return The URL relative path of the FileRepository.
         */
        public String getRelativePathURL()
        {
                // The stored value already starts with the URLContextPath setting, so the result
                // is that setting, then path_URL, then "/". Example: "/app" + "/files" gives
                // "/app/files/". Before setRowSet has run, the result is "null/".
                return this.relativePathURL + "/";
        }

        /**
         * Sets the UNC relative path of the FileRepository.
         * @param relativeUNC The UNC relative path of the FileRepository.
         */
        private void setRelativePathUNC(String relativeUNC)
        {
                this.relativePathUNC = relativeUNC;
        }

        /**
         * Returns the UNC relative path of the FileRepository.
         * @return The UNC relative path of the FileRepository.
         */
        public String getRelativePathUNC()
        {
                String returnVal;
                // On Unix the stored path may still hold backslashes. They are turned into the
                // local separator, so "docs\\img" becomes "docs/img". On Windows the value is
                // returned as stored. Throws NullPointerException if no row has been loaded.
                if (Machine.isUnixOS() == true)
                {
                        returnVal = relativePathUNC.replace('\\', File.separatorChar); 
                }
                else
                {
                        returnVal = relativePathUNC;
                }
                return returnVal;
        }

        /**
         * Sets The Machine of the FileRepository.
         * @param mach The Machine of the FileRepository.
         */
        void setMachine(Machine mach)
        {
                this.machine = mach;
        }

        /**
         * Returns the Machine of the FileRepository.
         * @return The Machine of the FileRepository.
         */
        Machine getMachine()
        {
                return this.machine;
        }

        /**
         * Returns the Absolute UNC path of the FileRepository.
         * @return The Absolute UNC path of the FileRepository.
         */
        public String getAbsoluteUNC()
        {
                String result = null;
                String machineLocation;

                // create Absolute UNC path by concatenation of machine UNC path and,
                // the relative UNC path of the fileRepository.
                
                logger.debug("::getAbsoluteUNC(); Machine:  " + machine);
                if (machine != null)
                {
                        machineLocation = machine.getUNC();
                        // The machine's UNC prefix, the relative path and a trailing separator.
                        // Example on Windows: "\\\\ws02" + "\\" + "docs" + "\\". Stays null when
                        // there is no machine, so callers must handle a null result.
                        result = machineLocation + File.separatorChar + getRelativePathUNC() + File.separatorChar;

                        // if on Mac, prepend smb, "smb://servername...
                        if (System.getProperty("os.name", "win").contains("mac") == true)
                        {
                                result = "smb://" + result;
                        }
                }
                logger.debug("::getAbsoluteUNC(); absolute UNC:  " + result);
                return result;
        }

        /**
         * Returns the Absolute URL path of the FileRepository.
         * @return The Absolute URL path of the FileRepository.
         */
        public String getAbsoluteURL()
        {
                String result = null;
                String machineLocation;
                
                // create Absolute URL path by concatenation of machine URL path and,
                // the relative path of the fileRepository.

                if (machine != null)
                {
                        machineLocation = machine.getURL();
                        result = machineLocation + getRelativePathURL();
                }
                logger.debug("::getAbsoluteURL(); result: " + result);
                return result;
        }

        @Override
        public void setRowSet(RowSet rowset)
        {
                if (rowset != null)
                {

                        // The context path is read on every row load. It is stored as part of
                        // relativePathURL, but the url field keeps the bare path_URL value.
                        String application = RM.getString("Settings", "URLContextPath");

                        Integer dbfolderId;
                        Integer dbmachineId;
                        String dbPathURL;
                        String dbPathUNC;

                        if (rowset.isEmpty() == false)
                        {
                                dbmachineId = rowset.getTypedElement(Integer.class, "machineId");
                                dbPathURL = rowset.getTypedElement(String.class, "path_URL");
                                dbPathUNC = rowset.getTypedElement(String.class, "path_UNC");
                            	dbfolderId = rowset.getTypedElement(Integer.class, "folderId");

                                // A row without a folderId leaves this object unchanged, including
                                // the id it was built with.
                                if (dbfolderId != null)
                                {
	                                    this.setFolderId(dbfolderId);
	                                    this.setRelativePathURL(application + dbPathURL);
	                                    this.setRelativePathUNC(dbPathUNC);
	                                    this.url = dbPathURL;
	                                    // The machine comes from the MachineManager cache. That
	                                    // lookup returns null for an unknown or offline machine,
	                                    // and then both absolute getters return null.
	                                    this.setMachine(AirportContext.context().getMachineManager().getMachine(dbmachineId));
	                            }
                        }
                }
        }

        @Override
        public StatementBundle retrieve()
		{
			StatementBundle stmt = new StatementBundle();
        
			// With no id, the returned bundle holds no SQL. It is never null.
			if (folderId != null)
			{
				stmt.appendSql("SELECT folderId,machineId,path_UNC,path_URL FROM FileRepository WHERE folderId = ?");
				stmt.addValue(this.getFolderId());
			}
			return stmt;
		}

        @Override
        public String toString()
        {
                return "FileRepository{"
                        + "folderId=" + folderId
                        + ", relativePathUNC=" + relativePathUNC
                        + ", relativePathURL=" + relativePathURL
                        + ", url=" + url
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
