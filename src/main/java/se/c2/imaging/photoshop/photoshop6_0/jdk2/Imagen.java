/*
 * Picture settings object that overrides most of XMPictureImplementation with its own private
 * fields, so a value set through one of these overrides lives only here and the base-class copy
 * keeps its default. Members it does not override, such as input and output paths, compression,
 * family, coordinates and the clipping and ICC flags, still use the base-class storage. Location,
 * width, height, both modes, resolution, file type, output colour profile, rotation, cropping,
 * sharpen values and the XMP settings are stored. setRatio, setFormat, setFlatten, setQuality,
 * setInvert, setPosterize, setEqualize, setAutolevels, setUnit, setMediaOutput and
 * setInputColorProfile have empty bodies, so their getters return 0, false or an empty string.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.imaging.interfaces.XMPicture;

/**
 * Implementation of XMPicture.
 */
public class Imagen extends XMPictureImplementation implements XMPicture
{
    /**
     * Written by setLocationMode and read by getLocationMode; setMode and getMode use pictureMode
     * instead.
     */
    private String mode = "";
    private String pictureMode = "";
    /**
     * Set by setLocation and returned by getLocation, whereas the base class returns its input
     * path from getLocation.
     */
    private String destination = "";
    private final String format = "";
    private float ratio;
    private float radius;
    private double height;
    private double width;
    private double res;
    private boolean flatten;
    private boolean inv;
    private boolean equalize;
    private boolean autolevel;
    private int qual;
    private int unit;
    private int post;
    private int amount;
    private int thres;
    private int sharp;
    /**
     * Reused by every getSharpen call; its initial capacity of four matches the four values added
     * there.
     */
    private final List<Number> dataSharp = new ArrayList<Number>(4);
    private String absolutepath = "";
    private String outputColor = "";
    private String fileType = "";
    private int rotate = 0;
    /**
     * Stored by reference: the caller's array is not copied, so later edits to it show through
     * getCropping. Null until setCropping is called.
     */
    private float cropping[] = null;

    @Override
    public void setCropping(float cropping[])
    {
        this.cropping = cropping;
    }

    @Override
    public float[] getCropping()
    {
        return cropping;
    }

    @Override
    public void setMediaOutput(String mediaOutput){
    }
    @Override
    public String getMediaOutput(){
        return "";
    }
    @Override
    public void setInputColorProfile(String inputColor){
    }
    @Override
    public String getInputColorProfile(){
        return "";
    }

    @Override
    public void setFileType(String fileType){
        this.fileType = fileType;
    }
    @Override
    public String getFileType(){
        return fileType;
    }
    @Override
    public void setOutputColorProfile(String outputColor){
        this.outputColor = outputColor;
    }
    @Override
    public String getOutputColorProfile(){
        return outputColor;
    }
    public String getAbsolutePath(){
        return this.absolutepath;
    }
    public void setAbsolutePath(String absolutePath){
        this.absolutepath = absolutePath;
    }
    @Override
    public void setLocation(String location){
        this.destination = location;
    }
    @Override
    public void setWidth(double width){
        this.width = width;
    }
    @Override
    public void setMode(String mode){
        this.pictureMode = mode;
    }
    @Override
    public void setHeight(double height){
        this.height = height;
    }
    @Override
    public void setResolution(double resolution){
        this.res = resolution;
    }
    @Override
    public void setRatio(float ratio){
    }
    @Override
    public void setFormat(String format){
    }
    @Override
    public void setFlatten(boolean flatten){
    }
    @Override
    public void setLocationMode(String locationMode){
        this.mode = locationMode;
    }
    @Override
    public void setQuality(int quality){
    }
    @Override
    public void setInvert(boolean invert){
    }
    @Override
    public void setPosterize(int posterize){
    }
    @Override
    public void setEqualize(boolean equalize){
    }
    @Override
    public void setAutolevels(boolean autolevels){
    }
    @Override
    public void setUnit(int unit){
    }
    @Override
    public String getLocationMode(){
        return mode;
    }
    @Override
    public String getLocation(){
        return destination;
    }
    @Override
    public boolean getFlatten(){
        return flatten;
    }
    @Override
    public String getFormat(){
        return "";
    }
    @Override
    public String getMode(){
        return pictureMode;
    }
    @Override
    public double getResolution(){
        return res;
    }
    @Override
    public float getRatio(){
        return ratio;
    }
    @Override
    public double getWidth(){
        return width;
    }
    @Override
    public double getHeight(){
        return height;
    }
    @Override
    public int getQuality(){
        return qual;
    }
    /**
     * Keeps the values in this class's own fields, which getSharpen reads.
     */
    @Override
    public void setSharpen(int amount, double radius, int threshold){
        this.amount = amount;
        // Narrowed to float, so a radius of 0.1 comes back from getSharpen as the float nearest
        // 0.1, not the original double.
        this.radius = (float) radius;
        this.thres = threshold;
    }
    @Override
    public List<Number> getSharpen(){
        // Clears and refills the same list object, so a list a caller got earlier changes to the
        // new values on the next call. The order is sharp (always 0, since nothing here assigns
        // it), amount, radius as a Float, then threshold.
        dataSharp.clear();
        dataSharp.add(Integer.valueOf(sharp));
        dataSharp.add(Integer.valueOf(amount));
        dataSharp.add(Float.valueOf(radius));
        dataSharp.add(Integer.valueOf(thres));
        return dataSharp;
    }
    @Override
    public boolean getInvert(){
        return inv;
    }
    @Override
    public int getPosterize(){
        return post;
    }
    @Override
    public boolean getEqualize(){
        return equalize;
    }
    @Override
    public boolean getAutolevels(){
        return autolevel;
    }
    @Override
    public int getUnit(){
        return unit;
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
     * Null until setCustomStringXMPMetadata is called; the map is kept by reference, not copied.
     */
    private Map<String, String> CustomStringXMPMetadata;

    @Override
    public Map<String, String> getCustomStringXMPMetadata()
    {
        return CustomStringXMPMetadata;
    }

    @Override
    public void setCustomStringXMPMetadata(final Map<String, String> value)
    {
        CustomStringXMPMetadata = value;
    }

    /**
     * Null until setCustomListXMPMetadata is called; the map is kept by reference, not copied.
     */
    private Map<String, String> CustomListXMPMetadata;

    @Override
    public Map<String, String> getCustomListXMPMetadata()
    {
        return CustomListXMPMetadata;
    }

    @Override
    public void setCustomListXMPMetadata(final Map<String, String> value)
    {
        CustomListXMPMetadata = value;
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
