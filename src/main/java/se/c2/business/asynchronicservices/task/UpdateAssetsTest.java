package se.c2.business.asynchronicservices.task;

public class UpdateAssetsTest {
		
	public static void main(String[] args) throws Exception  {
		// Sends one task for asset 3791 of a single client in English, limited to format "5", with
		// priority 0.
		UpdateAssets updateAssets = new UpdateAssets("3791", "BongDemo", "en", "5", "" , "0");
		updateAssets.update();
	}
	
}
