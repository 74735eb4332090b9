package se.c2.imaging;

import java.io.File;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

public class ZoomifyImageGenerator {

	public static void main(String[] args) throws Exception {

		// -Dclient=demo names a client of this machine instead.
		RM.register(System.getProperty("client", "DemoClient"), "en");

		StatementBundle sqlQuery = new StatementBundle("SELECT assetId FROM Asset");

		RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(sqlQuery);
		// Stops when the row set is empty or exhausted; each row is read before next() is called,
		// so the first row is handled first.
		while (!rs.isEmpty() && rs.hasNext()) {

			int assetId = (Integer) rs.getElement("assetId");
			Asset currentAsset = AirportContext.context().getAssetManager().getAsset(assetId);
			ZoomifyImageGenerator.generateZoomifyImage(currentAsset);
			rs.next();
		}
	}

	private static void generateZoomifyImage(Asset asset) throws Exception {

		// The client's ImagePump settings, as PictureFormat reads them, else the shares of the demo
		// deployment.
		String repoString = RM.getString("ImagePump", "OutputDir", "\\\\fileserver.example\\storage_demo\\DemoClient\\Zoomify\\");

		// getParentFile() gives the folder above the Zoomify folder; ZoomifyFormat writes to its
		// "zoomify" folder.
		File repo = new File(repoString).getParentFile();

		String zoomExeString = RM.getString("ImagePump", "exePath", "\\\\zoomserver.example\\ZoomifyDev\\zoom.exe");

		File zoomExe = new File(zoomExeString);

		System.out.println("Repo: " + repo.getAbsolutePath() + " zoomExe: " + zoomExe.getAbsolutePath());

		ZoomifyFormat zf = new ZoomifyFormat(repo, zoomExe);

		// Only assets with a real path for format "13" get a Zoomify image; assets whose file is
		// missing are skipped quietly.
		if (asset.getRealPath("13") != null) {

			File assetFile = new File(asset.getRealPath("13"));

			if (assetFile.exists()) {

				zf.generate(assetFile, asset.getAssetId(), true);
			}
		}
	}

}
