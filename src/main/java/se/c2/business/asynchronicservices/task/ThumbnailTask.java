/*
 * Transformer task carrying the settings for one asset's thumbnail work: rotation, auto-level, a
 * crop box, and flags for extracting or inserting XMP, with custom string and list metadata maps.
 * getWorker pairs it with a ThumbnailsTaskWorker. The file constructor also sets the application
 * name from RM.getClientName.
 */
package se.c2.business.asynchronicservices.task;

import java.io.Serializable;
import java.util.Map;

import se.c2.util.resources.RM;

/**
 * As it is named it is all about thumbnails
 */
public class ThumbnailTask extends TransformerTask_New implements Serializable {

	private static final long serialVersionUID = -6907087182515164457L;
	private int assetId;
	private int doRotate = 0;
	private boolean autoLevel=false;
	/**
	 * Crop box in the order top, left, bottom, right, as setCropping stores it; all four start at
	 * 0.
	 */
	private final float[] cropping = new float[4];
	
	private Map<String, String> customStringXMPMetadata;
	private Map<String, String> customListXMPMetadata;
	private boolean extractXMP = false;
	private boolean insertXMP = false;

	public ThumbnailTask(){
		super();
	}
	
	public ThumbnailTask(String file) {
		super();
		this.fileName = file;
		// fileName and applicationName are inherited fields, set here so a task built from a file
		// already names its client.
		this.applicationName = RM.getClientName();
	}
	
	/* (non-Javadoc)
	 * @see se.c2.business.asynchronicservices.task.Task#getWorker(se.c2.business.asynchronicservices.task.Task)
	 */
	@Override
	public TaskWorker getWorker(Task t) {
		
		return new ThumbnailsTaskWorker(t);
	}
	
	public void setAssetId(int id){
		assetId = id;
	}

	public void rotate(int r){
		doRotate = r;
	}
	
	public int doRotate(){
		return doRotate;
	}
	
	public void setCropping(float top, float left, float bottom, float right) {
		cropping[0] = top;
		cropping[1] = left;
		cropping[2] = bottom;
		cropping[3] = right;
	}
	
	/**
	 * Returns the task's own array, so writes by the caller change the stored crop box.
	 */
	public float[] getCropping() {
		return cropping;
	}
	
	public void setAutoLevel(boolean value){
		autoLevel = value;
	}
	public boolean getAutoLevel(){
		return autoLevel;
	}
		
	public int getAssetId(){
		return assetId;
	}
	
	public boolean getExtractXMP() {
		return extractXMP;
	}

	public void setExtractXMP(boolean value) {
		extractXMP = value;
	}
	
	public boolean getInsertXMP() {
		return insertXMP;
	}

	public void setInsertXMP(boolean value) {
		insertXMP = value;
	}
	
	public Map<String, String> getCustomStringXMPMetadata() {
		return customStringXMPMetadata;
	}

	public void setCustomStringXMPMetadata(Map<String, String> value) {
		customStringXMPMetadata = value;
	}
	
	public Map<String, String> getCustomListXMPMetadata() {
		return customListXMPMetadata;
	}

	public void setCustomListXMPMetadata(Map<String, String> value) {
		customListXMPMetadata = value;
	}
	
	
	/**
	 * Shows only the asset id and the application name; crop, rotation and XMP settings are left
	 * out.
	 */
	@Override
	public String toString() {
		return "{ asset: " + assetId + " applicationName: " + applicationName + " }";
	}
	
}
