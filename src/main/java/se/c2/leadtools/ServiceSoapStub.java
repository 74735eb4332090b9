/*
 * Calls the twelve operations of the preview imaging service over SOAP 1.1 through the shared call
 * path of WrappedLiteralStub. Each operation is described once in the static _operations table.
 * Each public method passes its arguments, in declared parameter order, to invoke together with
 * the matching table entry, and the two byte[] methods convert the response with result. The
 * constructor queues the type mappings for the job array, the job bean and the format enum, and
 * the base class registers them when the stub makes its first call.
 */
package se.c2.leadtools;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;

/**
 * Client stub for the SOAP 1.1 port of the preview Service.
 */
public class ServiceSoapStub extends WrappedLiteralStub implements ServiceSoap {

    /**
     * Element name of each item in a job array. The jobs parameter and the array serializer both
     * use it, so items are named the same way in both.
     */
    private static final QName CONVERSION_JOB = new QName(NAMESPACE, "ConversionJob");

    /**
     * Methods pick their entry by position, so this order must match the indices used below
     * (CreatePreviewImage is 6, CreatePreviewImageFromPath is 10). Inserting an entry shifts every
     * later index. Parameter names become request element names, and arguments are matched to them
     * by position.
     */
    static final OperationDesc[] _operations = {
        operation("CreatePreviewImageInPathEx", string("sDestFileName"), string("sourceFileName"),
                integer("startPage"), integer("numberOfPages"), integer("resolution")),
        operation("CreatePreviewImageInPathWithParams", string("sDestFileName"), string("sourceFileName"),
                integer("startPage"), integer("numberOfPages"), format("saveFormat"), integer("bitsPerPixel")),
        operation("CreatePreviewImageInPathWithParamsEx", string("sDestFileName"), string("sourceFileName"),
                integer("startPage"), integer("numberOfPages"), format("saveFormat"), integer("bitsPerPixel"),
                integer("resolution")),
        operation("CreatePreviewImageInPath", string("destPathFormat"), string("sourceFileName"),
                integer("startPage"), integer("numberOfPages")),
        operation("CreateMultiplePreviewImageInPath", string("sDestPathFormat"), jobs("files"), integer("startPage")),
        operation("CreateMultipleGrayscalePreviewImageInPath", string("sDestPathFormat"), jobs("files"), integer("startPage")),
        operation("CreatePreviewImage", xsd("base64Binary"), byte[].class, bytes("data"),
                integer("numberOfPages"), integer("resolution")),
        operation("CreateTopicPreviews", string("sourceFileName"), string("previewPath"),
                integer("numberOfPages"), integer("resolution")),
        operation("CreateGrayScalePreviewImageInPath", string("destPathFormat"), string("sourceFileName"),
                integer("startPage"), integer("numberOfPages")),
        operation("CreateTopicGrayscalePreviews", string("sourceFileName"), string("previewPath"),
                integer("numberOfPages"), integer("resolution")),
        operation("CreatePreviewImageFromPath", xsd("base64Binary"), byte[].class, string("srcPath"),
                integer("numberOfPages"), integer("resolution")),
        operation("CreatePreviewImageInPathUsingWidthHeight", string("destPathFormat"), string("sourceFileName"),
                integer("startPage"), integer("numberOfPages"), integer("width"), integer("height")),
    };

    /** An array of ConversionJob elements. */
    private static ParameterDesc jobs(String name) {
        // Omittable like the string and byte parameters.
        ParameterDesc param = param(name, new QName(NAMESPACE, "ArrayOfConversionJob"), ConversionJob[].class, true);
        // Makes each member of the array go out as a ConversionJob element.
        param.setItemQName(CONVERSION_JOB);
        return param;
    }

    public ServiceSoapStub() throws AxisFault {
         // Null makes the base class create its own Axis Service. No endpoint is set here, so
         // invoke throws NoEndPointException until cachedEndpoint is set.
         this(null);
    }

