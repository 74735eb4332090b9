/*
 * Lists the regular files in upload folders as FileInformation arrays, and sends named uploaded
 * files as transformer tasks to the upload queue. The two insertion methods build one
 * TransformerTask_New per file and compute a priority from the file's position in the list. They
 * hand each task to insertFiles and collect the names that failed, trimmed by getFileError. They
 * then move those files to the NotRecognizedDirectory folder for the login, and throw when every
 * file failed. All folder roots come from RM settings. insertFiles is public and can be
 * overridden, which changes what both insertion methods do with each task.
 */
package se.c2.business.upload;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.asynchronicservices.task.Task;
import se.c2.business.asynchronicservices.task.TransformerTask_New;
import se.c2.business.messaging.QueueManager;
import se.c2.business.uploadmonitor.UploadLog;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

public class FileUploadControl
{
	private static final Logger logger = LoggerFactory.getLogger( FileUploadControl.class );
    /**
     * Constructor.     **/
    public FileUploadControl() {
    }

    /**
     * Scans UploadDirectory/login; FileFilterUpload drops subfolders. If the folder is missing,
     * listFiles returns null and the NullPointerException is caught, so the method returns null
     * rather than an empty array.
     */
    public FileInformation[] recoveryUploadInformation( String login ) {
        File uploadDirectory = new File( RM.getString( "Settings" , "UploadDirectory" ) +
                File.separatorChar + login );
        try {
            File[] files = uploadDirectory.listFiles(new FileFilterUpload());
            FileInformation[] result = new FileInformation[ files.length ];
            for ( int i = 0 ; i < files.length ; i++ ) {
                result[ i ] = FileInformation.of( files[ i ] );
            }
            return result;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    public FileInformation[] recoveryUploadInformation() {
        // A session-id subfolder is added only when FTPSettings useFolders equals "true", ignoring
        // case. For example "TRUE" gives UploadDirectory/<sessionId>, and anything else gives
        // UploadDirectory itself.
        File uploadDirectory = new File( RM.getString( "Settings" , "UploadDirectory" ) +
                (RM.getString("FTPSettings", "useFolders").equalsIgnoreCase("true") ? System.getProperty("file.separator") + RM.getSessionId() : ""));
        try {
            File[] files = uploadDirectory.listFiles(new FileFilterUpload());
            FileInformation[] result = new FileInformation[files.length];
            for (int i = 0; i < files.length; i++) {
                result[i] = FileInformation.of(files[i]);
            }
            return result;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    public FileInformation[] recoveryUploadInformationbyType(String fileType,String incFolder) {  
    	File uploadDirectory = new File( RM.getString( "Settings" , "UploadDirectory" ) +
                File.separatorChar + incFolder);
        try {
            File[] files = uploadDirectory.listFiles(new FileFilterUpload());
            // The result is as long as the full listing. A file that fails the FDF check leaves
            // null at its index, so callers must skip null entries.
            FileInformation[] result = new FileInformation[ files.length ];
            for ( int i = 0 ; i < files.length ; i++ ) {
                FileInformation fi = FileInformation.of( files[ i ] );
                if(fi.isFileType("FDF",files[ i ].getAbsolutePath())){
                	result[i] = fi;
                }
            }
            return result;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }
    
    public FileInformation[] recoveryUploadInformationbyType(String fileType) {      	
    	File uploadDirectory = new File( RM.getString( "Settings" , "UploadDirectory" ) +
        (RM.getString("FTPSettings", "useFolders").equalsIgnoreCase("true") ? System.getProperty("file.separator") + RM.getSessionId() : ""));
        try {
            File[] files = uploadDirectory.listFiles(new FileFilterUpload());
            // Same sparse-array rule as the folder variant above; only the folder choice differs,
            // following the useFolders setting.
            FileInformation[] result = new FileInformation[ files.length ];
            for ( int i = 0 ; i < files.length ; i++ ) {
                FileInformation fi = FileInformation.of( files[ i ] );
                if(fi.isFileType("FDF",files[ i ].getAbsolutePath())){
                	result[i] = fi;
                }
            }
            return result;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Has no try/catch, so a dir that is not a listable directory makes listFiles return null and
     * this throws a NullPointerException instead of returning null.
     */
    public FileInformation[] recoveryUploadInformation( File dir ) {
        logger.debug( "FileUpload - Directory: " + dir );
        File[] files = dir.listFiles(new FileFilterUpload());
        FileInformation[] result = new FileInformation[ files.length ];
        for ( int i = 0 ; i < files.length ; i++ ) {
            result[ i ] = FileInformation.of( files[ i ] );
        }
        return result;
    }

    /**
     * @param login
     * @param v
     * @throws Exception
     */
    public List<String> ccFilesInsertion(String login , List<String> v) throws Exception
    {
        String queueName = RM.getString("QueueSettings", "messaging.UploadQueue.name");
        List<String> filesWithError = new ArrayList<String>();
        // Each name is handled on its own; a failure is recorded and the loop carries on with the
        // next file.
        Enumeration enumeration = Collections.enumeration(v);
        while (enumeration.hasMoreElements())
        {
            String fileName = (String)enumeration.nextElement();
            try
            {
                TransformerTask_New tt = new TransformerTask_New(fileName);
                tt.setApplicationName(RM.getClientName());
                tt.setApplicationPath(RM.getResourcesPath());
                tt.setInsertedBy( login );
                tt.setLocale(RM.getLocale());

                // This path in the login's subfolder is used only to work out the MIME type set on
                // the task.
                String filePath = RM.getString("Settings", "UploadDirectory") + File.separatorChar + login + File.separatorChar + fileName;
                String fileType = MimeTypeMapper.toMimeType(filePath);
                tt.setFileType(fileType);

                // The position is 1-based and comes from indexOf, so a repeated name gets the
                // priority of its first occurrence.
                int priority = AirportContext.context().getMessagePriorityManager().getPriority(v.indexOf(fileName)+1, v.size(), 0.0);
                insertFiles(queueName, tt, priority);
            }
            catch (Exception e)
            {
                filesWithError.add( getFileError(fileName));
                logger.warn( "exception trying to send message " + e );
            }
            catch (Throwable e)
            {
                filesWithError.add( getFileError(fileName));
                logger.warn( "exception trying to send message " + e );
            }
        }
        if(!filesWithError.isEmpty()){
        	moveFilesToErrorFolder(login, filesWithError);
        }

        // Throws only for a non-empty list where every file failed. The failed files have already
        // been moved by then. An empty list returns an empty result without throwing.
        if (v.size() == filesWithError.size()  && !v.isEmpty()) {
            throw new Exception("FileUploadControl::filesInsertion(); All Files for Insertion were rejected....!; check for JMS exceptions");
        }
        return filesWithError;
    }

    /**
     * Sends each of the given files for insertion and returns the names of
     * those that failed.
	 * @param login
	 * @param filesToInsert
	 * @param currentParameters
	 * @throws Exception
	 */
	public List<String> filesInsertion(String login , List<FileInfo> filesToInsert, Map<String,String[]> currentParameters )
		throws Exception{
		List<String> filesWithError = new ArrayList<String>();
		for(FileInfo fi : filesToInsert){
		    String fileName = fi.getFileName();
		    String fileType = fi.getFileType();
            logger.debug(FileUploadControl.class.getName() + ":FilesInsertion() [Filename] : " + fileName);
            logger.debug(FileUploadControl.class.getName() + ":FilesInsertion() [Filetype] : " + fileType);
		
			try {
                // Unlike ccFilesInsertion, the file type comes from the caller's FileInfo, and the
                // request parameters are attached to the task.
                TransformerTask_New tt = createTransformerTask(fileName, login , fileType , currentParameters );
                tt.setApplicationName(RM.getClientName());
                String oriPath  =  RM.getString("Settings", "UploadDirectory") + File.separatorChar +
						           tt.getFileName();

                logger.debug("UploadFacade:FilesInsertion [Incoming Path] : " + oriPath);
                // The upload log entry for this path is cleared before the message is sent, so a
                // resend starts from a fresh entry.
                UploadLog ul = new UploadLog(oriPath, tt.getInsertedBy());

                // Delete information before File is inserted
                ul.deleteInformation();
                // indexOf relies on FileInfo equality, so equal entries share the first one's
                // priority.
                int priority = AirportContext.context().getMessagePriorityManager().getPriority(filesToInsert.indexOf(fi)+1, filesToInsert.size(), 0.0);
                logger.debug("FileUploadControl:FilesInsertion() [Priority] : " + priority);
                insertFiles(RM.getString("QueueSettings", "messaging.UploadQueue.name"), tt, priority);
            }
            catch (Exception e)
            {
            	filesWithError.add(getFileError(fileName));
                logger.error("FileUploadControl::filesInsertion(); exception sending message", e);
            }
            catch (Throwable e)
            {
                filesWithError.add(getFileError(fileName));
                logger.error("FileUploadControl::filesInsertion(); exception sending message", e);
            }
        }
		if(!filesWithError.isEmpty()){
			moveFilesToErrorFolder(login, filesWithError);
		}
        if (filesToInsert.size() == filesWithError.size() && !filesToInsert.isEmpty()) {
            throw new Exception("FileUploadControl::filesInsertion(); All Files for Insertion were rejected....!; check for JMS exceptions");
        }
        return filesWithError;
    }
	/**
	 * @param fileName
	 */
	private String getFileError(String fileName) {
		// Removes everything up to and including the first separator only. For example
		// "bob/sub/a.pdf" becomes "sub/a.pdf", and "a.pdf" is returned unchanged.
		int idx = fileName.indexOf(File.separatorChar);
		if(idx != -1){
			fileName = fileName.substring(idx+1);
		}
		return fileName;
	}
	/**
	 * @param fileName
	 * @param login
	 * @param fileType
	 * @param currentParameters
	 * @return
	 */
	private TransformerTask_New createTransformerTask(String fileName, String login, String fileType, Map<String, String[]> currentParameters) {
		// The application name is not set here; filesInsertion sets it after this returns.
		TransformerTask_New tt = new TransformerTask_New(fileName);
		tt.setApplicationPath(RM.getResourcesPath());
		tt.setInsertedBy(login);
		tt.setLocale(RM.getLocale());
		tt.setFileType(fileType);
        tt.setCurrentParameters(currentParameters);
		return tt;
	}

    /**
     * @param queueName
     * @param t
     * @param priority
     */
    public void insertFiles(String queueName, Task t, int priority) throws Exception, Throwable {
        // A computed priority of 1 is sent as 4, and every other value is passed through. For
        // example 1 becomes 4 and 7 stays 7.
        QueueManager.send(queueName, t, priority != 1 ? priority : 4, 3);
        logger.debug("FileUploadControl::insertFiles(); message was sent with priority: " + priority);
    }

    /**
     * This method moves to a error destination folder the files that were not included in the queue.
     * @param login user's login
     * @param fileNames list of corrupted/wrong files names.
     * @throws Exception
     */
    private static void moveFilesToErrorFolder(String login, List<String> fileNames) throws Exception {
        String targetParentFolder = RM.getString("Settings", "NotRecognizedDirectory");
        String sourceParentFolder_1 = RM.getString("Settings", "UploadDirectory");
        String sourceParentFolder_2 = RM.getString("Settings", "ImageGenerationDirectory.web");
        // Each name is looked up first under UploadDirectory/login. If no regular file is there,
        // ImageGenerationDirectory.web/login is used. The file always goes to
        // NotRecognizedDirectory/login under the same name.
        for (String fileName : fileNames) {
            File sourceBase = new File(sourceParentFolder_1 + File.separatorChar + login);
            File source = new File(sourceParentFolder_1 + File.separatorChar + login + File.separatorChar + fileName);
            if (!source.isFile()) {
                sourceBase = new File(sourceParentFolder_2 + File.separatorChar + login);
                source = new File(sourceParentFolder_2 + File.separatorChar + login + File.separatorChar + fileName);
            }
            File targetBase = new File(targetParentFolder + File.separatorChar + login);
            File target = new File(targetParentFolder + File.separatorChar + login + File.separatorChar + fileName);
            try {
                // Names such as "../x" that resolve outside the login folder, on either side, are
                // logged and skipped rather than moved.
                if (!isInsideFolder(sourceBase, source) || !isInsideFolder(targetBase, target)) {
                    logger.error("couldnt move file outside of its folder: " + fileName);
                    continue;
                }
                // A failure to move one file is logged and does not stop the moves that follow;
                // the method does not report which files stayed in place.
                Files.move(source, target);
            } catch (Exception e) {
                logger.error("couldnt move file!", e);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Ending the prefix with a
     * separator stops "/up/bob" from matching "/up/bobby/x". The base folder itself does not count
     * as inside, since the path must go beyond the prefix.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
}
