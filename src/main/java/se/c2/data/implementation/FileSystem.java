package se.c2.data.implementation;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystem {
  private static final Logger logger = LoggerFactory.getLogger(FileSystem.class);
  
  /**
   * Delete the specified folder and all sub folders/files.
   * If folder "path" do not exist, return true.
   * 
   * @param path
   * @return True if delete successfully, false if exception.
   */
  public static boolean deleteFolder(String path) {
    if (path == null || path.isEmpty()) {
        return false;
    }

    try {
        FileUtils.deleteDirectory(new File(path));
        return true;
    } catch (IOException ex) {
        logger.error("Unable to dlete folder", ex);
    }

    return false;
}

  /**
   * if file locked try to remove it again
   * 
   * @param path_absoluteName
   * @param time_try_to_remove
   */
  public static void sDelete_file(String path_absoluteName, int time_try_to_remove) {
    File file_to_remove = new File(path_absoluteName);
    if (!file_to_remove.exists()) {
      logger.debug("File " + path_absoluteName + " not exists !!!");
    } else // file exists
    {
      if (file_to_remove.isFile())
        file_to_remove.delete();
      // Reached after a delete attempt; a directory at this path is never deleted, so it retries
      // until the count runs out.
      if (file_to_remove.exists()) // the file still exists, remove file's
                                   // locked
      {
        logger.debug("The file is locked try to remove again !  " + path_absoluteName + " time : " + time_try_to_remove);
        // The check is >= 0, so a count of n gives up to n + 1 retries after the first attempt,
        // each one second apart.
        if (time_try_to_remove >= 0) {
          try {
            TimeUnit.SECONDS.sleep(1);
          } catch (InterruptedException e) {}
          time_try_to_remove = time_try_to_remove - 1;
          sDelete_file(path_absoluteName, time_try_to_remove);
        }
      }
    }
  }
  
  /**
    * This copies all the files from the source directory to a new target directory
    * using recursion
    * 
    * @param sourceFolder
    * @param targetFolder
    * @return true if copied successfully.
     */
   public static boolean copyTree(String sourceFolder, String targetFolder)
   {
      return copyTree(sourceFolder, targetFolder, true);
   }

   /**
    * This copies all the files from the source directory to a new target directory
    * using recursion
    * 
    * @param sourceFolder
    * @param targetFolder
    * @param createTargetFolder
    * @return true if copied successfully.
    */ 
   public static boolean copyTree(String sourceFolder, String targetFolder, boolean createTargetFolder)
   {
      boolean result = true;   
      File source = new File(sourceFolder);
      File target = new File(targetFolder);
      if (!source.exists())
      {
        logger.error("Source folder doesn't exists: " + sourceFolder);
        return false;        
      }
      if (!target.exists())
      {
         if (createTargetFolder)
         {
            if (!target.mkdirs())
            {
              logger.error("Can't create target folder: " + targetFolder);
              return false;                            
            }
         }
         else
         {
            logger.error("Target folder doesn't exists: " + targetFolder);
            return false;
         }
      }

      // listFiles returns null if the source is a regular file or cannot be read, which makes the
      // loop throw.
      File[] files = source.listFiles();
      for (File file : files)
      {
         if (file.isDirectory())
         {
            File newFolder = new File(targetFolder, file.getName());
            // Once result is false, short-circuiting skips every later copy, so the first failure
            // stops further copying.
            result = result && copyTree(file.getAbsolutePath(), newFolder.getAbsolutePath(), true);
         }
         else
         {    
           //in , out
            result = result && copy_File(file.getAbsolutePath(), targetFolder + System.getProperty("file.separator") + file.getName());
         }
      }
      
      return result;
    }

   /**
    * This moves all the files from the source directory to a new target directory
    * using recursion
    * 
    * @param sourceFolder
    * @param targetFolder
    * @param createTargetFolder
    * @return true if moved successfully.
    */
   public static boolean moveTree(String sourceFolder, String targetFolder, boolean createTargetFolder)
  {
     boolean result = true;   
     File source = new File(sourceFolder);
     File target = new File(targetFolder);
     if (!source.exists())
     {
       logger.error("Source folder doesn't exists: " + sourceFolder);
       return false;        
     }
     if (!target.exists())
     {
        if (createTargetFolder)
        {
           if (!target.mkdirs())
           {
             logger.error("Can't create target folder: " + targetFolder);
             return false;                            
           }
        }
        else
        {
          logger.error("Target folder doesn't exists: " + targetFolder);
           return false;
        }
     }
     
     File[] files = source.listFiles();
     for (File file : files)
     {
        if (file.isDirectory())
        {
           File newFolder = new File(targetFolder, file.getName());
           // Files move out one at a time and the emptied source folders stay;
           // deleteEmptySubfolders can remove them later.
           result = result && moveTree(file.getAbsolutePath(), newFolder.getAbsolutePath(), true);
        }
        else
        {    

          //in , out
           result = result && moveFile(file.getAbsolutePath(), targetFolder + System.getProperty("file.separator") + file.getName());
        }
     }
     
     return result;
   }
   
   public static boolean copy_File(String in, String out) 
  {
    // Null or identical paths count as success and nothing is copied.
    if ((in == null) || (out == null) || in.equals(out))
      return true;

      try 
    {
      FileUtils.copyFile(new File(in), new File(out));       
      return true;
    }
    catch (IOException ex) 
    {
      logger.error("Unable to copy file.", ex);
    }

    return false;
  } 

   public static boolean hasAnyFile(String absolutePath)
   {
    boolean has = false;
    File f = new File(absolutePath);
    if (f.exists())
    {
      String[] list = f.list();
      // Stops as soon as one file is found anywhere below; an empty folder tree gives false.
      for (int i = 0; i < list.length && !has; i++)
      {
        File g = new File(absolutePath, list[i]);

        if (g.isFile())
        {
          has = true;
        }
        else
        {
          has = has || hasAnyFile(g.getAbsolutePath());
        }
      }
    }
    return has;
  }
    
  /*
   * Deletes the folder and, recursively, its sub folders; folders that still contain files are kept.
   */
  public static void deleteEmptySubfolders(String absolutePath)
  {
    File f = new File(absolutePath);
    // Depth-first: children go before the parent, so a folder whose subfolders were all removed
    // becomes empty and can be deleted too. File.delete fails on a non-empty folder, which keeps
    // folders with files.
    String[] list = f.list();
    if (list != null && list.length != 0)
    {
      for (int i = 0; i < list.length; i++)
      {
        File g = new File(absolutePath, list[i]);
        deleteEmptySubfolders(g.getAbsolutePath());
      }
    }
    if (f.isDirectory())
    {
      f.delete();
    }
  }
        
 public static boolean moveFile(String in, String out)
 {
   return moveFile(in, out, false);
 }

 public static boolean moveFile(String in, String out, boolean overwrite)
 {
  // Null or identical paths count as success without touching the file system.
  if ((in == null) || (out == null) || in.equals(out))
    return true;

   try 
  {
    File source = new File(in);
    File destination = new File(out);
    
    // With overwrite, the target is replaced by copy then delete, so the source delete can fail
    // silently while true is still returned.
    if (overwrite && destination.exists())
      destination.delete();
    
    if (overwrite)
    {
      FileUtils.copyFile(source, destination);
      source.delete();
    }
    else
    {
      // Guava's move tries a rename and falls back to copy and delete.
      Files.move(source, destination);
    }
    
    return true;
  }
  catch (IOException ex) 
  {
    logger.error("Unable to move file.", ex);
  }

  return false;
 }
       
 public static boolean moveFileTo(String source, String target, int retries)
  {
    final long SECOND = 1000;

    return moveFileTo(source, target, retries, SECOND);
  }
  
   /**
     * Moves file in the file system.
     *
     * @param source : absolute path to source file
     * @param target : absolute path to target file
     * @param retries : amount of retries to execute in case of something went wrong
     * @param delay : milliseconds to wait between retries
     * 
     * @return True if moved successfully.
     */
 public static boolean moveFileTo(String source, String target, int retries, long delay)
 {
    File sourceFile = new File(source);
    File targetFile = new File(target);
    // The first try uses absolute paths, while the retries use the raw strings.
    boolean moved = moveFile(
        sourceFile.getAbsolutePath(),
        targetFile.getAbsolutePath());
    int i = 0;
    // A retries value of zero or less means one attempt only.
    while (retries > 0 && i < retries && !moved)
    {
      try
      {
        Thread.sleep(delay);
      }
      catch (InterruptedException ie)
      {
        logger.error("Waiting interrupted");
      }
      moved = moveFile(source, target);
      i++;
    }
    if (!moved)
    {
      logger.error("::moveFileTo(); file <" + source + "> was not moved to <" + target + ">; amount of retries = " + retries);
    }
    
    return moved;
  }
 
  public static boolean copyFileTo(String source, String target, int retries)
   {
     final long SECOND = 1000;

     return copyFileTo(source, target, retries, SECOND);
   }
   
   /**
    * Copy file from file system. Overwrite if file is already present on target path.
    * 
    * @param source
    * @param target
    * @param retries
    * @param delay
    * 
    * @return True if copied successfully.
    */
  public static boolean copyFileTo(String source, String target, int retries, long delay)
  {
	boolean copied = copy_File(source, target);
     int i = 0;
     while (retries > 0 && i < retries && !copied)
     {
       try
       {
         Thread.sleep(delay);
       }
       catch (InterruptedException ie)
       {
         logger.error("Waiting interrupted");
       }
       copied = copy_File(source, target);
       i++;
     }
     if (!copied)
     {
       logger.error("::copyFileTo(); file <" + source + "> was not copied to <" + target + ">; amount of retries = " + retries);
     }
     return copied;
  }
  
	public void zipFiles(String dirSource, String name)
	{
	  zipFiles(dirSource, name, null);
	}
   
   public void zipFiles(String dirSource, String name, String targetPlatform)
	{
	  File dir = null;
	  String[] files = null;
	  String outFilename = null;
	  int i = 0, len = 0;

	  try
	  {
       if (dirSource != null && name != null)
       {
         dir = new File(dirSource);
           outFilename = (new File(dirSource, name)).getAbsolutePath();
         files = dir.list();
         
         try (FileOutputStream os = new FileOutputStream(outFilename))
         {
           try (ZipArchiveOutputStream zos = new ZipArchiveOutputStream(os))
           {
             // For WIN, names are written in IBM437 with Unicode extra fields added so that other
             // tools can still read the original names.
             if ((targetPlatform != null) && "WIN".equals(targetPlatform))
             {
               zos.setEncoding("IBM437");
               zos.setCreateUnicodeExtraFields(ZipArchiveOutputStream.UnicodeExtraFieldPolicy.ALWAYS);
             }
             else
             {
               zos.setEncoding("UTF-8");
             }
             
             if (files != null)
             {
               for (i = 0; i < files.length; i++)
               {
                 File f = new File(dir, files[i]);
                 byte[] buf = new byte[1024];
                 String root = dir.getCanonicalPath();
                 // The entry path is taken relative to the source folder and uses '/' separators,
                 // then prefixed with the folder's own name. For root /a/docs and file x.txt the
                 // entry is docs/x.txt.
                 String pname = f.getCanonicalPath().substring(root.length() + 1).replace(File.separatorChar, '/');
                            String rootname = root.substring(root.lastIndexOf(File.separatorChar)+1); //takes only the name of the dir
                 //use rootname as zip name
                 ZipArchiveEntry ze = new ZipArchiveEntry(rootname+"/" + pname);
                 // Subfolders cannot be opened as input streams, so they are skipped.
                 if (f.isDirectory())
                 {
                   continue;
                 }
                 try (FileInputStream is = new FileInputStream(f))
                 {
                   zos.putArchiveEntry(ze);
                   while ((len = is.read(buf)) >= 0)
                   {
                     zos.write(buf, 0, len);
                   }
                 }
                 // Each source file is deleted right after being written, so the zip replaces the
                 // files it holds.
                 zos.closeArchiveEntry();
                            //The file is not used any more, delete it
                 f.delete();
               }
             }
           }
         }
              //move zipFile to dirSource + name
         File oldZipFile = new File(outFilename);
            // Joined as a child path, so for dirSource "/a/docs" and name "z.zip" the target is
            // "/a/docs/z.zip", inside the folder.
            String newpath = new File(dirSource, name).getPath();
         File newZipFile = new File(newpath);
            moveFile(oldZipFile.getAbsolutePath(),newZipFile.getAbsolutePath());
       }
	  }
	  catch (IOException ex)
	  {
	    ex.printStackTrace();
	  }
   }

   /**
    * Only maps Swedish Å, Ä and Ö to plain A and O in both cases; other characters pass through
    * unchanged. Throws on null.
    */
   public static String encodeToUnicode(String s)
  {
    final char bigA = 'A', bigO = 'O';
    final char smallA = 'a', smallO = 'o';
    String n = "";
    n = s.replace('Ä', bigA);
    n = n.replace('Å', bigA);
    n = n.replace('Ö', bigO);
    n = n.replace('ä', smallA);
    n = n.replace('å', smallA);
    n = n.replace('ö', smallO);
    
    return n;
  }
  
   /**
    * Produces a valid fileName if a file already exist on the specific directory.
    *
    * @param dir directory where fileName should exist in.
    * @param name name of the file
    *
    * @return the same filename if file does not exists in this dir.
    * Otherwise produces a new valid filename by replacing the name part. Example:  textFile1.txt
    */
  public static String getValidFileName(String dir, String name)
  {
    String absolutePath = (new File(dir, name)).getAbsolutePath();
    while ((new File(absolutePath)).exists())
    {
      String c = randomString();
      if (name.indexOf('.') == -1) 
      {
        // Drops the last two characters and adds one random letter, so a name without a dot gets
        // one character shorter on each clash, down to a single random letter.
        if (name.length() - 2 >= 0)
        {
          String newName = name.substring(0, name.length() - 2);
          name = newName + c.charAt(0);
        }
        else
        {
          name = String.valueOf(c.charAt(0));
        }
      }
      else
      {
        // Replaces the character just before the last dot with one random letter. For
        // textFile1.txt this gives something like textFileQ.txt. A name starting with a dot makes
        // the substring end at -1 and throw.
        String firstPart = name.substring(0, name.lastIndexOf('.') - 1);
        String lastPart = name.substring(name.lastIndexOf('.'));
        name = firstPart + c.charAt(0) + lastPart;
      }
      // Loops until a free name turns up, with no upper bound on tries.
      absolutePath = (new File(dir, name)).getAbsolutePath();
    }

    return name;
  }

  private static String randomString()
  {
    return RandomStringUtils.randomAlphabetic(8);
  }
}
