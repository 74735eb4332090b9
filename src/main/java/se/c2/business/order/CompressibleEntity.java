/*
 * Describes an order that CompressManager can place on disk, transform and zip. It exposes the UNC
 * folder and folder name, the resolution, the asset set and the per-asset transform parameters,
 * together with contact details and a status. As a PersistentObject it also builds its own SQL.
 */
package se.c2.business.order;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import se.c2.business.entity.asset.Asset;
import se.c2.business.results.AssetSet;
import se.c2.data.access.PersistentObject;

public interface CompressibleEntity extends PersistentObject {
    /**
     * Status values for setStatus and getStatus, covering the queue and the zip steps from started
     * to ready, failed or deleted.
     */
    public static final String STATUS_SENT_TO_QUEUE = "InQueue";
    public static final String STATUS_SENT_TO_QUEUE_UPDATE = "InQueue_Update";
    public static final String STATUS_ZIP_READY = "ZipReady";
    public static final String STATUS_ZIP_STARTED = "ZipStarted";
    public static final String STATUS_ZIP_FAILURE = "ZipFailed";
    public static final String STATUS_ZIP_DELETED = "ZipDeleted";

    Integer getEntityId();
    String getUNCFolder();
    String getResolution();
    Enumeration<Asset> assets();
    /**
     * Read by createCustomOrder, which puts extra entries into each map; each map needs a numeric
     * assetId.
     */
    List<java.util.Map<String,String>> getTransformParams();
    String getFolder();
    String getDelivery();
    void setTransformParams(List<java.util.Map<String,String>> transformParams);
    String getEmail();
    String getCompanyName();
    String getInstructions();
    String getLogin();
    String getMadeBy();
    String getName();
    String getOwnerName();
    String getPassword();
    String getStatus();
    String getFolderURL();
    String getPhoneNumber();
    AssetSet getAssetSet();
    void setStatus(String status);
    int getCompressFile();
}
