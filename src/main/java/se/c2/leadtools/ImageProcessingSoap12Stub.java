package se.c2.leadtools;

/**
 * Client stub for the SOAP 1.2 port of the ImageProcessing service. Same operations, messages
 * and actions as ImageProcessingSoapStub; only the envelope version differs.
 */
public class ImageProcessingSoap12Stub extends ImageProcessingSoapStub {

    public ImageProcessingSoap12Stub() throws org.apache.axis.AxisFault {
         // Each constructor runs the base one, so the type registrations are shared.
         super();
    }

    public ImageProcessingSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         super(endpointURL, service);
    }

    public ImageProcessingSoap12Stub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         super(service);
    }

    @Override
    protected org.apache.axis.soap.SOAPConstants soapVersion() {
        // Only the envelope version is overridden; the operations come from the base stub.
        return org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS;
    }
}
