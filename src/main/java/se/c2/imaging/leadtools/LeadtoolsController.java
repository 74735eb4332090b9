/*
 * Creates a movie thumbnail by sizing a preview from the XMPicture's requested dimensions, capped
 * by the source image, and asking the LeadTools preview service to write it to the picture's
 * output path.
 */
package se.c2.imaging.leadtools;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.imaging.interfaces.XMPicture;
import se.c2.leadtools.ImageInfo;
import se.c2.leadtools.ImageProcessingLocator;
import se.c2.leadtools.ImageProcessingSoap;
import se.c2.leadtools.ServiceLocator;
import se.c2.leadtools.ServiceSoap;

public class LeadtoolsController {
	
    private static final Logger logger = LoggerFactory.getLogger(LeadtoolsController.class.getName());

	public void createMovieThumbnail (XMPicture xmpic) {
    	try{
    		
    	    ImageProcessingLocator loc = new ImageProcessingLocator();
    		ImageProcessingSoap port = loc.getImageProcessingSoap();
    		ImageInfo imageInfo = port.getImageInfoInPath(xmpic.getInputPath());
    		float originalHeight = imageInfo.getHeight();
    		float originalWidth = imageInfo.getWidth();
    		
    		float newHeight = (float) xmpic.getHeight();
    		float newWidth = (float) xmpic.getWidth();
    		
            ServiceLocator serviceLocator = new ServiceLocator();
            ServiceSoap service = serviceLocator.getServiceSoap();
            
    		// Only one side is capped: a landscape or square source clamps the width, a portrait
    		// source the height; e.g. a 640x360 source with 800x450 requested gives max(640, 450)
    		// = 640.
    		if(originalWidth >= originalHeight){
    			if(originalWidth < newWidth)
    				newWidth = originalWidth;
    		} else{
    		    if(originalHeight < newHeight)
    		    	newHeight = originalHeight;
    		}
    	    service.createPreviewImageInPathEx(xmpic.getInputPath(), xmpic.getOutputPath(), (int)(Math.max(newWidth, newHeight)), 1, 72);
    	}catch(ServiceException | RemoteException e){
    		// Failures are logged at warn level with an empty message.
    		logger.warn("", e);
    	}
	}
}
