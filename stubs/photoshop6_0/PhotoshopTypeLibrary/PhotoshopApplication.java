// Stand-in for the Photoshop 6 COM type library (photoshop6_0.PhotoshopTypeLibrary), which no
// registry serves: written from its callers only. Photoshop is a Windows program reached through
// COM; it is not available here, so PhotoshopApplication cannot be created and nothing else is
// ever called.
package photoshop6_0.PhotoshopTypeLibrary;

import com.inzoom.comjni.ComJniException;

public class PhotoshopApplication implements IPhotoshopApplication {

    /** Always throws: there is no Photoshop to connect to. */
    public PhotoshopApplication() throws ComJniException {
        throw new ComJniException("Photoshop is not available on this machine");
    }

    public IActionDescriptor makeDescriptor() throws ComJniException {
        throw new ComJniException("Photoshop is not available on this machine");
    }

    public IActionReference makeReference() throws ComJniException {
        throw new ComJniException("Photoshop is not available on this machine");
    }

    public IActionList makeList() throws ComJniException {
        throw new ComJniException("Photoshop is not available on this machine");
    }

    public IActionControl makeControlObject() throws ComJniException {
        throw new ComJniException("Photoshop is not available on this machine");
    }

    public void playAction(String actionName) throws ComJniException {
        throw new ComJniException("Photoshop is not available on this machine");
    }
}
