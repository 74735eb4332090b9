/*
 * Builds one login's view of uploaded files by merging the files found under an incoming folder
 * with that login's UploadLog rows. getSortedFiles does the work in order: it loads rows into
 * dbFiles and dbFileTypes, scans the folder into allFiles, reconciles the two, fills in missing
 * MIME types, and returns the paths sorted case-insensitively. getStatus and getFileType answer
 * from the maps that call filled, so they give default results until it has run.
 */
package se.c2.business.uploadmonitor;

import com.google.common.base.Strings;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.file.MimeTypeMapper;

public class UploadFilesStatus implements PersistentObject {

	private final String incomingFolder;
	private final String login;
	/**
	 * Status text per stored path, filled by setRowSet from the numeric status column.
	 */
	private final Map<String, String> dbFiles = new HashMap<String, String>();
	/**
	 * MIME type per stored path, holding only rows whose fileType column was non-empty.
	 */
	private final Map<String, String> dbFileTypes = new HashMap<String, String>();
	/**
	 * Status text per path for disk files and kept rows; disk files start as transferred, and a
	 * row with exactly the same path replaces that status.
	 */
	private final Map<String, String> allFiles = new HashMap<String, String>();
	private final Map<String, String> allFileTypes = new HashMap<String, String>();
	/**
	 * Maps the lower-cased path to the spelling that is returned, so paths differing only in case
	 * share one entry and the last one put wins.
	 */
	private final Map<String, String> fileKeys = new HashMap<String, String>();
	private static final Logger logger = LoggerFactory.getLogger(UploadFilesStatus.class);
	public static final String STATUS_IN_QUEUE = "StatusInQueue";
	public static final String STATUS_TRANSFERRING = "StatusTransferring";
	public static final String STATUS_TRANSFERRED = "StatusTransferred";
	public static final String STATUS_CORRUPT = "StatusCorrupt";
	public static final String STATUS_INSERTING = "StatusInserting";
	public static final String UPLOAD_PROCESS_PROPERTIES_FILE = "UploadProcess";
	private static final String PATH = "Path";

	public UploadFilesStatus(String incomingFolder, String login) throws SQLException {
		super();
		logger.debug("UploadFileStatus [incomingFolder]=" + incomingFolder);
		logger.debug("UploadFileStatus [login]=" + login);
		this.incomingFolder = incomingFolder;
		this.login = login;
	}

