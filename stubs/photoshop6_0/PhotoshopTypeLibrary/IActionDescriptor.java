// Stand-in for the Photoshop 6 COM type library (photoshop6_0.PhotoshopTypeLibrary), which no
// registry serves: written from its callers only. Photoshop is a Windows program reached through
// COM; it is not available here, so PhotoshopApplication cannot be created and nothing else is
// ever called.
package photoshop6_0.PhotoshopTypeLibrary;

import com.inzoom.comjni.ComJniException;

/** Output parameters are one-element arrays, filled by the call; booleans are 0 or 1. */
public interface IActionDescriptor {

    void putBoolean(int key, int value) throws ComJniException;

    void putClass(int key, int classId) throws ComJniException;

    void putDouble(int key, double value) throws ComJniException;

    void putEnumerated(int key, int enumType, int value) throws ComJniException;

    void putInteger(int key, int value) throws ComJniException;

    void putList(int key, IActionList value) throws ComJniException;

    void putObject(int key, int classId, IActionDescriptor value) throws ComJniException;

    void putPath(int key, String path) throws ComJniException;

    void putReference(int key, IActionReference value) throws ComJniException;

    void putString(int key, String value) throws ComJniException;

    void putUnitDouble(int key, int unitId, double value) throws ComJniException;

    void hasKey(int key, int[] result) throws ComJniException;

    void getCount(int[] result) throws ComJniException;

    void getInteger(int key, int[] result) throws ComJniException;

    void getString(int key, String[] result) throws ComJniException;

    void getEnumerated(int key, int[] enumType, int[] value) throws ComJniException;

    void getUnitDouble(int key, int[] unitId, double[] value) throws ComJniException;

    void getList(int key, IActionList[] result) throws ComJniException;

    void getObject(int key, int[] classId, IActionDescriptor[] result) throws ComJniException;
}
