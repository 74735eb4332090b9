/*
 * Routes each image operation to a backend chosen from the GraphicServer resource by operation and
 * file type. There are two backends, Photoshop and ImageMagick. Each is created on first
 * selection, kept in a static field and reused for all later calls. Selection writes the shared
 * currentServerController and reads it back inside one synchronized method, and the public methods
 * then call the returned controller outside the lock.
 */
package se.c2.imaging;

import java.util.List;

import se.c2.exceptions.GraphicException;
import se.c2.imaging.imageMagick.ImageMagickServerController;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.imaging.photoshop.PhotoshopManager;
import se.c2.util.resources.RM;

public class ImageServerManager {

	/**
	 * Resource name passed to RM.getString. Keys inside it have the form operation.fileType, for
	 * example "Thumbnail.tif".
	 */
	private static final String GRAPHIC_SERVER_PROPERTIES= "GraphicServer";
	
	/**
	 * Last controller selected. It is only meaningful between its write and its read inside
	 * selectServerController.
	 */
	private static ImageServerController currentServerController= null;
	
	private static ImageServerController photoshopServerController= null;
	
	private static ImageServerController imageMagickServerController= null;
	
	/**
	 * Values the resource may map a key to. The switch matches them exactly, case included.
	 */
	private static final String Photoshop= "Photoshop";
	private static final String ImageMagick= "ImageMagick";
	
	/**
	 * Operation part of each resource key.
	 */
	private static final String OPERATION_THUMBNAIL= "Thumbnail";
	private static final String OPERATION_MODIFY_FREE= "ModifyFreeDimensions";
	private static final String OPERATION_MODIFY_FIT_TO_BOX= "ModifyFitToBox";
	private static final String OPERATION_LOAD_METADATA= "LoadMetadata";
	
	private ImageServerManager(){
	}
	
	/**
	 * Sets the shared currentServerController rather than returning it, so callers must hold the
	 * class lock until they have read it.
	 */
	private static void getServerController(String operation, String fileType) throws GraphicException{
		String serverName= getServerControllerName(operation, fileType);
		
		switch(serverName){
		case Photoshop:
			// Creation happens only under selectServerController's class lock, so at most one
			// instance of each backend is made.
			if(photoshopServerController == null)
				photoshopServerController= new PhotoshopManager();
			currentServerController= photoshopServerController;
			break;
		case ImageMagick:
			if(imageMagickServerController == null)
				imageMagickServerController= new ImageMagickServerController();
			currentServerController= imageMagickServerController;
			break;
		// Any other value, including an empty name when neither key is set, ends in
		// GraphicException.
		default:
			throw new GraphicException("The graphic server specified is not supported. Server name = " + serverName);
		
		}
	}
	
	/**
	 * Synchronized on the class so concurrent callers cannot overwrite currentServerController
	 * between its write and its read.
	 */
	private static synchronized ImageServerController selectServerController(String operation, String fileType) throws GraphicException{
		getServerController(operation, fileType);
		return currentServerController;
	}
	
	/**
	 * Falls back to operation.default when the type-specific key gives "". For example, if
	 * Thumbnail.tif is unset, Thumbnail.default is used.
	 */
	private static String getServerControllerName(String operation, String fileType){
		String name= RM.getString(GRAPHIC_SERVER_PROPERTIES, operation + "." + fileType);
		
		if(name.isEmpty()){
			name= RM.getString(GRAPHIC_SERVER_PROPERTIES, operation + "." + "default");
		}
		
		return name ;
	}

	public static void createThumbnail(XMPicture pic, String fileType) throws GraphicException{
		// The controller is selected and read under one lock, then used.
		selectServerController(OPERATION_THUMBNAIL, fileType).createThumbnail(pic);
	}
	
	/**
	 * Uses the same selection as createThumbnail, and the whole list goes to one controller.
	 */
	public static void createThumbnails(List<XMPicture> pics, String fileType) throws GraphicException{
		selectServerController(OPERATION_THUMBNAIL, fileType).createThumbnails(pics);
	}
	
	public static void modifyImageFree(XMPicture pic, String fileType) throws GraphicException{
		selectServerController(OPERATION_MODIFY_FREE, fileType).modifyImageFree(pic);
	}
	
	public static void modifyImageToFitBox(XMPicture pic, String fileType) throws GraphicException{
		selectServerController(OPERATION_MODIFY_FIT_TO_BOX, fileType).modifyImageToFitBox(pic);
	}
	
	public static void getImageMetadata(XMPicture pic, String fileType) throws GraphicException{
		selectServerController(OPERATION_LOAD_METADATA, fileType).getImageMetadata(pic);
	}
	
	/**
	 * Not synchronized. It releases only backends already created and leaves them in their fields,
	 * so later selections reuse them.
	 */
	public static void freeResources(){
		if(photoshopServerController != null) photoshopServerController.freeResources();
		if(imageMagickServerController != null) imageMagickServerController.freeResources();
	}
	
}
