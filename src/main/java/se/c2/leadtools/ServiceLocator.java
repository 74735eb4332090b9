/*
 * Builds client stubs for the two ports of this Service, ServiceSoap and ServiceSoap12, and keeps
 * an endpoint address and a port name for each. Every constructor sets both addresses to the
 * ServiceSoapAdress entry of the Settings resource, falling back to a local default. A stub can be
 * obtained by port getter, by endpoint interface or by port QName. The setters change only the
 * address or name used for stubs built afterwards.
 */
package se.c2.leadtools;

import se.c2.util.resources.RM;

public class ServiceLocator extends org.apache.axis.client.Service implements se.c2.leadtools.Service {

    /**
     * Used when the Settings resource has no ServiceSoapAdress entry.
     */
    private static final String SERVICE_SOAP_ADRESS_DEFAULT = "http://localhost:8080/LeadtoolsWS/Service.asmx";

    public ServiceLocator() {
    	// Field initializers run before this body, so the configured address replaces their
    	// default for both ports.
    	ServiceSoap_address = ServiceSoap12_address=
    			RM.getString("Settings", "ServiceSoapAdress", SERVICE_SOAP_ADRESS_DEFAULT);
    }


    public ServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
        ServiceSoap_address = ServiceSoap12_address=
        		RM.getString("Settings", "ServiceSoapAdress", SERVICE_SOAP_ADRESS_DEFAULT);
    }

    public ServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
        ServiceSoap_address = ServiceSoap12_address=
        		RM.getString("Settings", "ServiceSoapAdress", SERVICE_SOAP_ADRESS_DEFAULT);
    }

    private java.lang.String ServiceSoap12_address = SERVICE_SOAP_ADRESS_DEFAULT;

    public java.lang.String getServiceSoap12Address() {
        return ServiceSoap12_address;
    }

    /**
     * Set as the port name on each ServiceSoap12 stub built here.
     */
    private java.lang.String ServiceSoap12WSDDServiceName = "ServiceSoap12";

    public java.lang.String getServiceSoap12WSDDServiceName() {
        return ServiceSoap12WSDDServiceName;
    }

    public void setServiceSoap12WSDDServiceName(java.lang.String name) {
        ServiceSoap12WSDDServiceName = name;
    }

    public ServiceSoap getServiceSoap12() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // A malformed address is reported as a ServiceException wrapping the
            // MalformedURLException.
            endpoint = new java.net.URL(ServiceSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getServiceSoap12(endpoint);
    }

    public ServiceSoap getServiceSoap12(java.net.URL portAddress)
    		throws javax.xml.rpc.ServiceException {
        try {
            // If Axis cannot build the stub, null is returned rather than an exception, so callers
            // must check for it.
            ServiceSoap12Stub _stub = new ServiceSoap12Stub(portAddress, this);
            _stub.setPortName(getServiceSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Stubs already built keep the address they were given.
     */
    public void setServiceSoap12EndpointAddress(java.lang.String address) {
        ServiceSoap12_address = address;
    }

    private java.lang.String ServiceSoap_address = SERVICE_SOAP_ADRESS_DEFAULT;

    public java.lang.String getServiceSoapAddress() {
        return ServiceSoap_address;
    }

    private java.lang.String ServiceSoapWSDDServiceName = "ServiceSoap";

    public java.lang.String getServiceSoapWSDDServiceName() {
        return ServiceSoapWSDDServiceName;
    }

    public void setServiceSoapWSDDServiceName(java.lang.String name) {
        ServiceSoapWSDDServiceName = name;
    }

    public ServiceSoap getServiceSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(ServiceSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getServiceSoap(endpoint);
    }

    public ServiceSoap getServiceSoap(java.net.URL portAddress)
    		throws javax.xml.rpc.ServiceException {
        try {
            ServiceSoapStub _stub = new ServiceSoapStub(portAddress, this);
            _stub.setPortName(getServiceSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setServiceSoapEndpointAddress(java.lang.String address) {
        ServiceSoap_address = address;
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface)
    		throws javax.xml.rpc.ServiceException {
        try {
            // Any interface that is ServiceSoap or a subtype of it gets the SOAP 1.2 stub from
            // this branch.
            if (ServiceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                ServiceSoap12Stub _stub =
                		new ServiceSoap12Stub(new java.net.URL(ServiceSoap12_address), this);
                _stub.setPortName(getServiceSoap12WSDDServiceName());
                return _stub;
            }
            if (ServiceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                ServiceSoapStub _stub =
                		new ServiceSoapStub(new java.net.URL(ServiceSoap_address), this);
                _stub.setPortName(getServiceSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.net.MalformedURLException | org.apache.axis.AxisFault e) {
            // Unlike the port getters, both a bad address and a failed stub become a
            // ServiceException here.
            throw new javax.xml.rpc.ServiceException(e);
        }
        // Interfaces not assignable to ServiceSoap end here.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  "
        		+ (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name, the stub is chosen by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of portName is not checked.
        switch(inputPortName) {
        case "ServiceSoap12":
            return getServiceSoap12();
        case "ServiceSoap":
            return getServiceSoap();
        default: {
            // An unknown port name still gets a stub chosen by interface, which is then labelled
            // with the given QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
			((org.apache.axis.client.Stub)_stub).setPortName(portName);
            return _stub;
        }
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // A new QName is built on each call.
        return new javax.xml.namespace.QName("http://leadtools.imaging.example/", "Service");
    }

    private java.util.HashSet<javax.xml.namespace.QName> ports = null;

    public java.util.Iterator<javax.xml.namespace.QName> getPorts() {
        // The port set is built on first use and reused afterwards.
        if (ports == null) {
            ports = new java.util.HashSet<>();
            ports.add(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "ServiceSoap12"));
            ports.add(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "ServiceSoap"));
        }
        return ports.iterator();
    }

    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
    	// Any name other than the two ports raises a ServiceException and changes nothing.
    	switch(portName) {
        case "ServiceSoap12":
            setServiceSoap12EndpointAddress(address);
            break;
        case "ServiceSoap":
            setServiceSoapEndpointAddress(address);
            break;
        default:
        	throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part of the QName selects the port.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
