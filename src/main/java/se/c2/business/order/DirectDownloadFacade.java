package se.c2.business.order;

import com.google.common.base.Strings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.monitoring.BusinessMonitor;
import se.c2.monitoring.Monitor;

/**
 * 
 * The class is used to create a zip file with one or more files and then send
 * them using an OutputStream.
 * 
 */
public class DirectDownloadFacade{
	private Session session=null;
	/**
	 * This is shared by every instance and must be set through setBufferSize before any file is
	 * sent, because sendFile allocates its buffer from it.
	 */
	private static int bufferSize;
	private static Logger logger = LoggerFactory.getLogger(DirectDownloadFacade.class.getName());
	
	public static void setBufferSize(int bsize){
		bufferSize=bsize;
	}
	
	public static int getBufferSize(){
		return bufferSize;
	}
	
	public DirectDownloadFacade(){}
	
	public DirectDownloadFacade(Session session){
		this.session=session;
	}
	
	/**
	 * Creates the zip file with all files specified by assets. The argument assets is a map
	 * with the asset id as key and format as value. The zip is sent through outputStream.
	 * @param assets
	 * @param toPlatform
	 * @param message
	 * @param outputStream
	 */
	public void sendFiles(Map<Integer, String> assets, String toPlatform, 
			String message, OutputStream outputStream){
		
		// This records the base names already written to this zip, so that entries never collide.
		// It lives only for one call to sendFiles.
		Map<String, Boolean> names=new HashMap<String, Boolean>();
		User user=null;
		String login=null;
		// Without a session, login stays null and no download statistics are stored for any asset.
		if (session!=null){
			user=session.getUser();
			login=user.getLogin();
		}
		
		try (ZipArchiveOutputStream outs=new ZipArchiveOutputStream(outputStream)){
								
			// Windows archives store names in IBM437, with Unicode extra fields added so that
			// non-ASCII names can still be recovered. Any other value for toPlatform, including a
			// lowercase "win", gets UTF-8.
			if(toPlatform.equals("WIN")){
				outs.setEncoding("IBM437");
				outs.setCreateUnicodeExtraFields(ZipArchiveOutputStream.UnicodeExtraFieldPolicy.ALWAYS);
			}else{
				outs.setEncoding("UTF-8");				
			}
			
			for (Map.Entry<Integer, String> entry : assets.entrySet()) {
				
				Integer assetId=entry.getKey();
				
				// register the asset as downloaded in BusinessMonitor.
				
				BusinessMonitor bm=Monitor.getBusinessMonitor();
				
				if (bm!=null){
					bm.addAsset(assetId);					
				}else{
					logger.warn("DirectDownloadFacade [Business Monitor is null. Can't register asset: " + assetId + "]");
				}
				
				String format = entry.getValue();
				
				Asset a=AirportContext.context().getAssetManager().getAsset(assetId.intValue());
				logger.debug("DirectDownloadFacade [Asset] = " + a.getAssetId());
				logger.debug("DirectDownloadFacade [Format] = " + format);
				logger.debug("DirectDownloadFacade [Constant = 5");
				// format "5" is the original format
				if (format.equals("5")) {  
					downloadOriginalFormat(a, names, outs, login, assetId, format,
							message);
				}else{
					downloadSketchFormat(a, format, toPlatform, names, outs,
							login, assetId, message);
				}		
			}
			
			logger.debug("DirectDownloadFacade [Closing zip stream]");
			
		} catch (IOException | UncheckedIOException ioe) {
			// Remaining assets are skipped once a zip write fails.
			logger.error("", ioe);
			return;
		}finally{
			// The caller's stream is always closed here, even when the zip stream has already
			// closed it, so it must not be reused afterwards.
			IOUtils.closeQuietly(outputStream);
		}
	}

	private void storeDownloadStatistics(int assetId, String format,
			String message, String login) {
		// This is reached only when login is non-null, which also means session is non-null.
		DownloadStatistics ds = new DownloadStatistics(assetId, format, message, login, session.getUserSessionID());
		ds.store();
	}

	/**
	 * Generates a name which is unique within the set of names. Only the name without its
	 * extension is checked for uniqueness.
	 * <p>
	 * The generated name is the given name with '_X' concatenated, where X is an integer from 2 upwards
	 * that gives a unique name within the set, i.e.
	 * 
	 * <ol>
	 *  <li>This would generate the name "image.jpg"</li>
     *  <li>This would then generate "image_2.jpg"</li>
     *	<li>This would then generate "image_3.jpg"</li>
     *  <li>...</li>
     * </ol>
	 * @param names The set of names already used
	 * @param name The requested name
	 * @return  An unique name within the set names. The name without extension is added to the set.
	 */
	private String getValidName(Map<String, Boolean> names, String name) {
		
		boolean end=false;
		String ext=FilenameUtils.getExtension(name);
		name=FilenameUtils.removeExtension(name);
		String originalFilenameWithoutExtension=name;
		int i=2;
		while(!end){
			// Names are compared without their extension, so "image.jpg" followed by "image.png"
			// yields "image_2.png".
			if (names.get(name)==null){
				names.put(name, true);
				end=true;
			}else{
				// Each retry builds on the original base name, so the results are "image_2",
				// "image_3" and so on, never "image_2_3".
				name=originalFilenameWithoutExtension+"_"+i;
				i++;
			}
		}	

		// A name that has no extension comes back without a trailing dot.
		return Strings.isNullOrEmpty(ext) ? name : name + "." + ext;
	}

