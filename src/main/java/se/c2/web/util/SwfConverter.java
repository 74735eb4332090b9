package se.c2.web.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import se.c2.util.resources.RM;

/**
 * This is a class for converting .swf files to a preview image
 * 
 */

public class SwfConverter {

	/**
	 * Convert the first frame of an swf file to a jpeg
	 * @param source the original swf file
	 * @param target the destination where the jpeg should be located
	 * @return the name of the file for the converted jpeg
	 */
	public String ExtractFirstFrameToJpeg(String source, String target) {

		List<String> command = new ArrayList<>();
		// The configured executable path is split on whitespace into the command and its leading
		// arguments, so a path containing spaces would be split apart.
		StringTokenizer exeTokens = new StringTokenizer(RM.getString("SwfConvert","exePath", "", "en"));
		while (exeTokens.hasMoreTokens()) {
			command.add(exeTokens.nextToken());
		}
		command.add("/stop:1");
		command.add("/q:10");
		command.add("/o:"+target);
		command.add(source);

		try {
			Process p = Runtime.getRuntime().exec(command.toArray(new String[0]));

			// wait for the conversion to finish before returning the image name
			p.waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		// The converter is expected to append a frame suffix, so the first frame is target plus
		// "_0001.jpg"; this name is returned even if conversion failed.
		return target+"_0001.jpg";
	}



}
