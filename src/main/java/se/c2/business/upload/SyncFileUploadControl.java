package se.c2.business.upload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.asynchronicservices.task.CCTransformerTaskWorker;
import se.c2.business.asynchronicservices.task.Task;
import se.c2.business.asynchronicservices.task.TransformerTask_New;
import se.c2.business.entity.asset.Asset;
import se.c2.business.monitoring.BusinessMonitor;
import se.c2.business.results.AssetSet;
import se.c2.business.selection.SelectionResultSet;
import se.c2.monitoring.Monitor;
import se.c2.util.resources.RM;

/**
 * This class inserts files in queue synchronously and keep the asset inserted
 * in a Set.
 * 
 */
public class SyncFileUploadControl extends FileUploadControl
{
	private static final Logger logger = LoggerFactory.getLogger( SyncFileUploadControl.class );
	/**
	 * Collects every asset made by insertFiles so callers can index the batch afterwards.
	 */
	private final SelectionResultSet selectionResultSet;
	
	/**
	 * Maps asset id to the folder path taken from its file name, which is the newPaths input of
	 * IndexInsertedFiles.index.
	 */
	private final Map<Integer, String> newFolders;
	
	public SyncFileUploadControl()
	{
		super();
		this.selectionResultSet = new SelectionResultSet();
		this.newFolders = new HashMap<Integer, String>();
	}
	
	@Override
    public void insertFiles(String queueName, Task t, int priority) throws Exception, Throwable
	{
		// The task is run in this thread instead of being queued, so the queue name and priority
		// are ignored. The worker registers the thread anew, so the caller's session, monitor and
		// monitor mode are put back.
		String sessionId = RM.getSessionId();
		Object monitor = RM.get("Monitor");
		Object mode = RM.get("mode");
		CCTransformerTaskWorker taskWorker = new CCTransformerTaskWorker(t);
		taskWorker.initialize();
		taskWorker.dispatch();
		if (sessionId != null)
			RM.setSessionId(sessionId);
		if (monitor != null)
			RM.put("Monitor", monitor);
		if (mode != null)
			RM.put("mode", mode);
		// getInsertedAsset is used without a null check, so a missing asset throws before anything
		// is recorded.
		Asset asset = taskWorker.getInsertedAsset();
		Integer assetId = asset.getAssetId();
		BusinessMonitor bm = Monitor.getBusinessMonitor();
		if (bm != null)
			bm.addAsset(assetId);
		else
			logger.info("The Business Monitor is null. Statistics possibly disabled? Can't register asset: "+assetId);

		String newPath = "";
		if(t instanceof TransformerTask_New){
			newPath = parse(((TransformerTask_New)t).getFileName());
			logger.debug(":InsertFiles() [NewPath] : " + newPath);
			logger.debug(":InsertFiles() [Filename] : " + ((TransformerTask_New)t).getFileName());
		}else{
			logger.error("The task is not instance of TransformerTask_New");
		}
		// Tasks of other types are still recorded, with an empty path.
		newFolders.put(assetId, newPath);
		selectionResultSet.addAsset(asset);
		logger.debug("::insertFiles(); newFolders: " + newFolders);
	}

	public AssetSet getAssetSet(){
		return selectionResultSet;
	}

	public Map<Integer, String> getNewFolders(){
		return newFolders;
	}

	// Returns the folder part of the path without its first element, or "" for short paths
	public static String parse(String path){
		// Paths with fewer than three parts have no folder to keep; for example, "login/a.pdf"
		// gives "".
		StringTokenizer tokenizer = new StringTokenizer(path,File.separator);
		if(tokenizer.countTokens()<3)
			return "";
		File auxFile = new File(path);
		// For "login/x/y/a.pdf" the parent is "login/x/y" and the result is "x/y"; a leading
		// separator is skipped so the first real element is removed instead.
		String onlyFolders = auxFile.getParent();
		if(onlyFolders.startsWith(File.separator)){
			return onlyFolders.substring(onlyFolders.indexOf(File.separator, 1) + 1);
		}else{
			return onlyFolders.substring(onlyFolders.indexOf(File.separator) + 1);
		}		 
	}
}
