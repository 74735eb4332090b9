package se.c2.business.asynchronicservices.task;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serializable task data handed to a worker. It carries the request parameters because the request
 * is closed by the time the worker runs.
 */
public class TransformerTask_New extends Task implements Serializable {
	private static final long serialVersionUID = -4303892347881719350L;

	public String fileName = null;
	public String applicationName = null;
	private String applicationPath = null;
	private String insertedBy = null;
	private String fileType = null;
	private Locale locale;

	private Map<String, String[]> currentParameters = null;

	private List<String> formats = null;

	public TransformerTask_New() {

	}

	@Override
	public TaskWorker getWorker(Task t) {
		// Always returns a ThumbnailsTaskWorker, whatever task is passed in.
		return new ThumbnailsTaskWorker(t);
	}

	public TransformerTask_New(String name) {
		super();
		fileName = name;
	}

	/**
	 * Used to store all request parameters so they can be used in the task
	 * request.getParameterMap will no longer work since request is closed
	 */
	public void setCurrentParameters(Map<String, String[]> currentParameters) {
		this.currentParameters = currentParameters;
	}

	/**
	 * May be null if never set. insertAssetInDB reads it without a check, and the resulting
	 * exception is logged there and passed on.
	 */
	public Map<String, String[]> getCurrentParameters() {
		return currentParameters;
	}

	public void setFileName(String name) {
		this.fileName = name;
	}

	public void setFormats(List<String> formats) {
		// Leaving formats null makes the worker process every format of the family.
		this.formats = formats;
	}

	public String getFileName() {
		return fileName;
	}

	public String getApplicationPath() {
		return applicationPath;
	}

	public void setApplicationPath(String c) {
		applicationPath = c;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setInsertedBy(String login) {
		insertedBy = login;
	}

	public String getInsertedBy() {
		return insertedBy;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale c) {
		locale = c;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String c) {
		fileType = c;
	}

	public List<String> getFormats() {
		return formats;
	}
}
