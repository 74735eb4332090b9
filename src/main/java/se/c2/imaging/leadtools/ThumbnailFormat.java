package se.c2.imaging.leadtools;

import java.io.File;

import se.c2.AirportContext;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.util.resources.RM;

public class ThumbnailFormat
{
    private int formatId;
    private String formatFolderName; // last path segment of the format folder UNC
    private String formatFolderPath;    // UNC path to the format folder
    private String fileFormat;
    private float height; // thumbnail height
    private float width; // thumbnail width
    private String mode;
    private String extension;	// the extension for the thumbnail, this could be different from the original 
    private short resolution; 	// may be different for each thumbnail
    private short sharpen; 		// may be different 
    private short quality;  	// may be different
    private boolean sameSize; 	// it is possible to use the same size as original picture

    /**
     * 
     * Constructor that looks in the GraphicOptions settings for appropiate settings 
     * and then creates a ThumbnailFormat depending of <code>format</code> 
     * @param format
     */
    public ThumbnailFormat(int format)
    {
		this.formatId = format;
		setSettingsFromProperties(format);
    }
    
    /**
     * Registers the client with RM before any settings are read, so the GraphicOptions lookups run
     * for that client.
     */
    public ThumbnailFormat(String client, int format)
    {
		this.formatId = format;
		RM.register(client);
		setSettingsFromProperties(format);
    }
    
    /**
     * 
     * Constructor
     * @param formatId
     * @param height
     * @param width
     * @param extension
     * @param resolution
     * @param sharpen
     * @param quality
     * @param sameSize
     */
    public ThumbnailFormat(int formatId, float height, float width, String extension, short resolution, short sharpen, short quality, boolean sameSize)
    {
		this.formatId = formatId;
		this.height = height;
		this.width = width;
		this.extension = extension;
		this.resolution = resolution;
		this.sharpen = sharpen;
		this.quality = quality;
		this.sameSize = sameSize;
    }
    
    
    /**
     * Sets formatFolderName directly and leaves formatId, mode and formatFolderPath at their
     * defaults.
     */
    public ThumbnailFormat(String fileFormat, float height, float width, String extension, short resolution, short sharpen, short quality, boolean sameSize, String formatFolderName)
    {
    	this.formatFolderName = formatFolderName;
    	this.fileFormat = fileFormat; 
		this.height = height;
		this.width = width;
		this.extension = extension;
		this.resolution = resolution;
		this.sharpen = sharpen;
		this.quality = quality;
		this.sameSize = sameSize;
    }
    
    private boolean setSettingsFromProperties(int format)
    {
		// Any RuntimeException, such as a missing file repository for this format, leaves the
		// remaining fields at their defaults and only makes this method return false, which both
		// constructors ignore.
		try
		{	
			fileFormat = RM.getString("GraphicOptions", (format+ ".FORMAT"));	
			setHeightForFormat(format);
			setWidthForFormat(format);
		    
		    // A zero height and width, whether from "@SAME", an empty value or a parse failure,
		    // means the thumbnail keeps the original size; one zero dimension alone does not set
		    // sameSize.
		    if((height == 0f)  && (width == 0f))
		    {
		    	sameSize = true;
		    }
		    
			extension = RM.getString("GraphicOptions", (format + ".outFormat"),".jpg");

			mode = RM.getString("GraphicOptions", (format+ ".MODE"));
			
			setQualityValueForFormat(format);

			setSharpenValueForFormat(format);
			
			setResolutionForFormat(format);
			
			FileRepository fr = AirportContext.context().getFileRepositoryManager().getFileRepository(format);
			
			formatFolderName =  fr.getAbsoluteUNC();
			// Keeps only the text from the last separator on, so the folder name still starts with
			// the separator; with no separator, lastIndexOf gives -1 and substring throws, which
			// the catch below swallows.
			formatFolderName = formatFolderName.substring(formatFolderName.lastIndexOf(File.separatorChar));
			formatFolderPath = fr.getAbsoluteUNC();
			return true;
		}
		catch(RuntimeException re)
		{
			return false;
		}
    }

	private void setSharpenValueForFormat(int formatId)
	{
		// if the sharpen value is empty set default to 100
		String sharpenStr = RM.getString("GraphicOptions", formatId + ".SHARPEN", "100");
		
		if( sharpenStr != null && !sharpenStr.isEmpty())
		{
			try
			{
				// The cast keeps only the low 16 bits, so a value above 32767 wraps around instead
				// of failing the parse.
				sharpen = (short)Integer.parseInt(sharpenStr);
			}
			catch(NumberFormatException ne)
			{
				sharpen = 100;
			}
		}
		else
		{
			sharpen = 100;
		}
	}

	private void setQualityValueForFormat(int formatId)
	{
		// if the quality value is empty set default to 20
		String qualityStr = RM.getString("GraphicOptions", formatId + ".QUALITY", "10");
		
		if( qualityStr != null && !qualityStr.isEmpty())
		{
			try
			{
				quality = (short)Integer.parseInt(qualityStr);
			}
			catch(NumberFormatException ne)
			{
				quality = 20;
			}
		}
		else
		{
			quality = 20;
		}
	}

	private void setResolutionForFormat(int formatId)
	{
		String res = RM.getString("GraphicOptions", formatId + ".RESOLUTION", "72");
		
		if( res != null && !res.isEmpty())
		{
			try
			{
				resolution = (short)Integer.parseInt(res);
			}
			catch(NumberFormatException ne)
			{
				resolution = 72;
			}
		}
		else
		{
			resolution = 72;
		}	
	}

	private void setWidthForFormat(int formatId)
	{
		String widthStr = RM.getString("GraphicOptions", formatId + ".WIDTH");	
		
		// "@SAME", an empty or missing value, and unparsable text all give 0f, which
		// setSettingsFromProperties treats as "same as original".
		if( widthStr != null && !widthStr.isEmpty() && !widthStr.equals(XMPicture.SAME_VALUE))
		{
			try
			{
				 width = Float.parseFloat(widthStr);
			}
			catch(NumberFormatException ne)
			{
				width = 0f;
			}
		}
		else
		{
			width = 0f;
		}
	}

	private void setHeightForFormat(int formatId)
	{
		// if height == null -> set to 0f
		String heightStr = RM.getString("GraphicOptions", formatId + ".HEIGHT");
		
		if( heightStr != null && !heightStr.isEmpty() && !heightStr.equals(XMPicture.SAME_VALUE))
		{
			try
			{
				 height = Float.parseFloat(heightStr);
			}
			catch(NumberFormatException ne)
			{
				height = 0f;
			}
		}
		else
		{
			height = 0f;
		}
	}

    public String fileFormat()
    {
		return fileFormat;
    }

    public float height()
    {
		return height;
    }

    public float width()
    {
		return width;
    }

    public String extension()
    {
		return extension;
    }

    public short resolution()
    {
		return resolution;
    }

    public short sharpen()
    {
		return sharpen;
    }

    public short quality()
    {
		return quality;
    }

    public boolean isSameSize()
    {
    	return sameSize;
    }
    
    public int formatId()
    {
    	return formatId;
    }
    
    public String mode() 
    {
		return mode;
    }

	public String formatFolderName()
	{
		return formatFolderName;
	}

	public String formatFolderPath()
	{
		return formatFolderPath;
	}
}
