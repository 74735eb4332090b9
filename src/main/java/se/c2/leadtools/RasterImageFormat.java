/*
 * Defines a closed set of raster image format values as a type-safe enumeration whose members are
 * carried as plain strings in SOAP messages handled by Apache Axis. Each public instance constant
 * is built from a matching string constant, and the protected constructor records the instance in
 * a shared static map keyed by that string, so the map is filled once during class initialization.
 * fromValue and fromString turn a string back into its shared instance, while getValue and
 * toString go the other way. readResolve sends deserialized copies through the same map, so the
 * identity test in equals keeps working. The Axis hooks at the end supply enum serializers and a
 * type descriptor that names the XML type.
 */
package se.c2.leadtools;

public class RasterImageFormat implements java.io.Serializable {
    /**
     * The string form of this member. It is what getValue and toString return and the key under
     * which the constructor registers the instance. It is final and not transient, so it is the
     * state Java serialization writes and reads back, and readResolve then uses it to find the
     * registered instance.
     */
    private final java.lang.String _value_;
    /**
     * Registry from string to the instance for that string, shared by all members and read by
     * fromValue and readResolve. It must stay declared above the instance constants: static fields
     * initialize in textual order, so if it came after them the constructor would call put on a
     * null map and class initialization would fail with a NullPointerException. Values are typed
     * as Serializable, hence the cast in fromValue. It is a plain HashMap written by the
     * constructor calls made during class initialization.
     */
    private static final java.util.Map<java.lang.String, java.io.Serializable> _table_ = new java.util.HashMap<>();

    // Constructor
    protected RasterImageFormat(java.lang.String value) {
        // The field is assigned before registration so the put below stores this instance under
        // its own string.
        _value_ = value;
        // Registers this instance under its string. Map.put replaces an earlier entry with an
        // equal key, so a second instance built with the same string, for example through a
        // subclass using this protected constructor, would become the one fromValue and
        // readResolve return, and the earlier constant would no longer be identical to lookups of
        // its own value.
        _table_.put(_value_,this);
    }

