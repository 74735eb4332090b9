package se.c2.leadtools;

/**
 * Client stub for the SOAP 1.2 port of the preview Service. Same operations, messages and
 * actions as ServiceSoapStub; only the envelope version differs.
 */
public class ServiceSoap12Stub extends ServiceSoapStub {

    public ServiceSoap12Stub() throws org.apache.axis.AxisFault {
         super();
    }

    public ServiceSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         super(endpointURL, service);
    }

    public ServiceSoap12Stub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         super(service);
    }

    /**
     * Read by invoke on every call, so each call from this stub is sent as SOAP 1.2.
     */
    @Override
    protected org.apache.axis.soap.SOAPConstants soapVersion() {
        return org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS;
    }
}
