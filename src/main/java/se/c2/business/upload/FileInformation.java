/*
 * Holds the name, last-modification time and length of a file, read once in the constructor, so
 * later changes to the file on disk are not seen; the setters can overwrite these values.
 */
package se.c2.business.upload;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import se.c2.util.file.MimeTypeMapper;

/**
* This class holds the name, modification date and size of an uploaded file.
*/
public class FileInformation
{

  private Date theDate;
  private long size;
  private String theID  ;

  public static FileInformation of( File file ) {
    return new FileInformation( file );
  }

  public FileInformation(File aFile) {
    theID   = aFile.getName();
    theDate = new Date(aFile.lastModified());
    size    = aFile.length();
  }
  public Date getDate() {
  return theDate;
  }
  public long getSize() {
  return size;
  }
  public String getId() {
  return theID;
  }
  public void setDate(Date d) {
  theDate = d;
  }
  public void setSize(long aSize) {
  size = aSize;
  }
  public void setId(String theId) {
  theID = theId;
  }
  
	/**
	 * Returns true only when the family that MimeTypeMapper gives for fileType is the same string
	 * as fileType itself; any other family gives false.
	 */
	public boolean isFileType(String fileType,String filePath) throws IOException{
		String type = MimeTypeMapper.getFamilyByFileType(fileType);
		if(fileType.equals(type)){
			return true;
		}
		else{
			return false;
		}
	}
}
