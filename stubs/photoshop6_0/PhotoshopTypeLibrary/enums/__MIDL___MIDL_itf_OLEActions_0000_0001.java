// Stand-in for the Photoshop 6 COM type library (photoshop6_0.PhotoshopTypeLibrary), which no
// registry serves: written from its callers only. Photoshop is a Windows program reached through
// COM; it is not available here, so PhotoshopApplication cannot be created and nothing else is
// ever called.
package photoshop6_0.PhotoshopTypeLibrary.enums;

/** The type library's action constants; only used as a field type. */
public interface __MIDL___MIDL_itf_OLEActions_0000_0001 {
}
