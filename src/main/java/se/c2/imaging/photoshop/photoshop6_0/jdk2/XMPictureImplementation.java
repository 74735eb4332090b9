/*
 * Plain property holder implementing XMPicture: each setter stores its argument in a private field
 * and the matching getter returns it, with no checks or conversions. Int properties start at
 * Integer.MIN_VALUE, rotation excepted. Width, height, resolution and radius start at
 * Double.MIN_VALUE, and ratio at Float.MIN_VALUE; both are tiny positive numbers, not negative
 * ones. Some String properties start empty, such as the paths, compression, type and file type,
 * while others start null, such as mode, media, format, location mode, family and the colour
 * profiles, so readers must handle both. Arrays, lists and maps passed in are kept by reference.
 * Imagen extends this class and replaces most of these members with its own fields.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.imaging.interfaces.XMPicture;

/**
 * Base class for Picture objects.
 */
class XMPictureImplementation implements XMPicture
{

    /**
     * Does nothing; every field takes its declared initial value.
     */
    public XMPictureImplementation()
    {

    }

    /**
     * Path to the file that is used as an input in a conversion
     * process.
     */
    private String inputPath = "";

    /**
     * Path for an conversion process result.
     */
    private String outputPath = "";

    /**
     * Compression of the result, used during a conversion process.
     */
    private String compression = "";

    /**
     * Read and written only through setType and getType.
     */
    private String type = "";

    /**
     * The width of an image.
     */
    private double width = Double.MIN_VALUE;

    /**
     * The height of an image.
     */
    private double height = Double.MIN_VALUE;

    /**
     * The resolution of an image.
     */
    private double resolution = Double.MIN_VALUE;

    /**
     * The image mode.
     */
    private String mode = null;

    /**
     * The media output.
     */
    private String media = null;

    /**
     * The aspect ratio of an image.
     */
    private float ratio = Float.MIN_VALUE;

    /**
     * The output format of an image.
     */
    private String format = null;

    /**
     * Whether the image is flattened during the conversion.
     */
    private boolean flatten = false;

    private String locationMode = null;

    /**
     * Integer.MIN_VALUE is -2147483648, and getQuality returns it until setQuality is called.
     */
    private int quality = Integer.MIN_VALUE;

    /**
     * Written both by setAmount and by setSharpen, so whichever runs last decides the value.
     */
    private int amount = Integer.MIN_VALUE;

    /**
     * Double.MIN_VALUE is about 4.9E-324, a positive value, so a test such as radius > 0 passes
     * for a radius that was never set.
     */
    private double radius = Double.MIN_VALUE;

    /**
     * Written both by setThreshold and by setSharpen, so whichever runs last decides the value.
     */
    private int threshold = Integer.MIN_VALUE;

    private boolean invert = false;

    private int posterize = Integer.MIN_VALUE;

    private boolean equalize = false;

    private boolean autoLevels = false;

    private int unit = Integer.MIN_VALUE;

    private String family = null;

    private String inputCP = null;

    private String outputCP = null;

    private String fileType = "";

    /**
     * Raw List with no element type. getRectangleCoordinates returns the same list object that was
     * passed in, or null if none was set.
     */
    private List coordinates = null;

    private boolean clippingPath = false;

    private boolean imageIccProfile = false;

    /**
     * Starts at 0, unlike the other int fields, which start at Integer.MIN_VALUE.
     */
    private int rotate = 0;

    /**
     * Stored by reference, so later edits to the caller's array show through getCropping.
     */
    private float cropping[] = null;

    @Override
    public void setCropping(final float cropping[])
    {
        this.cropping = cropping;
    }

    @Override
    public float[] getCropping()
    {
        return cropping;
    }

