package se.c2.business.upload;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class filter from the files in a directory, those that are not files.
 * 
 */
public class FileFilterUpload implements FilenameFilter
{
	/**
	 * Package-private, so only classes in this package can build the filter.
	 */
	FileFilterUpload()
	{
		super();
	}
	
  @Override
  public boolean accept(File dir, String name)
	{
		// Resolves the name against the listed directory, so subdirectories and anything that is
		// not a regular file are dropped.
		return (new File(dir, name)).isFile();
	}
}
