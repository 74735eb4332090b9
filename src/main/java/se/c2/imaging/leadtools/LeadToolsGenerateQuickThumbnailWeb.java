/*
 * Background thread that turns a batch of image files into quick preview JPEGs through the
 * LeadTools SOAP services, then deletes each source file. run walks the list from last to first
 * and hands files with a known image extension to generateThumbnail. generateThumbnail asks the
 * image-processing service for the source dimensions and fits them into a 100 by 100 box. It has
 * the preview service write the JPEG to repository/quick, then copies it to repository/quick/web
 * with spaces stripped from the name. The fileName field is shared between successive calls and
 * rewritten on each.
 */
package se.c2.imaging.leadtools;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.leadtools.ImageInfo;
import se.c2.leadtools.ImageProcessingLocator;
import se.c2.leadtools.ImageProcessingSoap;
import se.c2.leadtools.ServiceLocator;
import se.c2.leadtools.ServiceSoap;
import se.c2.util.resources.RM;

public class LeadToolsGenerateQuickThumbnailWeb extends Thread {

	private String repository="";
    private String outputPath="";
    private String fileName="";
    private final String client;
    private final List<File> files;
    private static final Logger logger = LoggerFactory.getLogger(LeadToolsGenerateQuickThumbnailWeb.class.getName());

    /**
     * The quick output folder is derived from the repository value once, at construction.
     */
    public LeadToolsGenerateQuickThumbnailWeb( List<File> allFiles, String myClient ) {
        files = allFiles;
        client = myClient;
        repository = RM.getString("FormOperations", "repository");
        outputPath = repository+"quick"+File.separator;
    }

    @Override
    public void run(){
    	try {
            RM.register( client );
    		File fi = null;
            for (int i = files.size() - 1; i >= 0; i--) {
                fi = files.get(i);
                // Only the last three characters of the path are compared, lower-cased, so "A.JPG"
                // matches "jpg" while ".jpeg" is compared as "peg".
                String ext = fi.getAbsolutePath().substring(fi.getAbsolutePath().length() - 3, fi.getAbsolutePath().length()).toLowerCase();
	            if (ext.equals("jpg") || ext.equals("gif") || ext.equals("tif")
	            		 || ext.equals("pdf") || ext.equals("eps") || ext.equals("psd") 
	            		 || ext.equals("png")) {
	                generateThumbnail(fi.getAbsolutePath(), outputPath, 72, 100, 100, 100, 20);
	            }
	            // Deletion runs for every file in the list, whether it was converted or skipped.
	            File temp = new File(fi.getAbsolutePath());
                if (temp.exists()){
                	temp.delete();
                }
            }
            
    	}catch(Exception e) {
    		logger.error("Error creating quick thumbnail preview!", e);
    	}
    	
    	
        
    }
    
    private void generateThumbnail( String input, String output, int resolution, float fixW, float fixH, int sharp, int quality){
		try{
			float actualw=0.0f;
			float actualh=0.0f;
			boolean horiz=false;
			ImageProcessingLocator loc = new ImageProcessingLocator();
			ImageProcessingSoap port = loc.getImageProcessingSoap();
			logger.info("LeadToolsGenerateQuickThumbnailWeb:getImageInfo \n[Input]:"+input+"\n[Output]:"+output);
			ImageInfo imageInfo = port.getImageInfoInPath( input );
			actualw=imageInfo.getWidth();
			actualh=imageInfo.getHeight();
			// Width over height decides orientation; a square image counts as not horizontal.
			if((actualw/actualh)>1.0f) horiz=true;
			ServiceLocator serviceLocator = new ServiceLocator();
			ServiceSoap service = serviceLocator.getServiceSoap();
			float newHeight = 0.0f;
			float newWidth = 0.0f;
			//Calculate output width and height to stay within fixed size
			if(horiz){
				// Example: a 400x200 source gives round(200*100/400) = 50, within 100, so the box
				// becomes 100 by 50 and the larger side, 100, is sent as the preview size.
				if(Math.round(actualh*fixW/actualw)<=fixH){
					newWidth = fixW;
					newHeight = Math.round(actualh*fixW/actualw);
				}else{
					newWidth = Math.round(actualw*fixH/actualh);
					newHeight = fixH;
				}
			}else{
				if(Math.round(actualw*fixH/actualh)<=fixW){
					newWidth = Math.round(actualw*fixH/actualh);
					newHeight = fixH;
				}else{
					newWidth = fixW;
					newHeight = Math.round(actualh*fixW/actualw);
				}
			}
			
			// Takes the name between the last separator and the last dot, e.g. "/in/ab c.psd"
			// becomes "ab c"; the web copy below drops the spaces, giving "abc.jpg".
			fileName = input.substring(input.lastIndexOf(File.separatorChar)+1, input.lastIndexOf('.'));
			service.createPreviewImageInPathEx( input, output + fileName + ".jpg", (int)Math.max(newWidth, newHeight), 1, 72);
			File orig = new File(output + fileName + ".jpg");
            fileName = fileName.replaceAll(" ", "");
			File toWeb = new File(repository+"quick"+File.separator+"web"+File.separator+fileName+".jpg");
            FileUtils.copyFile(orig, toWeb);
		} catch (ServiceException | IOException e){
			logger.error("Error generating quick web thumbnail!", e);
		}
    }
          
}
