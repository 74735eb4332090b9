package se.c2.imaging.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Contract for one image-processing request: the setters record parameters and the matching
 * getters return them. Format constants are string ids that also prefix generated file names.
 */
public interface XMPicture {
	
	// formats
	public final static String S_THUMBNAIL = "9";
	public final static String L_THUMBNAIL = "4";
	public final static String PREVIEW = "1";
	public final static String SKETCH = "3";
	public final static String ORIGINAL = "5";
	public final static String IMAGEPUMPCOPY = "13";
    public final static String PDF = "11";
	
	// modes
	public final static String MODE_CMYK = "cmyk";
	public final static String MODE_RGB = "rgb";
	public final static String MODE_LAB = "lab";
	public final static String MODE_GRAY = "gray";
	
	// units
	public final static int UNIT_CENTIMETER = 1;
	public final static int UNIT_MILLIMETER = 2;
	public final static int UNIT_INCH = 3;
	
	/**
	 * Marker meaning "keep the original's value". The resolution, width and height lookups treat
	 * it like an absent setting and fall back to their defaults.
	 */
	public static final String SAME_VALUE = "@SAME";

	public void setLocation(java.lang.String value);
    public void setWidth(double value);
    public void setHeight(double value);
    public void setResolution(double value);
    public void setMode(java.lang.String value);
    public void setRatio(float value);
    public void setFormat(java.lang.String value);
    public void setFlatten(boolean value);
    public void setLocationMode(java.lang.String value);
    public void setQuality(int value);
    /**
     * Sharpening takes three values, but getSharpen returns them as a single untyped List.
     */
    public void setSharpen(int amount, double radius, int threshold);
    public void setInvert(boolean value);
    public void setPosterize(int value);
    public void setEqualize(boolean value);
    public void setAutolevels(boolean value);
    public void setUnit(int value);
    public void setInputPath(java.lang.String value);
    public void setOutputPath(java.lang.String value);
    public void setCompression(java.lang.String value);
    public void setMediaOutput(java.lang.String value);
    public void setInputColorProfile(java.lang.String value);
    public void setOutputColorProfile(java.lang.String value);
    public void setFileType(java.lang.String value);
    /**
     * The list is untyped, so callers must agree on the element type and order.
     */
    public void setRectangleCoordinates(java.util.List coordinateList);
    public void setClippingPathStatus(boolean value);
    public void setICCProfileStatus(boolean value);
    public java.lang.String getLocationMode();
    public java.lang.String getLocation();
    public boolean getFlatten();
    public java.lang.String getFormat();
    public java.lang.String getMode();
    public double getResolution();
    public float getRatio();
    public double getWidth();
    public double getHeight();
    public int getQuality();
    public java.util.List getSharpen();
    public boolean getInvert();
    public int getPosterize();
    public boolean getEqualize();
    public boolean getAutolevels();
    public int getUnit();
    public java.lang.String getInputPath();
    public java.lang.String getOutputPath();
    public java.lang.String getCompression();
    public java.lang.String getMediaOutput();
    public java.lang.String getInputColorProfile();
    public java.lang.String getOutputColorProfile();
    public java.lang.String getFileType();
    public java.util.List getRectangleCoordinates();
    public boolean getClippingPathStatus();
    public boolean getICCProfileStatus();
    
    public String getFamily();
    public void setFamily(String family);
    
    /**
     * @return number of degrees the to rotate the image.
     */
    public int getRotate();
    /**
     * Set number of degrees the to rotate the image.
     *
     * @param value the number of degrees to rotate the image
     */
    public void setRotate(int value);
    
    /**
     * Set position coordinates for cropping the image.
     *
     * @param value value for the position coordinates (left, width, top and height in that
     * order)
     */
    public void setCropping(float[] value);
    /**
     * @return the position coordinates for cropping the image (left, width, top and height
     * in that order)
     */
    public float[] getCropping();
    
    /**
     * @return the Map of generic XMP Metadata fields to be inserted in to the image
     */
    public Map<String, String> getCustomStringXMPMetadata();
    
    /**
     * Set the Map of generic XMP Metadata fields to be inserted in to the image.
     *
     * @param value the Map of generic XMP Metadata fields to be inserted in to the image
     */
    public void setCustomStringXMPMetadata(Map<String, String> value);

    /**
     * Set the Map of list XMP Metadata fields to be inserted in to the image.
     *
     * @param value the Map of list XMP Metadata fields to be inserted in to the image
     */
    public void setCustomListXMPMetadata(Map<String, String> value);
    
    /**
     * @return the Map of generic XMP Metadata fields to be inserted in to the image
     */
    public Map<String, String> getCustomListXMPMetadata();

    /** 
     * Set if the XMPImage does an extraction of XMP Metadata
     * 
     * @param value If true, it extracts the XMP Metadata from the image
     */
    public void setExtractXMP(boolean value);
    
    /**
     * @return boolean indicating if the user has requested to extraction of XMP Metadata
     */ 
    
    public boolean getExtractXMP();
    /** 
     * Set if the XMPImage does an Insertion of XMP Metadata
     * 
     * @param value If true, it inserts the XMP Metadata to the image
     */
    public void setInsertXMP(boolean value);
    /**
     * @return boolean indicating if the user has requested to insertion of XMP Metadata
     */    
    public boolean getInsertXMP();
    
}
