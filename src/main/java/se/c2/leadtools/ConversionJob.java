package se.c2.leadtools;

/**
 * Element type of the job arrays passed to the multiple-preview operations of ServiceSoap. No
 * fields are mapped, so an instance serializes as an empty element.
 */
public class ConversionJob implements java.io.Serializable {
    public ConversionJob() {
    }

    /**
     * Every instance carries the same (empty) state, so any two ConversionJob objects are equal.
     */
    public boolean equals(java.lang.Object obj) {
        return obj instanceof ConversionJob;
    }

    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, which treats every instance as
        // equal.
        return 1;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ConversionJob.class, true);

    static {
        // The serializers write and read this XML type name, so it must match the service's
        // schema.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "ConversionJob"));
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used; with no field descriptions the bean serializer writes no child
        // elements.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
