package se.c2.business.asynchronicservices.task;

public class UpdateAssetsTest {
		
	public static void main(String[] args) throws Exception  {
		// Sends one task for asset 3791 (or the assets in args[0]) of a single client (or the client
		// of -Dclient) in English, limited to format "5", with priority 0.
		UpdateAssets updateAssets = new UpdateAssets(args.length > 0 ? args[0] : "3791", System.getProperty("client", "BongDemo"), "en", "5", "" , "0");
		updateAssets.update();
	}
	
}
