/*
 * Calls the operations of the ImageProcessing service through Axis. Each public method sends its
 * arguments in order with one fixed OperationDesc from _operations and, where the operation
 * answers, converts the reply to the declared Java type. The constructor registers the bean and
 * enum mappings that the replies and arguments need. The envelope version comes from soapVersion,
 * which ImageProcessingSoap12Stub overrides.
 */
package se.c2.leadtools;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;

/**
 * Client stub for the SOAP 1.1 port of the ImageProcessing service.
 */
public class ImageProcessingSoapStub extends WrappedLiteralStub implements ImageProcessingSoap {

    /**
     * XML type of the ImageInfo replies of the first two operations, in the inherited NAMESPACE.
     */
    private static final javax.xml.namespace.QName IMAGE_INFO = new javax.xml.namespace.QName(NAMESPACE, "ImageInfo");

    /**
     * Each method picks its descriptor by index, so the order here must match the methods below;
     * operations given only parameters have no reply, while CropImage answers with base64Binary
     * read as byte[].
     */
    static final OperationDesc[] _operations = {
        operation("GetImageInfoInPath", IMAGE_INFO, ImageInfo.class, string("fileName")),
        operation("GetImageInfo", IMAGE_INFO, ImageInfo.class, bytes("fileData")),
        operation("CropImageInPath", string("sDestFileName"), string("sourceFileName"),
                integer("startX"), integer("startY"), integer("width"), integer("height")),
        operation("CropImageInPathFormat", string("sDestFileName"), string("sourceFileName"),
                integer("startX"), integer("startY"), integer("width"), integer("height"), format("format")),
        operation("CropImageInPathFormatResolution", string("sDestFileName"), string("sourceFileName"),
                integer("startX"), integer("startY"), integer("width"), integer("height"), format("format"),
                integer("resolution")),
        operation("CropImage", xsd("base64Binary"), byte[].class, bytes("fileData"),
                integer("startX"), integer("startY"), integer("width"), integer("height")),
        operation("CropAndResizeImageInPath", string("sDestFileName"), string("sourceFileName"),
                integer("startX"), integer("startY"), integer("width"), integer("height"),
                integer("pWidth"), integer("pHeight")),
    };

    public ImageProcessingSoapStub() throws AxisFault {
         this(null);
    }

    public ImageProcessingSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
         this(service);
         // Set after the delegating constructor has registered the mappings, so the stub calls
         // this address.
         super.cachedEndpoint = endpointURL;
    }

    public ImageProcessingSoapStub(javax.xml.rpc.Service service) throws AxisFault {
        super(service);
        // Both types are registered before any invoke, so that Axis can read ImageInfo replies and
        // write RasterImageFormat arguments.
        register("ImageInfo", ImageInfo.class, BeanSerializerFactory.class, BeanDeserializerFactory.class);
        register("RasterImageFormat", RasterImageFormat.class, EnumSerializerFactory.class, EnumDeserializerFactory.class);
    }

    public ImageInfo getImageInfoInPath(String fileName) throws RemoteException {
        // result converts the reply to the requested class.
        return result(invoke(_operations[0], fileName), ImageInfo.class);
    }

    public ImageInfo getImageInfo(byte[] fileData) throws RemoteException {
        return result(invoke(_operations[1], fileData), ImageInfo.class);
    }

    public void cropImageInPath(String sDestFileName, String sourceFileName, int startX, int startY, int width, int height) throws RemoteException {
        // Arguments go in the order of the descriptor's parameters, startX before startY; no reply
        // is read.
        invoke(_operations[2], sDestFileName, sourceFileName, startX, startY, width, height);
    }

    public void cropImageInPathFormat(String sDestFileName, String sourceFileName, int startX, int startY, int width, int height, RasterImageFormat format) throws RemoteException {
        invoke(_operations[3], sDestFileName, sourceFileName, startX, startY, width, height, format);
    }

    public void cropImageInPathFormatResolution(String sDestFileName, String sourceFileName, int startX, int startY, int width, int height, RasterImageFormat format, int resolution) throws RemoteException {
        invoke(_operations[4], sDestFileName, sourceFileName, startX, startY, width, height, format, resolution);
    }

    public byte[] cropImage(byte[] fileData, int startX, int startY, int width, int height) throws RemoteException {
        // The cropped image comes back as bytes rather than as a file.
        return result(invoke(_operations[5], fileData, startX, startY, width, height), byte[].class);
    }

    public void cropAndResizeImageInPath(String sDestFileName, String sourceFileName, int startX, int startY, int width, int height, int pWidth, int pHeight) throws RemoteException {
        invoke(_operations[6], sDestFileName, sourceFileName, startX, startY, width, height, pWidth, pHeight);
    }
}