    public ServiceSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
         this(service);
         // Set after the chained constructor, because invoke checks this field and createCall
         // copies it onto every Call.
         super.cachedEndpoint = endpointURL;
    }

    public ServiceSoapStub(javax.xml.rpc.Service service) throws AxisFault {
        super(service);
        // Only queued in the base class's lists; nothing reaches Axis until createCall handles the
        // first call. The array factory gets the ConversionJob name for both type and item. The
        // other two pass factory classes instead of instances, and createCall tells the two kinds
        // apart.
        register("ArrayOfConversionJob", ConversionJob[].class,
                new ArraySerializerFactory(CONVERSION_JOB, CONVERSION_JOB), new ArrayDeserializerFactory());
        register("ConversionJob", ConversionJob.class, BeanSerializerFactory.class, BeanDeserializerFactory.class);
        register("RasterImageFormat", RasterImageFormat.class, EnumSerializerFactory.class, EnumDeserializerFactory.class);
    }

    public void createPreviewImageInPathEx(String sDestFileName, String sourceFileName, int startPage, int numberOfPages, int resolution) throws RemoteException {
        // The response of a void operation is dropped, but a RemoteException returned as the
        // response is still thrown by invoke.
        invoke(_operations[0], sDestFileName, sourceFileName, startPage, numberOfPages, resolution);
    }

    public void createPreviewImageInPathWithParams(String sDestFileName, String sourceFileName, int startPage, int numberOfPages, RasterImageFormat saveFormat, int bitsPerPixel) throws RemoteException {
        // saveFormat is written with the RasterImageFormat enum mapping registered in the
        // constructor. Unlike the string parameters, it is not omittable.
        invoke(_operations[1], sDestFileName, sourceFileName, startPage, numberOfPages, saveFormat, bitsPerPixel);
    }

    public void createPreviewImageInPathWithParamsEx(String sDestFileName, String sourceFileName, int startPage, int numberOfPages, RasterImageFormat saveFormat, int bitsPerPixel, int resolution) throws RemoteException {
        invoke(_operations[2], sDestFileName, sourceFileName, startPage, numberOfPages, saveFormat, bitsPerPixel, resolution);
    }

    public void createPreviewImageInPath(String destPathFormat, String sourceFileName, int startPage, int numberOfPages) throws RemoteException {
        invoke(_operations[3], destPathFormat, sourceFileName, startPage, numberOfPages);
    }

    public void createMultiplePreviewImageInPath(String sDestPathFormat, ConversionJob[] files, int startPage) throws RemoteException {
        // files goes out as an ArrayOfConversionJob element with one ConversionJob element per
        // item.
        invoke(_operations[4], sDestPathFormat, files, startPage);
    }

    public void createMultipleGrayscalePreviewImageInPath(String sDestPathFormat, ConversionJob[] files, int startPage) throws RemoteException {
        invoke(_operations[5], sDestPathFormat, files, startPage);
    }

    public byte[] createPreviewImage(byte[] data, int numberOfPages, int resolution) throws RemoteException {
        // The result element is CreatePreviewImageResult, typed base64Binary; result gives back
        // the byte array, or null when the response is null.
        return result(invoke(_operations[6], data, numberOfPages, resolution), byte[].class);
    }

    public void createTopicPreviews(String sourceFileName, String previewPath, int numberOfPages, int resolution) throws RemoteException {
        invoke(_operations[7], sourceFileName, previewPath, numberOfPages, resolution);
    }

    public void createGrayScalePreviewImageInPath(String destPathFormat, String sourceFileName, int startPage, int numberOfPages) throws RemoteException {
        invoke(_operations[8], destPathFormat, sourceFileName, startPage, numberOfPages);
    }

    public void createTopicGrayscalePreviews(String sourceFileName, String previewPath, int numberOfPages, int resolution) throws RemoteException {
        invoke(_operations[9], sourceFileName, previewPath, numberOfPages, resolution);
    }

    public byte[] createPreviewImageFromPath(String srcPath, int numberOfPages, int resolution) throws RemoteException {
        // Same result handling as createPreviewImage, but the source is given as a path string
        // instead of the bytes.
        return result(invoke(_operations[10], srcPath, numberOfPages, resolution), byte[].class);
    }

    public void createPreviewImageInPathUsingWidthHeight(String destPathFormat, String sourceFileName, int startPage, int numberOfPages, int width, int height) throws RemoteException {
        // width and height are plain ints, sent last after the page range.
        invoke(_operations[11], destPathFormat, sourceFileName, startPage, numberOfPages, width, height);
    }
}