    /**
     * String forms of the members, used as constructor arguments below and as the registry keys.
     * Being compile-time constants, they can serve as switch labels and are inlined into code that
     * refers to them. Each must differ from the others, since a repeated string would make the
     * later instance replace the earlier one in the table. Keys are case-sensitive: "Tif" and
     * "TifLzw" are separate entries and "tif" matches neither.
     */
    public static final java.lang.String _Sid = "Sid";
    public static final java.lang.String _Fit = "Fit";
    /**
     * _Unknown is an ordinary registered value: fromValue returns the Unknown instance only for
     * the exact string "Unknown" and does not fall back to it for strings it cannot match; those
     * throw instead.
     */
    public static final java.lang.String _Unknown = "Unknown";
    public static final java.lang.String _MngJng422 = "MngJng422";
    public static final java.lang.String _MngJng411 = "MngJng411";
    public static final java.lang.String _MngJng = "MngJng";
    public static final java.lang.String _MngGray = "MngGray";
    public static final java.lang.String _Mng = "Mng";
    public static final java.lang.String _XpsJpeg411 = "XpsJpeg411";
    public static final java.lang.String _XpsJpeg422 = "XpsJpeg422";
    public static final java.lang.String _XpsJpeg = "XpsJpeg";
    public static final java.lang.String _Jpx = "Jpx";
    public static final java.lang.String _Xps = "Xps";
    public static final java.lang.String _TifZip = "TifZip";
    public static final java.lang.String _Djvu = "Djvu";
    public static final java.lang.String _PngIco = "PngIco";
    public static final java.lang.String _HdpCmyk = "HdpCmyk";
    public static final java.lang.String _HdpGray = "HdpGray";
    public static final java.lang.String _Hdp = "Hdp";
    public static final java.lang.String _TifxJpeg = "TifxJpeg";
    public static final java.lang.String _TifxFaxG32D = "TifxFaxG32D";
    public static final java.lang.String _TifxFaxG31D = "TifxFaxG31D";
    public static final java.lang.String _TifxFaxG4 = "TifxFaxG4";
    public static final java.lang.String _TifxJbigT43Gs = "TifxJbigT43Gs";
    public static final java.lang.String _TifxJbigT43ItuLab = "TifxJbigT43ItuLab";
    public static final java.lang.String _TifxJbigT43 = "TifxJbigT43";
    public static final java.lang.String _TifxJbig = "TifxJbig";
    public static final java.lang.String _Pct = "Pct";
    public static final java.lang.String _Wmz = "Wmz";
    public static final java.lang.String _DicomJ2kColor = "DicomJ2kColor";
    public static final java.lang.String _DicomJ2kGray = "DicomJ2kGray";
    public static final java.lang.String _DicomJpegColor = "DicomJpegColor";
    public static final java.lang.String _DicomJpegGray = "DicomJpegGray";
    public static final java.lang.String _DicomRleColor = "DicomRleColor";
    public static final java.lang.String _DicomRleGray = "DicomRleGray";
    public static final java.lang.String _DicomColor = "DicomColor";
    public static final java.lang.String _DicomGray = "DicomGray";
    public static final java.lang.String _FpxJpegQFactor = "FpxJpegQFactor";
    public static final java.lang.String _FpxJpeg = "FpxJpeg";
    public static final java.lang.String _FpxSingleColor = "FpxSingleColor";
    public static final java.lang.String _Fpx = "Fpx";
    public static final java.lang.String _Txt = "Txt";
    public static final java.lang.String _PdfLeadMrc = "PdfLeadMrc";
    public static final java.lang.String _RawLzw = "RawLzw";
    public static final java.lang.String _TifJbig2 = "TifJbig2";
    public static final java.lang.String _TifAbic = "TifAbic";
    public static final java.lang.String _IcaAbic = "IcaAbic";
    public static final java.lang.String _Abic = "Abic";
    public static final java.lang.String _Awd = "Awd";
    public static final java.lang.String _RtfRaster = "RtfRaster";
    public static final java.lang.String _Kdc50 = "Kdc50";
    public static final java.lang.String _Kdc40 = "Kdc40";
    public static final java.lang.String _Kdc120 = "Kdc120";
    public static final java.lang.String _PspRle = "PspRle";
    public static final java.lang.String _Psp = "Psp";
    public static final java.lang.String _Pcd = "Pcd";
    public static final java.lang.String _Kdc = "Kdc";
    public static final java.lang.String _Ecw = "Ecw";
    public static final java.lang.String _Dcs = "Dcs";
    public static final java.lang.String _Dcr = "Dcr";
    public static final java.lang.String _Crw = "Crw";
    public static final java.lang.String _Jbig2 = "Jbig2";
    public static final java.lang.String _Psd = "Psd";
    public static final java.lang.String _AfpIcaIbmMmr = "AfpIcaIbmMmr";
    public static final java.lang.String _AfpIcaUncompressed = "AfpIcaUncompressed";
    public static final java.lang.String _AfpIcaG4 = "AfpIcaG4";
    public static final java.lang.String _AfpIcaG32Dim = "AfpIcaG32Dim";
    public static final java.lang.String _AfpIcaG31Dim = "AfpIcaG31Dim";
    public static final java.lang.String _IffCatUncompressed = "IffCatUncompressed";
    public static final java.lang.String _IffIlbmUncompressed = "IffIlbmUncompressed";
    public static final java.lang.String _Sff = "Sff";
    public static final java.lang.String _IntergraphCcittG4 = "IntergraphCcittG4";
    public static final java.lang.String _EpsPostscript = "EpsPostscript";
    public static final java.lang.String _Cin = "Cin";
    public static final java.lang.String _ClpRle = "ClpRle";
    public static final java.lang.String _RasRle = "RasRle";
    public static final java.lang.String _TgaRle = "TgaRle";
    public static final java.lang.String _SmpG4 = "SmpG4";
    public static final java.lang.String _SmpG32Dim = "SmpG32Dim";
    public static final java.lang.String _SmpG31Dim = "SmpG31Dim";
    public static final java.lang.String _Smp = "Smp";
    public static final java.lang.String _RawIcaUncompressed = "RawIcaUncompressed";
    public static final java.lang.String _IcaUncompressed = "IcaUncompressed";
    public static final java.lang.String _Afp = "Afp";
    public static final java.lang.String _Sct = "Sct";
    public static final java.lang.String _Ptoca = "Ptoca";
    public static final java.lang.String _Postscript = "Postscript";
    public static final java.lang.String _TifAbc = "TifAbc";
    public static final java.lang.String _TifLead1Bit = "TifLead1Bit";
    public static final java.lang.String _GeoTiff = "GeoTiff";
    public static final java.lang.String _JpegLab422 = "JpegLab422";
    public static final java.lang.String _JpegLab411 = "JpegLab411";
    public static final java.lang.String _JpegLab = "JpegLab";
    public static final java.lang.String _Wbmp = "Wbmp";
    public static final java.lang.String _TifLeadMrc = "TifLeadMrc";
    public static final java.lang.String _TifMrc = "TifMrc";
    public static final java.lang.String _LeadMrc = "LeadMrc";
    public static final java.lang.String _Mrc = "Mrc";
    public static final java.lang.String _TifCmw = "TifCmw";
    public static final java.lang.String _TifJ2k = "TifJ2k";
    public static final java.lang.String _Cmw = "Cmw";
    public static final java.lang.String _J2k = "J2k";
    public static final java.lang.String _Jp2 = "Jp2";
    public static final java.lang.String _RawCcitt = "RawCcitt";
    public static final java.lang.String _FaxG31DimNoEol = "FaxG31DimNoEol";
    public static final java.lang.String _RawJpeg = "RawJpeg";
    public static final java.lang.String _RawPackBits = "RawPackBits";
    public static final java.lang.String _RawBitfields = "RawBitfields";
    public static final java.lang.String _RawRle8 = "RawRle8";
    public static final java.lang.String _RawRle4 = "RawRle4";
    public static final java.lang.String _RawRgb = "RawRgb";
    public static final java.lang.String _TifCustom = "TifCustom";
    public static final java.lang.String _Raw = "Raw";
    public static final java.lang.String _RasPdfLzwCmyk = "RasPdfLzwCmyk";
    public static final java.lang.String _RasPdfCmyk = "RasPdfCmyk";
    public static final java.lang.String _RasPdfJbig2 = "RasPdfJbig2";
    public static final java.lang.String _RasPdfLzw = "RasPdfLzw";
    public static final java.lang.String _RasPdfJpeg411 = "RasPdfJpeg411";
    public static final java.lang.String _RasPdfJpeg422 = "RasPdfJpeg422";
    public static final java.lang.String _RasPdfJpeg = "RasPdfJpeg";
    public static final java.lang.String _RasPdfG4 = "RasPdfG4";
    public static final java.lang.String _RasPdfG32Dim = "RasPdfG32Dim";
    public static final java.lang.String _RasPdfG31Dim = "RasPdfG31Dim";
    public static final java.lang.String _RasPdf = "RasPdf";
    public static final java.lang.String _SgiRle = "SgiRle";
    public static final java.lang.String _Sgi = "Sgi";
    public static final java.lang.String _TifUnknown = "TifUnknown";
    public static final java.lang.String _TifJbig = "TifJbig";
    public static final java.lang.String _TifCmp = "TifCmp";
    public static final java.lang.String _Flc = "Flc";
    /**
     * Variants such as Xwd11 and Xwd10 are keys separate from the plain Xwd further down; lookup
     * compares whole strings with no prefix matching, so fromValue("Xwd11") yields Xwd11 and never
     * Xwd.
     */
    public static final java.lang.String _Xwd11 = "Xwd11";
    public static final java.lang.String _Xwd10 = "Xwd10";
    public static final java.lang.String _Cals3 = "Cals3";
    public static final java.lang.String _Cals2 = "Cals2";
    public static final java.lang.String _Cals4 = "Cals4";
    public static final java.lang.String _IntergraphRle = "IntergraphRle";
    public static final java.lang.String _LaserData = "LaserData";
    public static final java.lang.String _Ani = "Ani";
    public static final java.lang.String _RawIcaIbmMmr = "RawIcaIbmMmr";
    public static final java.lang.String _IcaIbmMmr = "IcaIbmMmr";
    public static final java.lang.String _Emf = "Emf";
    public static final java.lang.String _Jbig = "Jbig";
    public static final java.lang.String _Clp = "Clp";
    public static final java.lang.String _Xwd = "Xwd";
    public static final java.lang.String _IffCat = "IffCat";
    public static final java.lang.String _IffIlbm = "IffIlbm";
    public static final java.lang.String _Xbm = "Xbm";
    public static final java.lang.String _Xpm = "Xpm";
    public static final java.lang.String _Cut = "Cut";
    public static final java.lang.String _PpmBinary = "PpmBinary";
    public static final java.lang.String _PpmAscii = "PpmAscii";
    public static final java.lang.String _PgmBinary = "PgmBinary";
    public static final java.lang.String _PgmAscii = "PgmAscii";
    public static final java.lang.String _PbmBinary = "PbmBinary";
    public static final java.lang.String _PbmAscii = "PbmAscii";
    public static final java.lang.String _ExifJpeg411 = "ExifJpeg411";
    public static final java.lang.String _ExifJpeg = "ExifJpeg";
    public static final java.lang.String _ExifJpeg422 = "ExifJpeg422";
    public static final java.lang.String _ExifYcc = "ExifYcc";
    public static final java.lang.String _Exif = "Exif";
    public static final java.lang.String _TifPackbitsYcc = "TifPackbitsYcc";
    public static final java.lang.String _TifLzwYcc = "TifLzwYcc";
    public static final java.lang.String _TifYcc = "TifYcc";
    public static final java.lang.String _WinCur = "WinCur";
    public static final java.lang.String _WinIco = "WinIco";
    public static final java.lang.String _TifDxf = "TifDxf";
    public static final java.lang.String _TifPackBitsCmyk = "TifPackBitsCmyk";
    public static final java.lang.String _TifPackBits = "TifPackBits";
    public static final java.lang.String _TifLzwCmyk = "TifLzwCmyk";
    public static final java.lang.String _TifCmyk = "TifCmyk";
    public static final java.lang.String _BmpRle = "BmpRle";
    public static final java.lang.String _RawIcaG4 = "RawIcaG4";
    public static final java.lang.String _RawIcaG32Dim = "RawIcaG32Dim";
    public static final java.lang.String _RawIcaG31Dim = "RawIcaG31Dim";
    public static final java.lang.String _Png = "Png";
    public static final java.lang.String _Os22 = "Os22";
    public static final java.lang.String _IcaG4 = "IcaG4";
    public static final java.lang.String _IcaG32Dim = "IcaG32Dim";
    public static final java.lang.String _IcaG31Dim = "IcaG31Dim";
    public static final java.lang.String _WfxG4 = "WfxG4";
    public static final java.lang.String _WfxG31Dim = "WfxG31Dim";
    public static final java.lang.String _FaxG4 = "FaxG4";
    public static final java.lang.String _FaxG32Dim = "FaxG32Dim";
    public static final java.lang.String _FaxG31Dim = "FaxG31Dim";
    public static final java.lang.String _EpsWmf = "EpsWmf";
    public static final java.lang.String _EpsTiff = "EpsTiff";
    public static final java.lang.String _Fli = "Fli";
    public static final java.lang.String _Ras = "Ras";
    public static final java.lang.String _Wpg = "Wpg";
    public static final java.lang.String _Msp = "Msp";
    public static final java.lang.String _Img = "Img";
    public static final java.lang.String _Mac = "Mac";
    public static final java.lang.String _Cals = "Cals";
    public static final java.lang.String _Abc = "Abc";
    public static final java.lang.String _CcittGroup4 = "CcittGroup4";
    public static final java.lang.String _CcittGroup32Dim = "CcittGroup32Dim";
    public static final java.lang.String _CcittGroup31Dim = "CcittGroup31Dim";
    public static final java.lang.String _Lead1Bit = "Lead1Bit";
    public static final java.lang.String _Ccitt = "Ccitt";
    public static final java.lang.String _TifJpeg422 = "TifJpeg422";
    public static final java.lang.String _Jpeg422 = "Jpeg422";
    public static final java.lang.String _TifJpeg411 = "TifJpeg411";
    public static final java.lang.String _Jpeg411 = "Jpeg411";
    public static final java.lang.String _TifLzw = "TifLzw";
    public static final java.lang.String _Eps = "Eps";
    public static final java.lang.String _Wmf = "Wmf";
    public static final java.lang.String _Os2 = "Os2";
    public static final java.lang.String _TifJpeg = "TifJpeg";
    public static final java.lang.String _JpegRgb = "JpegRgb";
    public static final java.lang.String _Jpeg = "Jpeg";
    public static final java.lang.String _Bmp = "Bmp";
    public static final java.lang.String _Cmp = "Cmp";
    public static final java.lang.String _Tga = "Tga";
    public static final java.lang.String _Tif = "Tif";
    public static final java.lang.String _Gif = "Gif";
    /**
     * A new member needs both a string here and an instance constant below built from it; a string
     * with no instance is never put in the table, so fromValue would throw for it.
     */
    public static final java.lang.String _Pcx = "Pcx";

