package se.c2.airport.bong.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.business.entity.asset.Asset;

/**
 * The dimensions and file size shown beside each format on the download page.
 */
class DownloadManagerTest {

	@Test
	void dimensionsAndSizeOfTheFormats() throws Exception {
		Asset asset = TestAssets.newAsset("download sizes " + System.nanoTime(), 2, "12", "10", "5", "150");
		DownloadManager manager = new DownloadManager();
		int id = asset.getAssetId();
		assertEquals("10.0 x 5.0 cm", manager.getDimensions(id, 5));
		// at 300 dpi: 10 cm at 150 dpi gives 5 cm
		assertEquals("5 x 2,5 cm", manager.getDimensions(id, 15));
		// 591 x 295 pixels fitted into the 400 x 400 box of format 6
		assertEquals("400 x 200 px", manager.getDimensions(id, 6));
		long bytes = new File(asset.getPath(TestAssets.ORIGINAL)).length();
		// The size is in kilobytes rounded up: 1024 bytes gives 1, and 1025 gives 2.
		assertEquals((bytes + 1023) / 1024, manager.getFileLength(id, TestAssets.ORIGINAL));
	}

	@Test
	void printDimensionsOfAnAssetWithoutResolutionAreADash() throws Exception {
		// Made without the extra values, so the print size at format 15 cannot be worked out.
		Asset asset = TestAssets.newAsset("download no resolution " + System.nanoTime(), 2);
		assertEquals("-", new DownloadManager().getDimensions(asset.getAssetId(), 15));
	}
}
