/*
 * JAX-RPC service interface for the preview service, with ServiceSoap and ServiceSoap12 ports,
 * each obtainable from its stored address or a given URL.
 */
package se.c2.leadtools;

public interface Service extends javax.xml.rpc.Service {
    public String getServiceSoapAddress();

    public ServiceSoap getServiceSoap() throws javax.xml.rpc.ServiceException;

    public ServiceSoap getServiceSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public String getServiceSoap12Address();

    public ServiceSoap getServiceSoap12() throws javax.xml.rpc.ServiceException;

    public ServiceSoap getServiceSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
