/*
 * Base type for per-format file handlers. A caller creates a subclass by its simple class name
 * through getInstance and feeds it family, format and files through the final setters. It then
 * calls createFormat and later commitFormat. The protected fields are the state these steps share,
 * and loadHardFacts gives subclasses one list of standard custom fields to load before they
 * overwrite them.
 */
package se.c2.business.entity.fileformats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.business.entity.asset.Asset;
import se.c2.business.util.BusinessConstants;

/**
 * <code>FileFormatType</code> abstract class. Subclasses should provide the basic
 * functionality for instance creating files and quality check.
 */
public abstract class FileFormatType {    
    protected String family;
    protected String format;
    protected CMFile uploadedFile;
    protected CMFile copyOfWork;
    protected String fileType;
    
    /**
     * The name is resolved only inside this package and needs an accessible no-arg constructor.
     * Reflective failures become a RuntimeException, while a class that is not a FileFormatType
     * fails in asSubclass with ClassCastException.
     */
    public static FileFormatType getInstance(String formatTypeClass) {
    	try {
			return Class.forName("se.c2.business.entity.fileformats." + formatTypeClass).asSubclass(FileFormatType.class).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Failed creating FileFormatType", e);
		}
    }
    
    public final void setFormat(String format) {
        this.format = format;
    }
    
    public final String getFormat() {
        return this.format;
    }
    
    public final void setFileType(String fileType) {
    	this.fileType = fileType;
    }
    
    public final void setUploadedFile(CMFile uploadedFile) {
    	this.uploadedFile = uploadedFile;
    }
    
    public final void setOriginalCopyFile(CMFile copyOfWork) {
    	this.copyOfWork = copyOfWork;
    }
    
    public final void setFamily(String family) {
    	this.family = family;
    }
    
    public abstract boolean createFormat(CMFile file);
    public abstract boolean commitFormat(Asset asset, String insertedBy);
    
    public abstract void setParameters(Map <String, String> properties);
    
    /**
     * Loads six standard fields onto the asset: file name, size, insertion date, inserted by,
     * status and access.
     */
    void loadHardFacts(Asset asset){
        List <Integer>customFieldIds=new ArrayList(7);
        customFieldIds.add(BusinessConstants.FILE_NAME);
        customFieldIds.add(BusinessConstants.SIZE);
        customFieldIds.add(BusinessConstants.INSERTION_DATE);
        customFieldIds.add(BusinessConstants.INSERTION_BY);
        customFieldIds.add(BusinessConstants.STATUS_CF);
        customFieldIds.add(BusinessConstants.ACCESS);

        asset.loadCustomFields(customFieldIds);        
    }

}