	/**
	 * Order matters: rows must be loaded before the merge, and fileKeys must hold the disk names
	 * before mergeDataBaseFiles checks which stored paths still exist. A failed read is only
	 * printed, and the merge then has no rows to work with.
	 */
	public List<String> getSortedFiles() {
		try {
			AirportContext.context().getBroker().retrieveObject(this, null);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		allFiles.putAll(getFoldersFile(incomingFolder));
		saveOriginalFileNames();
		mergeDataBaseFiles();

		// Try to determine the file type for all files with unknown type
		analyzeUnknown(new HashSet<String>(allFiles.keySet()), new HashSet<String>(allFileTypes.keySet()));

		logger.debug("UploadFileStatus [FileKeys]=" + fileKeys.toString());
		// Sorting lower-cased keys gives a case-insensitive order; sort maps each key back to its
		// returned spelling.
		return sort(fileKeys);
	}

	/**
	 * Determine the file types of all files with unknown type.
	 * @param allFileNames the file names of all files
	 * @param fileNamesWithKnownType the file names of all files with known type
	 */
	private void analyzeUnknown(Set<String> allFileNames, Set<String> fileNamesWithKnownType) {
		// Only the names with no known type are analyzed. Each type found is written back to
		// UploadLog as a transferred row, replacing any row with that path; only files whose status
		// is transferred are given a type.
		if (!fileNamesWithKnownType.containsAll(allFileNames)) {
			// Works on the copies made by getSortedFiles, so removing names here leaves allFiles
			// and allFileTypes unchanged.
			allFileNames.removeAll(fileNamesWithKnownType);
			// For each unknown file name, check if we can determine the type.
			logger.debug("Found unknown file types, calling FileAnalyzer for " + allFileNames.size() + " files: " + allFileNames);
			for (String fileName : allFileNames) {
				String type = MimeTypeMapper.toMimeType(fileName);
				logger.debug(fileName + " recognized as " + type);
				if (type != null && !type.isEmpty() && STATUS_TRANSFERRED.equals(allFiles.get(fileName))) {
					allFileTypes.put(fileName, type);
					// setStatus writes the row with an empty type first, then updateFileType
					// rewrites it with the type, so each file costs two writes.
					final UploadLog uploadLog = new UploadLog(fileName, login);
					uploadLog.setStatus(UploadLog.STATUS_TRANSFERRED);
					uploadLog.updateFileType(type);
				}
			}
		}
	}

	/**
	 * Returns an empty string only while no file is known; after that, a key missing from the map
	 * yields null.
	 */
	public String getStatus(String key) {
		String result = "";
		if (allFiles.size() > 0) {
			result = allFiles.get(key);
		}
		return result;
	}

	public String getFileType(String key) {
		String result = "UNKNOWN";
		if (allFileTypes.containsKey(key)) {
			result = allFileTypes.get(key);
		}
		return result;
	}

	/**
	 * At this point allFiles holds only disk files, so fileKeys starts as the set of paths present
	 * on disk.
	 */
	private void saveOriginalFileNames() {
		for (String originalFile : allFiles.keySet()) {
			fileKeys.put(originalFile.toLowerCase(), originalFile);
		}
	}

	/**
	 * A transferred row whose path is not on disk, compared case-insensitively, is deleted from
	 * UploadLog; every other row goes into allFiles. Example: disk file /in/a.txt and a queued row
	 * /in/A.TXT give allFiles entries for both spellings, while fileKeys keeps only /in/A.TXT.
	 */
	private void mergeDataBaseFiles() {
		for (Map.Entry<String, String> entry : dbFiles.entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			String fileType;
			if (dbFileTypes.containsKey(key)) {
				fileType = dbFileTypes.get(key);
			} else {
				fileType = null;
			}
			if (!fileKeys.containsKey(key.toLowerCase()) && value.equals(STATUS_TRANSFERRED)) {
				try {
					deletePath(key);
				} catch (Exception e) {
					logger.error("Was not possible to delete this key:" + key + " " + e);
				}
			} else {
				allFiles.put(key, value);
				if (value.equals(STATUS_TRANSFERRED)) {
					logger.debug("mergeDataBaseFiles() :: found file of type " + fileType);
					// A stored type wins; the extension-based lookup runs only when the row had
					// none.
					if (Strings.isNullOrEmpty(fileType)) {
						logger.debug("File type information not found in DB, Calling FileAnalizer");
						fileType = MimeTypeMapper.toMimeType(key);
						logger.debug("File " + key + " recognized as " + fileType);
					}
					if (!Strings.isNullOrEmpty(fileType)) {
						allFileTypes.put(key, fileType);
					}
				}
				// Overwrites the disk spelling, so the returned list uses the database path when
				// the two differ only in case.
				fileKeys.put(key.toLowerCase(), key);
			}
		}
	}

	/**
	 * Returns every regular file below path, recursively, keyed by absolute path and marked
	 * transferred; a path that is not a directory gives an empty map.
	 */
	public Map<String, String> getFoldersFile(String path) {
		Map<String, String> initmap = new HashMap<String, String>();
		return getFiles(initmap, path);
	}

	private Map<String, String> getFiles(Map<String, String> fileList, String path) {
		File folder = new File(path);
		logger.debug("UploadFileStatus.getFiles [fileList]=" + fileList.toString());
		if (folder.isDirectory()) {
			File[] list = folder.listFiles();
			for (File entry : list) {
				if (entry.isDirectory()) {
					getFiles(fileList, entry.getAbsolutePath());
				} else {
					fileList.put(entry.getAbsolutePath(), STATUS_TRANSFERRED);
				}
			}
		}
		return fileList;
	}

	/**
	 * Example: from /in/B.txt and /in/a.txt the keys /in/b.txt and /in/a.txt sort to /in/a.txt,
	 * /in/b.txt, giving /in/a.txt, /in/B.txt; plain String order would put /in/B.txt first because
	 * uppercase sorts before lowercase.
	 */
	private List<String> sort(Map<String, String> data) {
		String[] dataKeys = data.keySet().toArray(new String[data.size()]);
		logger.debug("UploadFileStatus sort: Sorting Files");
		Arrays.sort(dataKeys);
		return getKeysInAscOrder(dataKeys);
	}

	private List<String> getKeysInAscOrder(String[] dataKeys) {
		List<String> orderedKeys = new ArrayList<String>();
		for (int i = 0; i < dataKeys.length; i++) {
			orderedKeys.add(i, this.fileKeys.get(dataKeys[i]));
		}
		return orderedKeys;
	}

	/**
	 * Removes rows for this path under any login, since delete(Map) binds only the path in this
	 * case.
	 */
	public void deletePath(final String path) throws SQLException, Exception {
		Map<String, String> pathToDelete = new HashMap<String, String>();
		pathToDelete.put(PATH, path);
		AirportContext.context().getBroker().deleteObject(this, pathToDelete);
	}

	public void deleteCorruptFiles() throws SQLException {
		Map<String, Object> param = new HashMap<String, Object>(2);
		param.put("status", UploadLog.STATUS_CORRUPT);
		AirportContext.context().getBroker().deleteObject(this, param);
	}

	public StatementBundle retrieve() {
		StatementBundle result = new StatementBundle("SELECT path,status,fileType FROM UploadLog WHERE login = ?");
		result.addValue(login);
		logger.debug("UploadFileStatus.retrieve() [result]=" + result);
		return result;
	}

	/**
	 * A status entry takes precedence over a path entry; with neither, the statement gets an empty
	 * SQL string.
	 */
	public StatementBundle delete(Map parameters) {
		StatementBundle stmt = new StatementBundle();
		String result = "";
		Object status = parameters.get("status");
		Object path = parameters.get(PATH);
		if (status != null) {
			result = "DELETE UploadLog WHERE status = ? and login = ?;";
			stmt.addValue(status);
			stmt.addValue(this.login);
		} else if (path != null) {
			result = "DELETE UploadLog WHERE path = ?; ";
			stmt.addValue(path);
		}

		logger.debug("--delete(parameters) -- " + result);
		stmt.appendSql(result);

		return stmt;
	}

	/**
	 * Turns each row's numeric status into one of the status strings above, with an unmatched code
	 * becoming an empty string, and skips rows without a path. For example, a row with status 3
	 * and fileType text/plain stores StatusTransferred and that type.
	 */
	@Override
	public void setRowSet(RowSet rowset) {
		if ((rowset != null) && (!rowset.isEmpty())) {
			String dbPath, dbFType;
			Integer dbStatus;
			int status = 0;
			String statusDesc;
			while (rowset.hasNext()) {
				dbPath = (String) rowset.getElement("path");
				dbStatus = (Integer) rowset.getElement("status");
				dbFType = (String) rowset.getElement("fileType");
				if (dbPath != null) {
					if (dbStatus != null) {
						status = dbStatus.intValue();
					}
					switch (status) {
						case UploadLog.STATUS_IN_QUEUE : {
							statusDesc = STATUS_IN_QUEUE;
							break;
						}
						case UploadLog.STATUS_TRANSFERRING : {
							statusDesc = STATUS_TRANSFERRING;
							break;
						}
						case UploadLog.STATUS_TRANSFERRED : {
							statusDesc = STATUS_TRANSFERRED;
							break;
						}
						case UploadLog.STATUS_CORRUPT : {
							statusDesc = STATUS_CORRUPT;
							break;
						}
						case UploadLog.STATUS_INSERTING : {
							statusDesc = STATUS_INSERTING;
							break;
						}
						default : {
							statusDesc = "";
							break;
						}
					}
					dbFiles.put(dbPath, statusDesc);
					if (!Strings.isNullOrEmpty(dbFType)) {
						dbFileTypes.put(dbPath, dbFType);
					}
				}
				rowset.next();
			}
		}
	}

	public StatementBundle save() {
		return null;
	}

	public StatementBundle save(Map parameters) {
		return null;
	}

	public StatementBundle retrieve(Map parameters) {
		return null;
	}

	public StatementBundle delete() {
		return null;
	}

	public StatementBundle update() {
		return null;
	}

	public StatementBundle update(Map parameters) {
		return null;
	}

}