    /**
     * Stores nothing. getLocation returns inputPath, so the location seen here is whatever
     * setInputPath last stored.
     */
    @Override
    public void setLocation(String location)
    {

    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public void setInputPath(String path)
    {
        inputPath = path;
    }

    @Override
    public void setOutputPath(String path)
    {
        outputPath = path;
    }

    @Override
    public void setCompression(String comp)
    {
        compression = comp;
    }

    @Override
    public void setWidth(double width)
    {
        this.width = width;
    }

    @Override
    public void setHeight(double height)
    {
        this.height = height;
    }

    @Override
    public void setResolution(double resolution)
    {
        this.resolution = resolution;
    }

    @Override
    public void setMode(String mode)
    {
        this.mode = mode;
    }

    @Override
    public void setMediaOutput(String mediaOutput)
    {
        media = mediaOutput;
    }

    @Override
    public void setRatio(float ratio)
    {
        this.ratio = ratio;
    }

    @Override
    public void setFormat(String format)
    {
        this.format = format;
    }

    @Override
    public void setFlatten(boolean flatten)
    {
        this.flatten = flatten;
    }

    /**
     * Writes the same field as the first argument of setSharpen, which getSharpen returns first.
     */
    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    @Override
    public void setLocationMode(String mode)
    {
        locationMode = mode;
    }

    @Override
    public void setQuality(int quality)
    {
        this.quality = quality;
    }

    public void setThreshold(int thres)
    {
        threshold = thres;
    }

    /**
     * Writes the same field as setSharpen's radius, which getSharpen returns second.
     */
    public void setRadius(double radius)
    {
        this.radius = radius;
    }

    /**
     * Overwrites all three fields at once, replacing any values set earlier through setAmount,
     * setRadius or setThreshold.
     */
    @Override
    public void setSharpen(int amount, double radius, int threshold)
    {
        this.amount = amount;
        this.radius = radius;
        this.threshold = threshold;
    }

    @Override
    public void setInvert(boolean invert)
    {
        this.invert = invert;
    }

    @Override
    public void setPosterize(int posterize)
    {
        this.posterize = posterize;
    }

    @Override
    public void setEqualize(boolean equalize)
    {
        this.equalize = equalize;
    }

    @Override
    public void setAutolevels(boolean autoLevels)
    {
        this.autoLevels = autoLevels;
    }

    @Override
    public void setUnit(int unit)
    {
        this.unit = unit;
    }

    @Override
    public void setFamily(String familyName)
    {
        family = familyName;
    }

    @Override
    public void setInputColorProfile(String icp)
    {
        inputCP = icp;
    }

    @Override
    public void setOutputColorProfile(String ocp)
    {
        outputCP = ocp;
    }

    @Override
    public void setFileType(String ft)
    {
        fileType = ft;
    }

    @Override
    public void setRectangleCoordinates(List coords)
    {
        coordinates = coords;
    }

    @Override
    public void setClippingPathStatus(boolean status)
    {
        clippingPath = status;
    }

    @Override
    public void setICCProfileStatus(boolean status)
    {
        imageIccProfile = status;
    }

    @Override
    public String getLocationMode()
    {
        return locationMode;
    }

    /**
     * Returns the input path, so getLocation and getInputPath always agree.
     */
    @Override
    public String getLocation()
    {
        return inputPath;
    }

    public String getType()
    {
        return type;
    }

    @Override
    public String getInputPath()
    {
        return inputPath;
    }

    @Override
    public String getOutputPath()
    {
        return outputPath;
    }

    @Override
    public String getCompression()
    {
        return compression;
    }

    @Override
    public boolean getFlatten()
    {
        return flatten;
    }

    @Override
    public String getFormat()
    {
        return format;
    }

    @Override
    public String getMode()
    {
        return mode;
    }

    @Override
    public double getResolution()
    {
        return resolution;
    }

    @Override
    public float getRatio()
    {
        return ratio;
    }

    @Override
    public double getWidth()
    {
        return width;
    }

    @Override
    public double getHeight()
    {
        return height;
    }

    @Override
    public String getMediaOutput()
    {
        return media;
    }

    @Override
    public int getQuality()
    {
        return quality;
    }

    /**
     * Builds a new three-element list on each call, so callers may keep or change it without
     * affecting this object. The order is amount, radius as a Double, then threshold; Imagen's
     * override returns four elements instead.
     */
    @Override
    public List<Number> getSharpen()
    {
        List<Number> sh = new ArrayList<Number>();
        sh.add(Integer.valueOf(amount));
        sh.add(Double.valueOf(radius));
        sh.add(Integer.valueOf(threshold));
        return sh;
    }

    @Override
    public boolean getInvert()
    {
        return invert;
    }

    @Override
    public int getPosterize()
    {
        return posterize;
    }

    @Override
    public boolean getEqualize()
    {
        return equalize;
    }

    @Override
    public boolean getAutolevels()
    {
        return autoLevels;
    }

    @Override
    public int getUnit()
    {
        return unit;
    }

    @Override
    public String getFamily()
    {
        return family;
    }

    @Override
    public String getInputColorProfile()
    {
        return inputCP;
    }

    @Override
    public String getOutputColorProfile()
    {
        return outputCP;
    }

    @Override
    public String getFileType()
    {
        return fileType;
    }

    @Override
    public List getRectangleCoordinates()
    {
        return coordinates;
    }

    @Override
    public boolean getClippingPathStatus()
    {
        return clippingPath;
    }

    @Override
    public boolean getICCProfileStatus()
    {
        return imageIccProfile;
    }

    @Override
    public int getRotate()
    {
        return this.rotate;
    }

    @Override
    public void setRotate(int rotate)
    {
        this.rotate = rotate;
    }

    /**
     * Null until setCustomStringXMPMetadata is called; the given map is stored by reference, so
     * the caller's later changes show through the getter.
     */
    private Map<String, String> CustomStringXMPMetadata;

    @Override
    public Map<String, String> getCustomStringXMPMetadata()
    {
        return CustomStringXMPMetadata;
    }

    @Override
    public void setCustomStringXMPMetadata(final Map<String, String> CustomStringXMPMetadata)
    {
        this.CustomStringXMPMetadata = CustomStringXMPMetadata;
    }

    /**
     * Null until setCustomListXMPMetadata is called, and stored by reference like the string
     * metadata map.
     */
    private Map<String, String> CustomListXMPMetadata;

    @Override
    public Map<String, String> getCustomListXMPMetadata()
    {
        return CustomListXMPMetadata;
    }

    @Override
    public void setCustomListXMPMetadata(final Map<String, String> CustomListXMPMetadata)
    {
        this.CustomListXMPMetadata = CustomListXMPMetadata;
    }

    private boolean extractXMP = false;

    @Override
    public boolean getExtractXMP()
    {
        return extractXMP;
    }

    @Override
    public void setExtractXMP(final boolean extractXMP)
    {
        this.extractXMP = extractXMP;
    }

    private boolean insertXMP = false;

    @Override
    public boolean getInsertXMP()
    {
        return insertXMP;
    }

    @Override
    public void setInsertXMP(final boolean insertXMP)
    {
        this.insertXMP = insertXMP;
    }
}
