/*
 * Builds and sends the document/literal wrapped calls of the imaging stubs on top of the Axis
 * Stub. Subclasses describe operations with the static factories, queue their type mappings with
 * register in their constructors, and then call invoke. invoke gets a configured Call from
 * createCall, which copies the stub's cached settings and, on the stub's first call, moves the
 * queued mappings onto it. soapVersion is the hook a port overrides to change the envelope.
 */
package se.c2.leadtools;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.JavaUtils;

/**
 * What the client stubs of the imaging services share: every operation is a document/literal
 * wrapped call whose SOAPAction is the target namespace followed by the operation name; a missing
 * endpoint address fails with NoEndPointException.
 */
abstract class WrappedLiteralStub extends Stub {
    /**
     * Names operations, parameters, results and types, and prefixes every SOAPAction. It ends in a
     * slash, so appending an operation name needs no separator.
     */
    static final String NAMESPACE = "http://leadtools.imaging.example/";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Four parallel lists: entry i of each belongs to the same type, so they must only be appended
     * together, as register does.
     */
    private final Vector<Class<?>> cachedSerClasses = new Vector<>();
    private final Vector<QName> cachedSerQNames = new Vector<>();
    private final Vector<Object> cachedSerFactories = new Vector<>();
    private final Vector<Object> cachedDeserFactories = new Vector<>();

    /**
     * A null service is replaced by a new Axis client Service. A service that is passed in must be
     * an Axis client Service, or the cast below throws ClassCastException.
     */
    WrappedLiteralStub(javax.xml.rpc.Service service) {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    /** An operation with no result. */
    static OperationDesc operation(String name, ParameterDesc... params) {
        // Void operations get the Axis void type and no result element.
        return operation(name, XMLType.AXIS_VOID, void.class, params);
    }

    /** An operation whose result element is the operation name followed by "Result". */
    static OperationDesc operation(String name, QName returnType, Class<?> returnClass, ParameterDesc... params) {
        OperationDesc oper = new OperationDesc();
        oper.setName(name);
        for (ParameterDesc param : params) {
            oper.addParameter(param);
        }
        oper.setReturnType(returnType);
        oper.setReturnClass(returnClass);
        // Only an operation with a result gets a result element, named after the operation:
        // CreatePreviewImage is answered in CreatePreviewImageResult.
        if (returnClass != void.class) {
            oper.setReturnQName(new QName(NAMESPACE, name + "Result"));
        }
        // Parameters become child elements of one element named after the operation, written
        // without encoding-style type information.
        oper.setStyle(Style.WRAPPED);
        oper.setUse(Use.LITERAL);
        return oper;
    }

    static ParameterDesc param(String name, QName type, Class<?> javaType, boolean omittable) {
        // An IN parameter in the body rather than a header, qualified with the service namespace.
        ParameterDesc param = new ParameterDesc(new QName(NAMESPACE, name), ParameterDesc.IN, type, javaType, false, false);
        // Omittable parameters may be absent from the request. The string, byte and array
        // parameters are marked this way; the int and enum ones are not.
        if (omittable) {
            param.setOmittable(true);
        }
        return param;
    }

    static ParameterDesc string(String name) {
        return param(name, xsd("string"), String.class, true);
    }

    static ParameterDesc integer(String name) {
        return param(name, xsd("int"), int.class, false);
    }

    static ParameterDesc bytes(String name) {
        return param(name, xsd("base64Binary"), byte[].class, true);
    }

    static ParameterDesc format(String name) {
        return param(name, new QName(NAMESPACE, "RasterImageFormat"), RasterImageFormat.class, false);
    }

    static QName xsd(String type) {
        return new QName(XSD, type);
    }

    /** Registers the serializer and deserializer (classes or factories) of a type on the first call. */
    void register(String typeName, Class<?> cls, Object serializer, Object deserializer) {
        // serializer and deserializer must be both factory classes or both factory instances,
        // because createCall casts the deserializer by the test it makes on the serializer.
        cachedSerQNames.add(new QName(NAMESPACE, typeName));
        cachedSerClasses.add(cls);
        cachedSerFactories.add(serializer);
        cachedDeserFactories.add(deserializer);
    }

    /**
     * The envelope version of this port's calls.
     */
    protected org.apache.axis.soap.SOAPConstants soapVersion() {
        // SOAP 1.1 unless a port overrides this. invoke reads it for every call.
        return org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS;
    }

    protected Call createCall() throws RemoteException {
        try {
            // Each call gets a new Call. The session flag, username, password, endpoint, timeout
            // and port name are copied onto it only when they are set.
            Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Every cached property is copied; each key must be a String, or the cast throws.
            java.util.Enumeration<Object> keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // The type mappings are registered in the TypeMappingRegistry of the service, so
            // they only need to be registered when the first call is made.
            synchronized (this) {
                // The lock on the stub keeps concurrent callers from running the first-call check
                // and the registration at the same time.
                if (firstCall()) {
                    // must set encoding style before registering serializers
                    _call.setEncodingStyle(null);
                    // An entry whose serializer is neither a Class nor a javax.xml.rpc
                    // SerializerFactory is skipped without an error.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        Class<?> cls = cachedSerClasses.get(i);
                        QName qName = cachedSerQNames.get(i);
                        Object x = cachedSerFactories.get(i);
                        if (x instanceof Class) {
                            Class<?> sf = (Class<?>) cachedSerFactories.get(i);
                            Class<?> df = (Class<?>) cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            SerializerFactory sf = (SerializerFactory) cachedSerFactories.get(i);
                            DeserializerFactory df = (DeserializerFactory) cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    }
                }
            }
            return _call;
        }
        catch (Throwable _t) {
            // Any failure here, checked or not, reaches the caller as an AxisFault (a
            // RemoteException) that keeps the cause.
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /** Sends one call of the operation with its arguments and gives back the response. */
    Object invoke(OperationDesc operation, Object... arguments) throws RemoteException {
        // Checked before createCall, so without an endpoint not even the first-call type
        // registration runs.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(operation);
        _call.setUseSOAPAction(true);
        // CreatePreviewImage, for example, gets the namespace with CreatePreviewImage appended.
        _call.setSOAPActionURI(NAMESPACE + operation.getName());
        // Null encoding style for literal use. It is set again here because createCall sets it
        // only on the first call.
        _call.setEncodingStyle(null);
        // Turns off xsi:type attributes and multi-ref elements for literal messages.
        _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(soapVersion());
        _call.setOperationName(new QName(NAMESPACE, operation.getName()));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Arguments go out by position, in the order of the operation's parameters.
        Object _resp = _call.invoke(arguments);

        // A RemoteException that comes back as the response value is thrown instead of returned;
        // attachments are extracted only on success.
        if (_resp instanceof RemoteException) {
            throw (RemoteException) _resp;
        }
        extractAttachments(_call);
        return _resp;
    }

    /** The response as the operation's result type, converted where Axis gave another type. */
    static <T> T result(Object response, Class<T> type) {
        try {
            // A null response casts to null.
            return type.cast(response);
        } catch (ClassCastException notThatType) {
            // Axis conversion is tried only when the plain cast fails. If the converted value is
            // still of another type, this cast throws ClassCastException.
            return type.cast(JavaUtils.convert(response, type));
        }
    }
}
