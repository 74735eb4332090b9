/*
 * Regenerates formats for an asset that already exists, reusing the upload pipeline of
 * TransformerTaskWorker_New. initialize copies the ThumbnailTask settings into the inherited
 * fields and loads the asset by id. dispatch then reads the file from the storage directory
 * instead of the upload directory. Through the insertAssetInDB override, it attaches formats to
 * that loaded asset instead of creating a new one.
 */
package se.c2.business.asynchronicservices.task;

import java.io.File;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.data.access.DatabaseContext;
import se.c2.data.implementation.ConnectionManager;
import se.c2.data.implementation.ServiceConnectionManager;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;

public class ThumbnailsTaskWorker extends TransformerTaskWorker_New {
	/**
	 * Set in the constructor and read by initialize, pathToTheOriginalFile and processUploadError,
	 * so those methods need it to be non-null.
	 */
	private ThumbnailTask thumbnailTask;

	private static final Logger logger = LoggerFactory.getLogger(ThumbnailsTaskWorker.class);

	public ThumbnailsTaskWorker(Task aTask) {
		super(aTask);

		try {
			if (aTask instanceof ThumbnailTask) {
				task = (TransformerTask_New)aTask;
				RM.realUnregister();
				RM.register(task.getApplicationName());
			}

			if (aTask instanceof TransformerTask_New) {
				thumbnailTask = (ThumbnailTask)aTask;
			}
		} catch (Exception e) {
			// A failure here is only logged, so the worker is still built and thumbnailTask may
			// stay null.
			logger.error("", e);
		}
	}

	@Override
	protected String pathToTheOriginalFile(){
		// With a storageDir of "/store" and a file name "a.jpg", this gives "/store/a.jpg" on a
		// system whose separator is '/'.
		return storageDir + File.separatorChar + thumbnailTask.getFileName();
	}

	@Override
	protected Asset insertAssetInDB(String family) {
		// No asset is created: dispatch receives the asset loaded in initialize, and family is
		// ignored; if initialize stopped before the lookup, this is null.
		return insertedAsset;
	}

	@Override
	public void initialize() {
		retryCounter = 0;
		try {
			insertedBy = thumbnailTask.getInsertedBy();
			fileName = thumbnailTask.getFileName();

			//file manipulation settings
			rotate = thumbnailTask.doRotate();
			cropping = thumbnailTask.getCropping();
			autoLevels = thumbnailTask.getAutoLevel();
			customStringXMPMetadata = thumbnailTask.getCustomStringXMPMetadata();
			customListXMPMetadata = thumbnailTask.getCustomListXMPMetadata();
			extractXMP = thumbnailTask.getExtractXMP();
			insertXMP = thumbnailTask.getInsertXMP();
			formatsToProcess = thumbnailTask.getFormats();


			// The data source for the task's application is set before the asset is looked up
			// below.
			ConnectionManager.setDataSource(getConnectionPool());
			insertedAsset = AirportContext.context()
					.getAssetManager()
					.getAsset(thumbnailTask.getAssetId());
			// fileType comes from the stored asset rather than from the task, and dispatch maps
			// the family from it.
			fileType = MimeTypeMapper.toMimeType(
					insertedAsset.getCorrectName("5"));

			logger.debug(thumbnailTask.toString());
			debug();
			loadDirectorySettings();
		} catch (SQLException ex) {
			logger.error("A problem occured updating properties.", ex);
		}
	}

	private DataSource getConnectionPool() throws SQLException {
		return ServiceConnectionManager.getConnectionPool(thumbnailTask.getApplicationName(),
				DatabaseContext.getApplicationDatabaseContext());
	}

	@Override
	protected void processUploadError(String message) throws Exception {
		try {
			// Builds the stored file name from the asset id and the extension set during dispatch;
			// a storageDir of "/store/", id 42 and ".jpg" give "/store/5_42.jpg".
			String storagePathToFile = storageDir + "5" + "_" +
					getInsertedAsset().getAssetId() + extension;
			File errorFile = new File(storagePathToFile);
			// When no regular file exists there, the log gets a fixed text instead of the path.
			if (!errorFile.isFile()) {
				storagePathToFile = "The file location is unavailable";
			}

			Long taskId = thumbnailTask.getTaskId();
			writeErrorLog(storagePathToFile, this.toString(), taskId.toString());
		} catch (Exception e) {
			logger.error("", e);
		}
		// This runs after the try block, so the mail is sent even when building the log entry
		// failed.
		super.processUploadError(message);
	}
}
