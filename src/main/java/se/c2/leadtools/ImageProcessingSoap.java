package se.c2.leadtools;

/**
 * Remote image operations; every call can throw RemoteException when the service or the transport
 * fails.
 */
public interface ImageProcessingSoap extends java.rmi.Remote {

    /**
     * Get image information for the image at the given path.
     *
     * @param fileName
     *             Absolute path of the file to load.
     *
     * @return ImageInfo of the image file.
     */
    public se.c2.leadtools.ImageInfo getImageInfoInPath(java.lang.String fileName) throws java.rmi.RemoteException;

    /**
     * Get image information for the received binary image data.
     *
     * @param fileData
     *             Input image file binary data.
     *
     * @return ImageInfo of the image file.
     */
    public se.c2.leadtools.ImageInfo getImageInfo(byte[] fileData) throws java.rmi.RemoteException;

    /**
     * Crops the image file at the given path and depending on format it saves it to sDestFileName.
     *
     * @param sourceFileName
     *             Scanned image file absolute path.
     *
     * @param sDestFileName
     *             The name of the file in which the converted data is saved.
     *
     * @param startX
     *             The X value within the image where crop region will start.
     * @param startY
     *             The Y value within the image where crop region will start.
     * @param width
     *             The width of the crop region.
     * @param height
     *             The height of the crop region.
     */
    public void cropImageInPath(java.lang.String sDestFileName, java.lang.String sourceFileName, int startX, int startY, int width, int height) throws java.rmi.RemoteException;

    /**
     * Crops the image file at the given path and depending on format it saves it to sDestFileName.
     *
     * @param sourceFileName
     *             Scanned image file absolute path.
     *
     * @param sDestFileName
     *             The name of the file in which the converted data is saved.
     *
     * @param startX
     *             The X value within the image where crop region will start.
     * @param startY
     *             The Y value within the image where crop region will start.
     * @param width
     *             The width of the crop region.
     * @param height
     *             The height of the crop region.
     * @param format
     */
    public void cropImageInPathFormat(java.lang.String sDestFileName, java.lang.String sourceFileName, int startX, int startY, int width, int height, se.c2.leadtools.RasterImageFormat format) throws java.rmi.RemoteException;

    /**
     * Crops the image file at the given path and depending on format it saves it to sDestFileName.
     *
     * @param sourceFileName
     *             Scanned image file absolute path.
     *
     * @param sDestFileName
     *             The name of the file in which the converted data is saved.
     *
     * @param startX
     *             The X value within the image where crop region will start.
     * @param startY
     *             The Y value within the image where crop region will start.
     * @param width
     *             The width of the crop region.
     * @param height
     *             The height of the crop region.
     * @param format
     * @param resolution
     */
    public void cropImageInPathFormatResolution(java.lang.String sDestFileName, java.lang.String sourceFileName, int startX, int startY, int width, int height, se.c2.leadtools.RasterImageFormat format, int resolution) throws java.rmi.RemoteException;

    /**
     * Byte-array form of the crop operation; it returns the cropped image data rather than writing
     * a file.
     */
    public byte[] cropImage(byte[] fileData, int startX, int startY, int width, int height) throws java.rmi.RemoteException;

    /**
     * Crops and resize the image file at the given path and depending on format it saves it to sDestFileName.
     *
     * @param sourceFileName
     *             Scanned image file absolute path.
     * @param sDestFileName
     *             The name of the file in which the converted data is saved.
     * @param startX
     *             The X value within the image where crop region will start.
     * @param startY
     *             The Y value within the image where crop region will start.
     * @param width
     *             The width of the crop region.
     * @param height
     *             The height of the crop region.
     * @param pWidth
     *             The desired new width.
     * @param pHeight
     *             The desired new height
     */
    public void cropAndResizeImageInPath(java.lang.String sDestFileName, java.lang.String sourceFileName, int startX, int startY, int width, int height, int pWidth, int pHeight) throws java.rmi.RemoteException;
}