    /**
     * Instance constants, one per string above, each created during class initialization in the
     * order written; creating one runs the constructor and so adds it to _table_. Other classes
     * can read these fields or call fromValue only after class initialization has finished, so
     * they see the table with every instance listed here already in it.
     */
    public static final RasterImageFormat Sid = new RasterImageFormat(_Sid);
    public static final RasterImageFormat Fit = new RasterImageFormat(_Fit);
    public static final RasterImageFormat Unknown = new RasterImageFormat(_Unknown);
    public static final RasterImageFormat MngJng422 = new RasterImageFormat(_MngJng422);
    public static final RasterImageFormat MngJng411 = new RasterImageFormat(_MngJng411);
    public static final RasterImageFormat MngJng = new RasterImageFormat(_MngJng);
    public static final RasterImageFormat MngGray = new RasterImageFormat(_MngGray);
    public static final RasterImageFormat Mng = new RasterImageFormat(_Mng);
    public static final RasterImageFormat XpsJpeg411 = new RasterImageFormat(_XpsJpeg411);
    public static final RasterImageFormat XpsJpeg422 = new RasterImageFormat(_XpsJpeg422);
    public static final RasterImageFormat XpsJpeg = new RasterImageFormat(_XpsJpeg);
    public static final RasterImageFormat Jpx = new RasterImageFormat(_Jpx);
    public static final RasterImageFormat Xps = new RasterImageFormat(_Xps);
    public static final RasterImageFormat TifZip = new RasterImageFormat(_TifZip);
    public static final RasterImageFormat Djvu = new RasterImageFormat(_Djvu);
    public static final RasterImageFormat PngIco = new RasterImageFormat(_PngIco);
    public static final RasterImageFormat HdpCmyk = new RasterImageFormat(_HdpCmyk);
    public static final RasterImageFormat HdpGray = new RasterImageFormat(_HdpGray);
    public static final RasterImageFormat Hdp = new RasterImageFormat(_Hdp);
    public static final RasterImageFormat TifxJpeg = new RasterImageFormat(_TifxJpeg);
    public static final RasterImageFormat TifxFaxG32D = new RasterImageFormat(_TifxFaxG32D);
    public static final RasterImageFormat TifxFaxG31D = new RasterImageFormat(_TifxFaxG31D);
    public static final RasterImageFormat TifxFaxG4 = new RasterImageFormat(_TifxFaxG4);
    public static final RasterImageFormat TifxJbigT43Gs = new RasterImageFormat(_TifxJbigT43Gs);
    public static final RasterImageFormat TifxJbigT43ItuLab = new RasterImageFormat(_TifxJbigT43ItuLab);
    public static final RasterImageFormat TifxJbigT43 = new RasterImageFormat(_TifxJbigT43);
    public static final RasterImageFormat TifxJbig = new RasterImageFormat(_TifxJbig);
    public static final RasterImageFormat Pct = new RasterImageFormat(_Pct);
    public static final RasterImageFormat Wmz = new RasterImageFormat(_Wmz);
    public static final RasterImageFormat DicomJ2kColor = new RasterImageFormat(_DicomJ2kColor);
    public static final RasterImageFormat DicomJ2kGray = new RasterImageFormat(_DicomJ2kGray);
    public static final RasterImageFormat DicomJpegColor = new RasterImageFormat(_DicomJpegColor);
    public static final RasterImageFormat DicomJpegGray = new RasterImageFormat(_DicomJpegGray);
    public static final RasterImageFormat DicomRleColor = new RasterImageFormat(_DicomRleColor);
    public static final RasterImageFormat DicomRleGray = new RasterImageFormat(_DicomRleGray);
    public static final RasterImageFormat DicomColor = new RasterImageFormat(_DicomColor);
    public static final RasterImageFormat DicomGray = new RasterImageFormat(_DicomGray);
    public static final RasterImageFormat FpxJpegQFactor = new RasterImageFormat(_FpxJpegQFactor);
    public static final RasterImageFormat FpxJpeg = new RasterImageFormat(_FpxJpeg);
    public static final RasterImageFormat FpxSingleColor = new RasterImageFormat(_FpxSingleColor);
    public static final RasterImageFormat Fpx = new RasterImageFormat(_Fpx);
    public static final RasterImageFormat Txt = new RasterImageFormat(_Txt);
    public static final RasterImageFormat PdfLeadMrc = new RasterImageFormat(_PdfLeadMrc);
    public static final RasterImageFormat RawLzw = new RasterImageFormat(_RawLzw);
    public static final RasterImageFormat TifJbig2 = new RasterImageFormat(_TifJbig2);
    public static final RasterImageFormat TifAbic = new RasterImageFormat(_TifAbic);
    public static final RasterImageFormat IcaAbic = new RasterImageFormat(_IcaAbic);
    public static final RasterImageFormat Abic = new RasterImageFormat(_Abic);
    public static final RasterImageFormat Awd = new RasterImageFormat(_Awd);
    public static final RasterImageFormat RtfRaster = new RasterImageFormat(_RtfRaster);
    public static final RasterImageFormat Kdc50 = new RasterImageFormat(_Kdc50);
    public static final RasterImageFormat Kdc40 = new RasterImageFormat(_Kdc40);
    public static final RasterImageFormat Kdc120 = new RasterImageFormat(_Kdc120);
    public static final RasterImageFormat PspRle = new RasterImageFormat(_PspRle);
    public static final RasterImageFormat Psp = new RasterImageFormat(_Psp);
    public static final RasterImageFormat Pcd = new RasterImageFormat(_Pcd);
    public static final RasterImageFormat Kdc = new RasterImageFormat(_Kdc);
    public static final RasterImageFormat Ecw = new RasterImageFormat(_Ecw);
    public static final RasterImageFormat Dcs = new RasterImageFormat(_Dcs);
    public static final RasterImageFormat Dcr = new RasterImageFormat(_Dcr);
    public static final RasterImageFormat Crw = new RasterImageFormat(_Crw);
    public static final RasterImageFormat Jbig2 = new RasterImageFormat(_Jbig2);
    public static final RasterImageFormat Psd = new RasterImageFormat(_Psd);
    public static final RasterImageFormat AfpIcaIbmMmr = new RasterImageFormat(_AfpIcaIbmMmr);
    public static final RasterImageFormat AfpIcaUncompressed = new RasterImageFormat(_AfpIcaUncompressed);
    public static final RasterImageFormat AfpIcaG4 = new RasterImageFormat(_AfpIcaG4);
    public static final RasterImageFormat AfpIcaG32Dim = new RasterImageFormat(_AfpIcaG32Dim);
    public static final RasterImageFormat AfpIcaG31Dim = new RasterImageFormat(_AfpIcaG31Dim);
    public static final RasterImageFormat IffCatUncompressed = new RasterImageFormat(_IffCatUncompressed);
    public static final RasterImageFormat IffIlbmUncompressed = new RasterImageFormat(_IffIlbmUncompressed);
    public static final RasterImageFormat Sff = new RasterImageFormat(_Sff);
    public static final RasterImageFormat IntergraphCcittG4 = new RasterImageFormat(_IntergraphCcittG4);
    public static final RasterImageFormat EpsPostscript = new RasterImageFormat(_EpsPostscript);
    public static final RasterImageFormat Cin = new RasterImageFormat(_Cin);
    public static final RasterImageFormat ClpRle = new RasterImageFormat(_ClpRle);
    public static final RasterImageFormat RasRle = new RasterImageFormat(_RasRle);
    public static final RasterImageFormat TgaRle = new RasterImageFormat(_TgaRle);
    public static final RasterImageFormat SmpG4 = new RasterImageFormat(_SmpG4);
    public static final RasterImageFormat SmpG32Dim = new RasterImageFormat(_SmpG32Dim);
    public static final RasterImageFormat SmpG31Dim = new RasterImageFormat(_SmpG31Dim);
    public static final RasterImageFormat Smp = new RasterImageFormat(_Smp);
    public static final RasterImageFormat RawIcaUncompressed = new RasterImageFormat(_RawIcaUncompressed);
    public static final RasterImageFormat IcaUncompressed = new RasterImageFormat(_IcaUncompressed);
    public static final RasterImageFormat Afp = new RasterImageFormat(_Afp);
    public static final RasterImageFormat Sct = new RasterImageFormat(_Sct);
    public static final RasterImageFormat Ptoca = new RasterImageFormat(_Ptoca);
    public static final RasterImageFormat Postscript = new RasterImageFormat(_Postscript);
    public static final RasterImageFormat TifAbc = new RasterImageFormat(_TifAbc);
    public static final RasterImageFormat TifLead1Bit = new RasterImageFormat(_TifLead1Bit);
    public static final RasterImageFormat GeoTiff = new RasterImageFormat(_GeoTiff);
    public static final RasterImageFormat JpegLab422 = new RasterImageFormat(_JpegLab422);
    public static final RasterImageFormat JpegLab411 = new RasterImageFormat(_JpegLab411);
    public static final RasterImageFormat JpegLab = new RasterImageFormat(_JpegLab);
    public static final RasterImageFormat Wbmp = new RasterImageFormat(_Wbmp);
    public static final RasterImageFormat TifLeadMrc = new RasterImageFormat(_TifLeadMrc);
    public static final RasterImageFormat TifMrc = new RasterImageFormat(_TifMrc);
    public static final RasterImageFormat LeadMrc = new RasterImageFormat(_LeadMrc);
    public static final RasterImageFormat Mrc = new RasterImageFormat(_Mrc);
    public static final RasterImageFormat TifCmw = new RasterImageFormat(_TifCmw);
    public static final RasterImageFormat TifJ2k = new RasterImageFormat(_TifJ2k);
    public static final RasterImageFormat Cmw = new RasterImageFormat(_Cmw);
    public static final RasterImageFormat J2k = new RasterImageFormat(_J2k);
    public static final RasterImageFormat Jp2 = new RasterImageFormat(_Jp2);
    public static final RasterImageFormat RawCcitt = new RasterImageFormat(_RawCcitt);
    public static final RasterImageFormat FaxG31DimNoEol = new RasterImageFormat(_FaxG31DimNoEol);
    public static final RasterImageFormat RawJpeg = new RasterImageFormat(_RawJpeg);
    public static final RasterImageFormat RawPackBits = new RasterImageFormat(_RawPackBits);
    public static final RasterImageFormat RawBitfields = new RasterImageFormat(_RawBitfields);
    public static final RasterImageFormat RawRle8 = new RasterImageFormat(_RawRle8);
    public static final RasterImageFormat RawRle4 = new RasterImageFormat(_RawRle4);
    public static final RasterImageFormat RawRgb = new RasterImageFormat(_RawRgb);
    public static final RasterImageFormat TifCustom = new RasterImageFormat(_TifCustom);
    public static final RasterImageFormat Raw = new RasterImageFormat(_Raw);
    public static final RasterImageFormat RasPdfLzwCmyk = new RasterImageFormat(_RasPdfLzwCmyk);
    public static final RasterImageFormat RasPdfCmyk = new RasterImageFormat(_RasPdfCmyk);
    public static final RasterImageFormat RasPdfJbig2 = new RasterImageFormat(_RasPdfJbig2);
    public static final RasterImageFormat RasPdfLzw = new RasterImageFormat(_RasPdfLzw);
    public static final RasterImageFormat RasPdfJpeg411 = new RasterImageFormat(_RasPdfJpeg411);
    public static final RasterImageFormat RasPdfJpeg422 = new RasterImageFormat(_RasPdfJpeg422);
    public static final RasterImageFormat RasPdfJpeg = new RasterImageFormat(_RasPdfJpeg);
    public static final RasterImageFormat RasPdfG4 = new RasterImageFormat(_RasPdfG4);
    public static final RasterImageFormat RasPdfG32Dim = new RasterImageFormat(_RasPdfG32Dim);
    public static final RasterImageFormat RasPdfG31Dim = new RasterImageFormat(_RasPdfG31Dim);
    public static final RasterImageFormat RasPdf = new RasterImageFormat(_RasPdf);
    public static final RasterImageFormat SgiRle = new RasterImageFormat(_SgiRle);
    public static final RasterImageFormat Sgi = new RasterImageFormat(_Sgi);
    public static final RasterImageFormat TifUnknown = new RasterImageFormat(_TifUnknown);
    public static final RasterImageFormat TifJbig = new RasterImageFormat(_TifJbig);
    public static final RasterImageFormat TifCmp = new RasterImageFormat(_TifCmp);
    public static final RasterImageFormat Flc = new RasterImageFormat(_Flc);
    public static final RasterImageFormat Xwd11 = new RasterImageFormat(_Xwd11);
    public static final RasterImageFormat Xwd10 = new RasterImageFormat(_Xwd10);
    public static final RasterImageFormat Cals3 = new RasterImageFormat(_Cals3);
    public static final RasterImageFormat Cals2 = new RasterImageFormat(_Cals2);
    public static final RasterImageFormat Cals4 = new RasterImageFormat(_Cals4);
    public static final RasterImageFormat IntergraphRle = new RasterImageFormat(_IntergraphRle);
    public static final RasterImageFormat LaserData = new RasterImageFormat(_LaserData);
    public static final RasterImageFormat Ani = new RasterImageFormat(_Ani);
    public static final RasterImageFormat RawIcaIbmMmr = new RasterImageFormat(_RawIcaIbmMmr);
    public static final RasterImageFormat IcaIbmMmr = new RasterImageFormat(_IcaIbmMmr);
    public static final RasterImageFormat Emf = new RasterImageFormat(_Emf);
    public static final RasterImageFormat Jbig = new RasterImageFormat(_Jbig);
    public static final RasterImageFormat Clp = new RasterImageFormat(_Clp);
    public static final RasterImageFormat Xwd = new RasterImageFormat(_Xwd);
    public static final RasterImageFormat IffCat = new RasterImageFormat(_IffCat);
    public static final RasterImageFormat IffIlbm = new RasterImageFormat(_IffIlbm);
    public static final RasterImageFormat Xbm = new RasterImageFormat(_Xbm);
    public static final RasterImageFormat Xpm = new RasterImageFormat(_Xpm);
    public static final RasterImageFormat Cut = new RasterImageFormat(_Cut);
    public static final RasterImageFormat PpmBinary = new RasterImageFormat(_PpmBinary);
    public static final RasterImageFormat PpmAscii = new RasterImageFormat(_PpmAscii);
    public static final RasterImageFormat PgmBinary = new RasterImageFormat(_PgmBinary);
    public static final RasterImageFormat PgmAscii = new RasterImageFormat(_PgmAscii);
    public static final RasterImageFormat PbmBinary = new RasterImageFormat(_PbmBinary);
    public static final RasterImageFormat PbmAscii = new RasterImageFormat(_PbmAscii);
    public static final RasterImageFormat ExifJpeg411 = new RasterImageFormat(_ExifJpeg411);
    public static final RasterImageFormat ExifJpeg = new RasterImageFormat(_ExifJpeg);
    public static final RasterImageFormat ExifJpeg422 = new RasterImageFormat(_ExifJpeg422);
    public static final RasterImageFormat ExifYcc = new RasterImageFormat(_ExifYcc);
    public static final RasterImageFormat Exif = new RasterImageFormat(_Exif);
    public static final RasterImageFormat TifPackbitsYcc = new RasterImageFormat(_TifPackbitsYcc);
    public static final RasterImageFormat TifLzwYcc = new RasterImageFormat(_TifLzwYcc);
    public static final RasterImageFormat TifYcc = new RasterImageFormat(_TifYcc);
    public static final RasterImageFormat WinCur = new RasterImageFormat(_WinCur);
    public static final RasterImageFormat WinIco = new RasterImageFormat(_WinIco);
    public static final RasterImageFormat TifDxf = new RasterImageFormat(_TifDxf);
    public static final RasterImageFormat TifPackBitsCmyk = new RasterImageFormat(_TifPackBitsCmyk);
    public static final RasterImageFormat TifPackBits = new RasterImageFormat(_TifPackBits);
    public static final RasterImageFormat TifLzwCmyk = new RasterImageFormat(_TifLzwCmyk);
    public static final RasterImageFormat TifCmyk = new RasterImageFormat(_TifCmyk);
    public static final RasterImageFormat BmpRle = new RasterImageFormat(_BmpRle);
    public static final RasterImageFormat RawIcaG4 = new RasterImageFormat(_RawIcaG4);
    public static final RasterImageFormat RawIcaG32Dim = new RasterImageFormat(_RawIcaG32Dim);
    public static final RasterImageFormat RawIcaG31Dim = new RasterImageFormat(_RawIcaG31Dim);
    /**
     * Worked path: fromValue("Png") looks up the key "Png" that this line's constructor put into
     * the table and returns this same object, so fromValue("Png") == Png is true and equals
     * agrees.
     */
    public static final RasterImageFormat Png = new RasterImageFormat(_Png);
    public static final RasterImageFormat Os22 = new RasterImageFormat(_Os22);
    public static final RasterImageFormat IcaG4 = new RasterImageFormat(_IcaG4);
    public static final RasterImageFormat IcaG32Dim = new RasterImageFormat(_IcaG32Dim);
    public static final RasterImageFormat IcaG31Dim = new RasterImageFormat(_IcaG31Dim);
    public static final RasterImageFormat WfxG4 = new RasterImageFormat(_WfxG4);
    public static final RasterImageFormat WfxG31Dim = new RasterImageFormat(_WfxG31Dim);
    public static final RasterImageFormat FaxG4 = new RasterImageFormat(_FaxG4);
    public static final RasterImageFormat FaxG32Dim = new RasterImageFormat(_FaxG32Dim);
    public static final RasterImageFormat FaxG31Dim = new RasterImageFormat(_FaxG31Dim);
    public static final RasterImageFormat EpsWmf = new RasterImageFormat(_EpsWmf);
    public static final RasterImageFormat EpsTiff = new RasterImageFormat(_EpsTiff);
    public static final RasterImageFormat Fli = new RasterImageFormat(_Fli);
    public static final RasterImageFormat Ras = new RasterImageFormat(_Ras);
    public static final RasterImageFormat Wpg = new RasterImageFormat(_Wpg);
    public static final RasterImageFormat Msp = new RasterImageFormat(_Msp);
    public static final RasterImageFormat Img = new RasterImageFormat(_Img);
    public static final RasterImageFormat Mac = new RasterImageFormat(_Mac);
    public static final RasterImageFormat Cals = new RasterImageFormat(_Cals);
    public static final RasterImageFormat Abc = new RasterImageFormat(_Abc);
    public static final RasterImageFormat CcittGroup4 = new RasterImageFormat(_CcittGroup4);
    public static final RasterImageFormat CcittGroup32Dim = new RasterImageFormat(_CcittGroup32Dim);
    public static final RasterImageFormat CcittGroup31Dim = new RasterImageFormat(_CcittGroup31Dim);
    public static final RasterImageFormat Lead1Bit = new RasterImageFormat(_Lead1Bit);
    public static final RasterImageFormat Ccitt = new RasterImageFormat(_Ccitt);
    public static final RasterImageFormat TifJpeg422 = new RasterImageFormat(_TifJpeg422);
    public static final RasterImageFormat Jpeg422 = new RasterImageFormat(_Jpeg422);
    public static final RasterImageFormat TifJpeg411 = new RasterImageFormat(_TifJpeg411);
    public static final RasterImageFormat Jpeg411 = new RasterImageFormat(_Jpeg411);
    public static final RasterImageFormat TifLzw = new RasterImageFormat(_TifLzw);
    public static final RasterImageFormat Eps = new RasterImageFormat(_Eps);
    public static final RasterImageFormat Wmf = new RasterImageFormat(_Wmf);
    public static final RasterImageFormat Os2 = new RasterImageFormat(_Os2);
    public static final RasterImageFormat TifJpeg = new RasterImageFormat(_TifJpeg);
    public static final RasterImageFormat JpegRgb = new RasterImageFormat(_JpegRgb);
    public static final RasterImageFormat Jpeg = new RasterImageFormat(_Jpeg);
    public static final RasterImageFormat Bmp = new RasterImageFormat(_Bmp);
    public static final RasterImageFormat Cmp = new RasterImageFormat(_Cmp);
    public static final RasterImageFormat Tga = new RasterImageFormat(_Tga);
    public static final RasterImageFormat Tif = new RasterImageFormat(_Tif);
    public static final RasterImageFormat Gif = new RasterImageFormat(_Gif);
    /**
     * Last instance created; from here on the table holds every member, and the static block
     * further down runs after this line because static initializers execute in textual order.
     */
    public static final RasterImageFormat Pcx = new RasterImageFormat(_Pcx);

