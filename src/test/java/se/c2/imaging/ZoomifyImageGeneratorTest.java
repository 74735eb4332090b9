/*
 * Gives one asset a production image and checks that `ZoomifyImageGenerator.main` makes its tiles.
 * The original is copied into file repository 13 as `13_<assetId>.jpg`, and a `FileReference` with
 * path id 13 and extension `.jpg` is saved so that the file is tied to the asset. The `client`
 * system property is set only around the call and cleared in `finally`, so later tests don't see
 * it.
 */
package se.c2.imaging;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.util.resources.RM;

/**
 * ZoomifyImageGenerator.main, pointed at this machine's client (-Dclient), runs the Zoomify
 * converter of the client's ImagePump settings on the production image (format 13) of every asset.
 */
class ZoomifyImageGeneratorTest {

	@Test
	void mainMakesTheTilesOfAnAssetsProductionImage() throws Exception {
		AirportContext ctx = TestSupport.start();
		Asset asset = TestAssets.newAsset("zoomify " + System.nanoTime(), 2);
		File original = new File(ctx.getAssetManager().getAssetPath(asset, TestAssets.ORIGINAL));
		File production = new File(ctx.getFileRepositoryManager().getFileRepository(13).getAbsoluteUNC()
				+ "13_" + asset.getAssetId() + ".jpg");
		production.getParentFile().mkdirs();
		// `REPLACE_EXISTING` lets the copy go ahead even if a file of that name is already in the
		// repository.
		Files.copy(original.toPath(), production.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		FileReference fr = new FileReference(asset.getAssetId(), "13");
		fr.setPathId(13);
		fr.setFileExtension(".jpg");
		ctx.getAssetManager().saveFileReference(fr);

		System.setProperty("client", TestSupport.CLIENT);
		try {
			ZoomifyImageGenerator.main(new String[0]);
		} finally {
			System.clearProperty("client");
		}

		// The tiles are looked for in a `zoomify` folder beside the ImagePump `OutputDir`, named
		// like the production file with `.pff` in place of `.jpg`, e.g. `13_57.pff`.
		File tiles = new File(new File(RM.getString("ImagePump", "OutputDir")).getParentFile(),
				"zoomify/13_" + asset.getAssetId() + ".pff");
		assertTrue(tiles.length() > 0, tiles.getPath());
	}
}
