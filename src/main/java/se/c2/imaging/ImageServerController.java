/*
 * Operations an image backend performs on an XMPicture. ImageServerManager picks an implementation
 * for each operation and file type and forwards each call to it.
 */
package se.c2.imaging;

import java.util.List;

import se.c2.exceptions.GraphicException;
import se.c2.imaging.interfaces.XMPicture;

public interface ImageServerController {
	public abstract void createThumbnail(XMPicture pic) throws GraphicException;
	
	public abstract void createThumbnails(List<XMPicture> pics) throws GraphicException;
	
	public abstract void modifyImageFree(XMPicture pic) throws GraphicException;
	
	public abstract void modifyImageToFitBox(XMPicture pic) throws GraphicException;
	
	public abstract void getImageMetadata(XMPicture pic) throws GraphicException;

	/**
	 * Called from ImageServerManager.freeResources on each controller it has created.
	 */
	public abstract void freeResources();
}