	private boolean sendFile(String path, String name, OutputStream outs){
		
		int bufSize = getBufferSize();
		byte[] buffer = new byte[bufSize];  
		logger.debug("in sendfile();");
	    logger.debug("buffer size = " + bufSize);
		logger.debug("path : " + path);
		logger.debug("name : " + name);

		try (FileInputStream fis = new FileInputStream(path)) {
		
			// The stream is cast to ArchiveOutputStream, so outs must really be a zip stream. The
			// entry is opened before any bytes are written to it.
			ZipArchiveEntry entry=new ZipArchiveEntry(name);
			((ArchiveOutputStream) outs).putArchiveEntry(entry);
			

			// available() counts bytes readable without blocking, not bytes left in the file, so
			// for a regular file this loop copies whole buffers while a full buffer remains. A
			// bufferSize of 0 would make the condition always true and never advance.
			while(fis.available() >= bufSize){
			         fis.read(buffer);
			         outs.write(buffer);
			}
			
			// The tail is shorter than the buffer, so only the first offset bytes are written. For
			// example, a 10,000-byte file with a 4096-byte buffer gives two full writes and then a
			// 1,808-byte tail.
			if(fis.available() > 0){
			         int offset = fis.available();
			         fis.read(buffer);
			         outs.write(buffer, 0, offset);
			}
		         

		         ((ArchiveOutputStream) outs).closeArchiveEntry();
		}catch (FileNotFoundException fnfe){
			// if the file can't be found in storage the file can't be delivered to the user.
			logger.warn("File " + path + " not found");
			return false;
		}catch (IOException e) {
				throw new UncheckedIOException(e);
		}
		return true;

	}

	/**
	 * Adds a file to the zip stream, specifying its path (path in local file system) and the original file name.
	 * @param asset 
	 * @param names
	 * @param outs
	 * @param login
	 * @param assetId
	 * @param format
	 * @param message
	 * @throws IOException
	 */
	private void downloadOriginalFormat(Asset asset, Map<String, Boolean> names, 
			ZipArchiveOutputStream outs, String login, Integer assetId, String format, String message)
			throws IOException {
		logger.debug("DirectDownloadFacade [Ordering original]");
		
		String path = AirportContext.context().getAssetManager().getAssetPath(asset, "5");
		String name=asset.getCorrectName();
		
		logger.debug("DirectDownloadFacade [Path] = " + path);
		logger.debug("DirectDownloadFacade [Correct name] = " + name);

		logger.debug("DirectDownloadFacade [File was uploaded using a PC running Windows]");

		// The name is reserved before the file is read, so a file that cannot be found still uses
		// up its name.
		name=getValidName(names,name);
		if (!sendFile(path, name, outs))
			return;

		if (login != null)
			storeDownloadStatistics(assetId, format, message, login);
	}
	
	
	/**
	 * Adds a file with other format to the zip stream, specifying its path (path in local file system) and a generated file name.
	 * @param a
	 * @param format
	 * @param toPlatform
	 * @param names
	 * @param outs
	 * @param login
	 * @param assetId
	 * @param message
	 * @throws IOException
	 */
	private void downloadSketchFormat(Asset a, String format,
			String toPlatform, Map<String, Boolean> names,
			ZipArchiveOutputStream outs, String login, Integer assetId,	String message)
			throws IOException {
		logger.debug("DirectDownloadFacade [Download format is other format then original]");
		
		String path = AirportContext.context().getAssetManager().getAssetPath(a, format);
		String name=a.getCorrectName();
		
		logger.debug("DirectDownloadFacade [Path] = " + path);
		logger.debug("DirectDownloadFacade [Correct name] = " + name);

		
		if(!toPlatform.equals("WIN")){
			logger.debug("DirectDownloadFacade [File is NOT downloaded using a pc running windows]");

			name=getValidName(names, name);
			if (!sendFile(path, name, outs))
				return;
		}else{
			logger.debug("DirectDownloadFacade [File is downloaded using a pc running Windows]");

			name=getValidName(names, name);
			if (!sendFile(path, name, outs))
				return;
		}
			
		if (login != null)
			storeDownloadStatistics(assetId, format, message, login);
	}
}
