package se.c2.leadtools;

/**
 * Size of an image as reported by the ImageProcessing service, in pixels. Only the width and height
 * elements are mapped.
 */
public class ImageInfo implements java.io.Serializable {
    private int width;

    private int height;

    public ImageInfo() {
    }

    public ImageInfo(
           int width,
           int height) {
           // No range check; sizes are taken as given.
           this.width = width;
           this.height = height;
    }


    /**
     * Gets the width value for this ImageInfo.
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }


    /**
     * Sets the width value for this ImageInfo.
     *
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }


    /**
     * Gets the height value for this ImageInfo.
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }


    /**
     * Sets the height value for this ImageInfo.
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Guards against endless recursion on cyclic object graphs: while a comparison is running,
     * the object being compared to is remembered and a nested comparison against it answers by
     * identity.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized because the recursion guard is a field: two threads comparing one object at
     * once would otherwise see each other's guard.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // The instanceof test comes first, so a null argument returns false.
        if (!(obj instanceof ImageInfo)) return false;
        ImageInfo other = (ImageInfo) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Only width and height are compared, matching the two mapped elements.
        _equals = true && 
            this.width == other.getWidth() &&
            this.height == other.getHeight();
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call during the same computation returns 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // 640 by 480 gives 1 + 640 + 480 = 1121; 480 by 640 gives the same hash.
        _hashCode += getWidth();
        _hashCode += getHeight();
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ImageInfo.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "ImageInfo"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("width");
        // The XML names are capitalized while the Java fields are not; this description links
        // them.
        elemField.setXmlName(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "Width"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        // Not nillable because the fields are primitive int.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("height");
        elemField.setXmlName(new javax.xml.namespace.QName("http://leadtools.imaging.example/", "Height"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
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
