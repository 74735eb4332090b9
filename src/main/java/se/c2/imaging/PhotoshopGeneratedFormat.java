/*
 * Generates a JPEG format for an asset by handing a file reference to
 * PhotoshopManager.createThumbnail. generateImpl builds the reference with this format's dpi and
 * quality, in RGB, with autolevels and XMP extraction and insertion off, then calls closeAll.
 */
package se.c2.imaging;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import se.c2.business.entity.fileformats.SerializableFileReference;
import se.c2.imaging.photoshop.PhotoshopManager;
import se.c2.util.file.MimeTypeMapper;

public class PhotoshopGeneratedFormat extends AbstractImageFormat {
	private final int dpi;
	private final int quality;
	/**
	 * Both maps are passed as they are into each file reference.
	 */
	private Map<String,String> customStringXMPMetadata;
	private Map<String,String> customListXMPMetadata;

	/**
	 * Package-private. It is created on the first generateImpl and reused across later calls.
	 */
	PhotoshopManager photoshopManager= null;


	public PhotoshopGeneratedFormat(File repository, String formatName, int formatId, int dpi, int quality) {
		// The configured extension is "jpg", which getFileName uses until a file for the asset
		// exists.
		super(repository, formatName, formatId, "jpg");
		this.dpi = dpi;
		this.quality = quality;
	}

	@Override
	protected void generateImpl(File imageIn, int assetId) throws Exception {
		if (photoshopManager == null)
			photoshopManager = new PhotoshopManager();
		// The static initialize runs on every generation, not only when the manager is first
		// created.
		PhotoshopManager.initialize();

		photoshopManager.createThumbnail(getSerializableFileReferenceFromFile(imageIn, assetId));
		photoshopManager.closeAll();
	}

	/**
	 * Applies the same rule as the inherited method: the text after the last period.
	 */
	public String getFormatExtensionFromFileName(String fileName){
		return fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
	}


	private SerializableFileReference getSerializableFileReferenceFromFile(File file, int assetId) throws IOException {
		SerializableFileReference sfr= new SerializableFileReference();

		sfr.setFileType(MimeTypeMapper.toFamily(file.getName()));
		sfr.setInputPath(file.getAbsolutePath());
		// For asset 42 the output is formatDir/13_42.jpg; the name always starts with "13_",
		// whatever formatId is.
		sfr.setOutputPath(getFormatDir().getAbsolutePath() + File.separator + "13" + "_" + assetId + ".jpg");
		sfr.setFamily("13");
		sfr.setRotate(0);
		sfr.setResolution(dpi);
		sfr.setQuality(quality);
		sfr.setLocationMode("rgb");
		sfr.setAutolevels(false);
		sfr.setCustomListXMPMetadata(customListXMPMetadata);
		sfr.setCustomStringXMPMetadata(customStringXMPMetadata);
		sfr.setExtractXMP(false);
		sfr.setInsertXMP(false);

		return sfr;																
	}		
}
