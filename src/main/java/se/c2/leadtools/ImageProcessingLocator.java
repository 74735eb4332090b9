/*
 * Axis client service that creates stubs for the image-processing web service. Both port addresses
 * start from one value: the Settings key ImageProcessingSoapAdress, or the built-in default when
 * that key is absent. Either address can be replaced through its setter or setEndpointAddress.
 * Each getter turns the stored address into a URL, builds the matching stub against this service
 * and tags it with its port name. getPort and getPorts let generic JAX-RPC callers reach the same
 * stubs by interface or QName.
 */
package se.c2.leadtools;

import se.c2.util.resources.RM;

public class ImageProcessingLocator extends org.apache.axis.client.Service implements ImageProcessing {

    private static final String IMAGE_PROCESSING_SOAP_ADRESS_DEFAULT = "http://imaging-host.example/LeadtoolsWS/ImageProcessing.asmx";

    public ImageProcessingLocator() {
    	// Field initializers run before this constructor body, so this assignment overrides their
    	// default, and both ports get the same configured address.
    	ImageProcessingSoap_address = ImageProcessingSoap12_address=
    			RM.getString("Settings", "ImageProcessingSoapAdress", IMAGE_PROCESSING_SOAP_ADRESS_DEFAULT);
    }


    /**
     * Passes the Axis engine configuration to the base service; the addresses are set from
     * Settings just as in the no-argument constructor.
     */
    public ImageProcessingLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
        ImageProcessingSoap_address = ImageProcessingSoap12_address=
        		RM.getString("Settings", "ImageProcessingSoapAdress", IMAGE_PROCESSING_SOAP_ADRESS_DEFAULT);
    }

    /**
     * The base service loads the WSDL at wsdlLoc for service sName; the stored addresses are still
     * overwritten from Settings afterwards.
     */
    public ImageProcessingLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
        ImageProcessingSoap_address = ImageProcessingSoap12_address=
        		RM.getString("Settings", "ImageProcessingSoapAdress", IMAGE_PROCESSING_SOAP_ADRESS_DEFAULT);
    }

    /**
     * Address of the Soap12 port, replaced by setImageProcessingSoap12EndpointAddress or by
     * setEndpointAddress with the name ImageProcessingSoap12.
     */
    private java.lang.String ImageProcessingSoap12_address = IMAGE_PROCESSING_SOAP_ADRESS_DEFAULT;

    public java.lang.String getImageProcessingSoap12Address() {
        return ImageProcessingSoap12_address;
    }

    /**
     * Port name set on each Soap12 stub this locator builds; changing it affects only stubs
     * created afterwards.
     */
    private java.lang.String ImageProcessingSoap12WSDDServiceName = "ImageProcessingSoap12";

    public java.lang.String getImageProcessingSoap12WSDDServiceName() {
        return ImageProcessingSoap12WSDDServiceName;
    }

    public void setImageProcessingSoap12WSDDServiceName(java.lang.String name) {
        ImageProcessingSoap12WSDDServiceName = name;
    }

    public ImageProcessingSoap getImageProcessingSoap12() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // An address that is not a valid URL surfaces as a ServiceException wrapping
            // MalformedURLException, before any stub is built.
            endpoint = new java.net.URL(ImageProcessingSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getImageProcessingSoap12(endpoint);
    }

    public ImageProcessingSoap getImageProcessingSoap12(java.net.URL portAddress)
    		throws javax.xml.rpc.ServiceException {
        try {
            ImageProcessingSoap12Stub _stub = new ImageProcessingSoap12Stub(portAddress, this);
            _stub.setPortName(getImageProcessingSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setImageProcessingSoap12EndpointAddress(java.lang.String address) {
        ImageProcessingSoap12_address = address;
    }

    /**
     * Address of the Soap port, kept apart from the Soap12 address after construction so each port
     * can be pointed elsewhere on its own.
     */
    private java.lang.String ImageProcessingSoap_address = IMAGE_PROCESSING_SOAP_ADRESS_DEFAULT;

    public java.lang.String getImageProcessingSoapAddress() {
        return ImageProcessingSoap_address;
    }

    /**
     * Port name set on each Soap stub; changing it affects only stubs created afterwards.
     */
    private java.lang.String ImageProcessingSoapWSDDServiceName = "ImageProcessingSoap";

    public java.lang.String getImageProcessingSoapWSDDServiceName() {
        return ImageProcessingSoapWSDDServiceName;
    }

    public void setImageProcessingSoapWSDDServiceName(java.lang.String name) {
        ImageProcessingSoapWSDDServiceName = name;
    }

    public ImageProcessingSoap getImageProcessingSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(ImageProcessingSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getImageProcessingSoap(endpoint);
    }

    public ImageProcessingSoap getImageProcessingSoap(java.net.URL portAddress)
    		throws javax.xml.rpc.ServiceException {
        // Same rule as the Soap12 variant: an AxisFault returns null.
        try {
            ImageProcessingSoapStub _stub = new ImageProcessingSoapStub(portAddress, this);
            _stub.setPortName(getImageProcessingSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setImageProcessingSoapEndpointAddress(java.lang.String address) {
        ImageProcessingSoap_address = address;
    }

    /**
     * Picks a stub by requested interface. ImageProcessingSoap is tested first against the Soap12
     * stub, so any interface assignable to it gets a Soap12 stub at the Soap12 address. Interfaces
     * not assignable to it end in a ServiceException naming the class.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface)
    		throws javax.xml.rpc.ServiceException {
        try {
            if (ImageProcessingSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                ImageProcessingSoap12Stub _stub =
                		new ImageProcessingSoap12Stub(new java.net.URL(ImageProcessingSoap12_address), this);
                _stub.setPortName(getImageProcessingSoap12WSDDServiceName());
                return _stub;
            }
            if (ImageProcessingSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                ImageProcessingSoapStub _stub =
                		new ImageProcessingSoapStub(new java.net.URL(ImageProcessingSoap_address), this);
                _stub.setPortName(getImageProcessingSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.net.MalformedURLException | org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  "
        		+ (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * A null portName falls back to lookup by interface. Known local parts go to that port's own
     * getter; for example, QName(ns, "ImageProcessingSoap") returns the Soap stub and ignores
     * serviceEndpointInterface.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        switch(inputPortName) {
        case "ImageProcessingSoap12":
            return getImageProcessingSoap12();
        case "ImageProcessingSoap":
            return getImageProcessingSoap();
        default: {
            // Unknown names still get a stub chosen by interface, which is then relabelled with
            // the requested QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
			((org.apache.axis.client.Stub)_stub).setPortName(portName);
            return _stub;
        }
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://leadtools.imaging.example/", "ImageProcessing");
    }

    /**
     * Filled on the first getPorts call and reused after that; holds the two port QNames in the
     * service namespace.
     */
    private java.util.HashSet<javax.xml.namespace.QName> ports = null;

    public java.util.Iterator<javax.xml.namespace.QName> getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet<>();
            ports.add(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "ImageProcessingSoap12"));
            ports.add(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "ImageProcessingSoap"));
        }
        return ports.iterator();
    }

    /**
     * Only the two known port names are accepted; any other name throws ServiceException, and a
     * null name throws NullPointerException from the string switch.
     */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
    	switch(portName) {
        case "ImageProcessingSoap12":
            setImageProcessingSoap12EndpointAddress(address);
            break;
        case "ImageProcessingSoap":
            setImageProcessingSoapEndpointAddress(address);
            break;
        default:
        	throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
     * Only the local part is matched, so the namespace of portName plays no role.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
