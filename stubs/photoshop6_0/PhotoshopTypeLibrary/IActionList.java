// Stand-in for the Photoshop 6 COM type library (photoshop6_0.PhotoshopTypeLibrary), which no
// registry serves: written from its callers only. Photoshop is a Windows program reached through
// COM; it is not available here, so PhotoshopApplication cannot be created and nothing else is
// ever called.
package photoshop6_0.PhotoshopTypeLibrary;

import com.inzoom.comjni.ComJniException;

/** Output parameters are one-element arrays, filled by the call. */
public interface IActionList {

    void putString(String value) throws ComJniException;

    void getCount(int[] result) throws ComJniException;

    void getString(int index, String[] result) throws ComJniException;
}
