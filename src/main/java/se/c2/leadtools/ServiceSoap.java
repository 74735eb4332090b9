/*
 * Remote preview-image operations declared for JAX-RPC stubs; each call can fail with
 * RemoteException. Most write previews of a source file to a destination path. Some return the
 * preview as bytes, and the topic variants take a preview path instead. Variants add page range,
 * save format, bits per pixel, resolution, or target width and height.
 */
package se.c2.leadtools;

public interface ServiceSoap extends java.rmi.Remote {
    public void createPreviewImageInPathEx(String sDestFileName, String sourceFileName, int startPage, int numberOfPages, int resolution) throws java.rmi.RemoteException;
    public void createPreviewImageInPathWithParams(String sDestFileName, String sourceFileName, int startPage, int numberOfPages, RasterImageFormat saveFormat, int bitsPerPixel) throws java.rmi.RemoteException;
    public void createPreviewImageInPathWithParamsEx(String sDestFileName, String sourceFileName, int startPage, int numberOfPages, RasterImageFormat saveFormat, int bitsPerPixel, int resolution) throws java.rmi.RemoteException;
    public void createPreviewImageInPath(String destPathFormat, String sourceFileName, int startPage, int numberOfPages) throws java.rmi.RemoteException;

    /**
     * Batch forms take an array of ConversionJob and one start page shared by all jobs, writing
     * results under the destination path format.
     */
    public void createMultiplePreviewImageInPath(String sDestPathFormat, ConversionJob[] files, int startPage) throws java.rmi.RemoteException;
    public void createMultipleGrayscalePreviewImageInPath(String sDestPathFormat, ConversionJob[] files, int startPage) throws java.rmi.RemoteException;
    /**
     * Unlike the path-based calls, both the source and the result travel as byte arrays in the
     * call.
     */
    public byte[] createPreviewImage(byte[] data, int numberOfPages, int resolution) throws java.rmi.RemoteException;
    public void createTopicPreviews(String sourceFileName, String previewPath, int numberOfPages, int resolution) throws java.rmi.RemoteException;
    public void createGrayScalePreviewImageInPath(String destPathFormat, String sourceFileName, int startPage, int numberOfPages) throws java.rmi.RemoteException;
    public void createTopicGrayscalePreviews(String sourceFileName, String previewPath, int numberOfPages, int resolution) throws java.rmi.RemoteException;
    /**
     * Reads the source from srcPath but returns the preview as bytes rather than writing a file.
     */
    public byte[] createPreviewImageFromPath(String srcPath, int numberOfPages, int resolution) throws java.rmi.RemoteException;
    public void createPreviewImageInPathUsingWidthHeight(String destPathFormat, String sourceFileName, int startPage, int numberOfPages, int width, int height) throws java.rmi.RemoteException;
}
