/*
 * Holds one application path and one visibility flag; ParserConfig creates one per key root and
 * fills it from a resource bundle.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

class ApliProperties
{
    private boolean visible;
    private String path;
    
    public void setApliPath(String apliPath)
    {
        path = apliPath;
    }

    public void setVisibility(boolean visibility)
    {
        visible = visibility;
    }
    
    public boolean getVisibility()
    {
        return visible;
    }

    public String getApliPath()
    {
        return path;
    }
}
