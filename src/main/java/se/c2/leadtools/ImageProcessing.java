/*
 * JAX-RPC service interface with two ports, ImageProcessingSoap12 and ImageProcessingSoap. Each
 * can be fetched from its stored address or from an explicit URL, and both return
 * ImageProcessingSoap.
 */
package se.c2.leadtools;

public interface ImageProcessing extends javax.xml.rpc.Service {
    public String getImageProcessingSoap12Address();

    public ImageProcessingSoap getImageProcessingSoap12() throws javax.xml.rpc.ServiceException;

    public ImageProcessingSoap getImageProcessingSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public String getImageProcessingSoapAddress();

    public ImageProcessingSoap getImageProcessingSoap() throws javax.xml.rpc.ServiceException;

    public ImageProcessingSoap getImageProcessingSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
