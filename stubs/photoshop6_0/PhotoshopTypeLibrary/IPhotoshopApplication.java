// Stand-in for the Photoshop 6 COM type library (photoshop6_0.PhotoshopTypeLibrary), which no
// registry serves: written from its callers only. Photoshop is a Windows program reached through
// COM; it is not available here, so PhotoshopApplication cannot be created and nothing else is
// ever called.
package photoshop6_0.PhotoshopTypeLibrary;

import com.inzoom.comjni.ComJniException;

public interface IPhotoshopApplication {

    IActionDescriptor makeDescriptor() throws ComJniException;

    IActionReference makeReference() throws ComJniException;

    IActionList makeList() throws ComJniException;

    IActionControl makeControlObject() throws ComJniException;

    void playAction(String actionName) throws ComJniException;
}
