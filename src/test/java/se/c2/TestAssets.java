package se.c2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.AssetManager;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.entity.tree.TreeUtils;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.util.BusinessConstants;

/**
 * A real asset made as the upload makes one: AssetManager.createAsset with a family, the
 * original stored as format 5 in file repository 5 with its FileReference, the asset linked
 * under a folder node, the title (904) and file name (98) saved, and the internal free-text
 * field rebuilt so that a quick search for the title finds it.
 */
public final class TestAssets {

	public static final Integer TITLE = 904;
	public static final String ORIGINAL = BusinessConstants.ORIGINAL;
	/**
	 * Used both as the display format and as that format's path id.
	 */
	public static final String DISPLAY = "6";

	private TestAssets() {
	}

	public static Asset newAsset(String title, File original, int folderId) throws IOException {
		AirportContext ctx = TestSupport.start();
		AssetManager am = ctx.getAssetManager();
		// Takes the first PICTURE family.
		Asset asset = am.createAsset("Asset", Family.getFamily("PICTURE").get(0));

		// A name without an extension gives just ".".
		String extension = "." + FilenameUtils.getExtension(original.getName());
		FileRepository repository = ctx.getFileRepositoryManager().getFileRepository(Integer.valueOf(ORIGINAL));
		// The repository path is joined directly, so it must end with a separator. Example: asset
		// 42 from "photo.jpg" is stored as "<path>5_42.jpg".
		File stored = new File(repository.getAbsoluteUNC() + ORIGINAL + "_" + asset.getAssetId() + extension);
		stored.getParentFile().mkdirs();
		Files.copy(original.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FileReference fr = new FileReference(asset.getAssetId(), ORIGINAL);
		fr.setPathId(Integer.valueOf(ORIGINAL));
		fr.setFileExtension(extension);
		am.saveFileReference(fr);

		asset.setFolder(TreeUtils.toTreePath(String.valueOf(folderId)));

		AssetCFCollectionLink link = asset.getCustomFields();
		link.getCustomFieldValues().setCustomFieldValue(TITLE, title);
		link.getCustomFieldValues().setCustomFieldValue(BusinessConstants.FILE_NAME, original.getName());
		// The free-text field is built from the link's values, so the title and file name must be
		// set first and everything saved after.
		ctx.getInternalFieldManager().updateInternalField(link);
		asset.saveAllCustomFields();
		return asset;
	}

	/** The same with a small JPEG made here as the original. */
	public static Asset newAsset(String title, int folderId) throws IOException {
		return newAsset(title, jpeg(title), folderId);
	}

	/**
	 * The same with what the thumbnail step adds to a picture: the display format (6, a copy of
	 * the original here) with its FileReference, and the size (91, KB), width and height (94, 95,
	 * cm) and resolution (97) fields.
	 */
	public static Asset newAsset(String title, int folderId, String size, String width, String height, String resolution)
			throws IOException {
		Asset asset = newAsset(title, folderId);
		AssetManager am = TestSupport.start().getAssetManager();
		// Relies on the original reference saved by the overload above.
		File original = new File(am.loadFileReference(asset.getAssetId(), ORIGINAL).getUNCLocation());
		FileReference fr = new FileReference(asset.getAssetId(), DISPLAY);
		fr.setPathId(Integer.valueOf(DISPLAY));
		fr.setFileExtension(".jpg");
		// The path comes from the reference before it is saved, so the copy exists when
		// saveFileReference runs.
		File display = new File(fr.getUNCLocation());
		display.getParentFile().mkdirs();
		Files.copy(original.toPath(), display.toPath(), StandardCopyOption.REPLACE_EXISTING);
		am.saveFileReference(fr);
		asset.setCustomFieldValue(BusinessConstants.SIZE, size);
		asset.setCustomFieldValue(BusinessConstants.WIDTH, width);
		asset.setCustomFieldValue(BusinessConstants.HEIGHT, height);
		asset.setCustomFieldValue(BusinessConstants.RESOLUTION, resolution);
		// Reloaded so the returned asset carries the fields and references just saved.
		return am.getAsset(asset.getAssetId());
	}

	/** A small JPEG in the temporary folder, named after the given text. */
	public static File jpeg(String name) throws IOException {
		// Non-word characters become "_". createTempFile needs a prefix of at least three
		// characters, so a title of one character or none throws IllegalArgumentException.
		File file = File.createTempFile(name.replaceAll("\\W", "_") + "-", ".jpg");
		file.deleteOnExit();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		// The filled rectangle gives the image some content, so it is not one plain colour.
		image.getGraphics().fillRect(8, 8, 32, 24);
		ImageIO.write(image, "jpg", file);
		return file;
	}
}
