/*
 * Holds the settings of one picture conversion as plain fields behind getters and setters that
 * implement XMPicture. PropertiesSetting creates one per format root and fills format, quality,
 * sharpen amount, location mode, width, height, resolution and ratio, while other fields keep
 * their defaults until a caller sets them. Most numeric fields start at the MIN_VALUE of their
 * type as an unset marker, so an unset value can be told apart from one that was set to zero.
 */
package se.c2.business.entity.fileformats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.imaging.interfaces.XMPicture;

public class SerializableFileReference implements XMPicture {
	private String inputPath = null;
	private String outputPath = null;
	private String compression = null;
	private String type = null;

	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative number, so an unset width,
	 * height or resolution reads as a tiny positive value.
	 */
	private double width = java.lang.Double.MIN_VALUE;
	private double height = java.lang.Double.MIN_VALUE;
	private double resolution = java.lang.Double.MIN_VALUE;

	private String mode = null;
	private String media = null;

	/**
	 * Float.MIN_VALUE is also positive. PropertiesSetting sets the ratio only for a slash
	 * resolution with a non-zero divisor, so otherwise this marker remains.
	 */
	private float ratio = java.lang.Float.MIN_VALUE;

	private String format = null;

	private boolean flatten = false;
	private String locationMode = null;

	/**
	 * Integer.MIN_VALUE here is the most negative int, unlike the positive double and float
	 * markers above.
	 */
	private int quality = java.lang.Integer.MIN_VALUE;
	private int amount = java.lang.Integer.MIN_VALUE;
	private double radius = java.lang.Double.MIN_VALUE;
	private int threshold = java.lang.Integer.MIN_VALUE;
	private boolean invert = false;
	private int posterize = java.lang.Integer.MIN_VALUE;
	private boolean equalize = false;
	private boolean autoLevels = false;

	private int unit = java.lang.Integer.MIN_VALUE;
	/**
	 * Final and never assigned again; getSharpen reports amount, radius and threshold instead of
	 * this field.
	 */
	private final int sharpen = java.lang.Integer.MIN_VALUE;

	private String family = null;
	/**
	 * Final and always null.
	 */
	private final String context = null;

	private String inputCP = null;
	private String outputCP = null;
	private String fileType = null;

	/**
	 * Raw list, stored and returned exactly as given.
	 */
	private List coordinates = null;

	private boolean clippingPath = false;
	private boolean imageIccProfile = false;

	/**
	 * Starts at 0, unlike the other ints, so an unset rotation reads as no rotation.
	 */
	private int rotate = 0;
	private float[] cropping = null;
	private Map<String, String> customStringXMPMetadata;
	private Map<String, String> customListXMPMetadata;
	private boolean extractXMP = false;
	private boolean insertXMP = false;

	/**
	 * Stores the caller's array itself, so later changes the caller makes show up here, and
	 * getCropping hands out that same array.
	 */
	public void setCropping(float[] cropping) {
		this.cropping = cropping;
	}

	public float[] getCropping() {
		return cropping;
	}

	/**
	 * Ignores its argument. getLocation returns inputPath, so the location can only be set through
	 * setInputPath.
	 */
	public void setLocation(String location) {
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setInputPath(String path) {
		inputPath = path;
	}

	public void setOutputPath(String path) {
		outputPath = path;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}

	public void setWidth(double width) {
		this.width= width;
	}

	public void setHeight(double height) {
		this.height=height;
	}

	public void setResolution(double resolution) {
		this.resolution = resolution;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setMediaOutput(String media) {
		this.media = media;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setFlatten(boolean flatten) {
		this.flatten = flatten;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setLocationMode(String mode) {
		this.locationMode = mode;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setRadius(double radius) {
		this.radius=radius;
	}

	/**
	 * Overwrites all three sharpen parts at once, whereas setAmount, setRadius and setThreshold
	 * each change one part.
	 */
	public void setSharpen(int amount, double radius, int threshold) {
		this.amount = amount;
		this.radius = radius;
		this.threshold = threshold;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	public void setPosterize(int posterize) {
		this.posterize = posterize;
	}

	public void setEqualize(boolean equalize) {
		this.equalize = equalize;
	}

	public void setAutolevels(boolean autoLevels) {
		this.autoLevels = autoLevels;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public void setInputColorProfile(String inputColorProfile) {
		this.inputCP = inputColorProfile;
	}

	public void setOutputColorProfile(String outputColorProfile) {
		this.outputCP = outputColorProfile;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setRectangleCoordinates(List coordinates) {
		this.coordinates = coordinates;
	}

	public void setClippingPathStatus(boolean clippingPath) {
		this.clippingPath = clippingPath;
	}

	public void setICCProfileStatus(boolean imageIccProfile) {
		this.imageIccProfile = imageIccProfile;
	}

	public String getLocationMode() {
		return locationMode;
	}

	/**
	 * Returns the same value as getInputPath.
	 */
	public String getLocation() {
		return inputPath;
	}

	public String getType() {
		return type;
	}

	public String getInputPath() {
		return inputPath;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public String getCompression() {
		return compression;
	}

	public boolean getFlatten() {
		return flatten;
	}

	public String getFormat() {
		return format;
	}

	public String getMode() {
		return mode;
	}

	public double getResolution() {
		return resolution;
	}

	public float getRatio() {
		return ratio;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public String getMediaOutput() {
		return media;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * Builds a new list on each call, in the fixed order amount (Integer), radius (Double),
	 * threshold (Integer). After setSharpen(50, 0.0, 0) it returns [50, 0.0, 0], and changing that
	 * list does not change this object.
	 */
	public List<Number> getSharpen(){
		List<Number> sh = new ArrayList<Number>();
		sh.add(Integer.valueOf(amount));
		sh.add(Double.valueOf(radius));
		sh.add(Integer.valueOf(threshold));
		return sh;
	}

	public boolean getInvert() {
		return invert;
	}

	public int getPosterize() {
		return posterize;
	}

	public boolean getEqualize() {
		return equalize;
	}

	public boolean getAutolevels() {
		return autoLevels;
	}

	public int getUnit() {
		return unit;
	}

	public String getFamily() {
		return family;
	}

	public String getInputColorProfile() {
		return inputCP;
	}

	public String getOutputColorProfile() {
		return outputCP;
	}

	public String getFileType() {
		return fileType;
	}

	public List getRectangleCoordinates() {
		return coordinates;
	}

	public boolean getClippingPathStatus() {
		return clippingPath;
	}

	public boolean getICCProfileStatus() {
		return imageIccProfile;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

    /**
     * Both XMP maps start null and are stored and returned by reference, as given.
     */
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
     * extractXMP and insertXMP stay false until they are set.
     */
    public boolean getExtractXMP() {
        return extractXMP;
    }

	public void setExtractXMP(boolean extractXMP) {
		this.extractXMP = extractXMP;
	}

    public boolean getInsertXMP() {
        return insertXMP;
    }

	/**
	 * Like the other setters in this class, this only stores the flag;
	 * whoever processes the picture decides whether to act on it.
	 */
	public void setInsertXMP(boolean insertXMP) {
		this.insertXMP = insertXMP;
	}


}