    /**
     * Returns the string form used in messages, the same value toString gives.
     */
    public java.lang.String getValue() { return _value_;}
    /**
     * Maps a string to its registered instance by a case-sensitive lookup in _table_ and never
     * creates a new instance. For "Gif" it returns Gif. For "GIF", an empty string, null (none of
     * the constants here is registered under null) or any other unmatched string the lookup yields
     * null and an IllegalArgumentException without a message is thrown.
     */
    public static RasterImageFormat fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        // The cast holds for every entry this class adds, since the constructor puts only
        // RasterImageFormat instances into the map.
        RasterImageFormat enumeration = (RasterImageFormat)
            _table_.get(value);
        // A missing entry becomes an exception rather than a null result, so callers get either a
        // registered instance or an exception.
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }
    /**
     * Second name for the string-to-instance conversion; same lookup, same result and same
     * IllegalArgumentException as fromValue.
     */
    public static RasterImageFormat fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison stands in for value comparison because each string maps to one
     * registered instance: the constants are created once, fromValue hands back those same
     * objects, and readResolve swaps deserialized copies for them. Two distinct objects with the
     * same string, for example a subclass instance and a constant, would not be equal.
     */
    public boolean equals(java.lang.Object obj) {return (obj == this);}
    /**
     * Hashes the string obtained through toString. Since equal objects are the same object, they
     * share the string and so the hash, which keeps the equals and hashCode contract for use in
     * hash-based maps and sets.
     */
    public int hashCode() { return toString().hashCode();}
    /**
     * Returns the string itself, for example "TifLzw" for TifLzw, which is also what hashCode
     * hashes.
     */
    public java.lang.String toString() { return _value_;}
    /**
     * Called by Java serialization after an object is read: the stream restores _value_ into a new
     * object, and this returns the registered instance for that string in its place, so == and
     * equals keep working after a round trip. If the stream holds a string not in the table, the
     * IllegalArgumentException from fromValue propagates out of the read.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    /**
     * Axis hook that returns a new enum serializer on each call; mechType is not used.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // The serializer receives the Java class and XML type name passed in by the caller rather
        // than fixed values, so the caller decides both.
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    /**
     * Reading counterpart of getSerializer: returns a new Axis enum deserializer for the given
     * Java class and XML type on each call, again ignoring mechType.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static final org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RasterImageFormat.class);

    static {
        // Sets the descriptor's XML type name to a qualified name made of a namespace URI and the
        // local name RasterImageFormat. This block runs after typeDesc is assigned because it
        // comes later in the text, so typeDesc is not null here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://leadtools.c2.se/", "RasterImageFormat"));
    }
    /**
     * Returns the one shared descriptor; its XML type name is already set when any caller reaches
     * it, since class initialization finishes before static methods can be called from outside.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
