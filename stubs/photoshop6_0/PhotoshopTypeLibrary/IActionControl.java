// Stand-in for the Photoshop 6 COM type library (photoshop6_0.PhotoshopTypeLibrary), which no
// registry serves: written from its callers only. Photoshop is a Windows program reached through
// COM; it is not available here, so PhotoshopApplication cannot be created and nothing else is
// ever called.
package photoshop6_0.PhotoshopTypeLibrary;

import com.inzoom.comjni.ComJniException;

/** Output parameters are one-element arrays, filled by the call. */
public interface IActionControl {

    IActionDescriptor play(int eventId, IActionDescriptor descriptor, int dialogOptions) throws ComJniException;

    void getActionProperty(IActionReference reference, IActionDescriptor[] result) throws ComJniException;

    void stringIDToTypeID(String stringId, int[] typeId) throws ComJniException;
}
