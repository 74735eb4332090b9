/*
 * Keeps the assets attached to one publication and builds the SQL that stores, reloads, replaces
 * or removes those links in AssetPublication, where each row also carries a status column. Assets
 * come in by id through the asset manager, as a whole AssetSet, or from a RowSet read with the PP_
 * and ASS_ aliases that the retrieve queries define. save, update, delete and the retrieve methods
 * only return StatementBundles for the caller to run, while partionedSave sends its inserts
 * directly through the broker. addAssets, getAssetSet, setAssetSet and setRowSet are synchronized
 * on the instance, so these four do not interleave with one another.
 */
package se.c2.business.publication;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.navigationcontrol.NavigationUtil;
import se.c2.business.results.AssetSet;
import se.c2.business.results.SearchResultSet;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Class representing the one to many relation between Publication and Asset
 */
public class AssetSetPublication implements PersistentObject {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by every method; setRowSet replaces it with a new instance, while the other mutators
     * change it in place.
     */
    private SearchResultSet assets;

    private Integer publicationId;

    private final static Logger logger = LoggerFactory
            .getLogger(AssetSetPublication.class);

    /**
     * Constructor for creating objects that already exsists
     */
    public AssetSetPublication(Integer id) {
        this.publicationId = id;
        this.assets = new SearchResultSet();
    }

    public synchronized void addAssets(AssetSet assetSet) {
        // Appends the given set's assets without clearing the ones already held.
        assets.addAssets(assetSet.getAssets());
    }

    /**
     * Method getAssetSet. return the asset set
     *
     * @return Return assets
     */
    public synchronized AssetSet getAssetSet() {
        return assets;
    }

    /**
     * add the assetId to the list wiht assets
     *
     * @param assetId
     */
    public void addAsset(Integer assetId) {
        // Loads the full asset through the context's asset manager; the id is unboxed, so it must
        // not be null.
        final Asset asset = AirportContext.context().getAssetManager()
                .getAsset(assetId.intValue());
        assets.addAsset(asset);
    }

    /**
     * clear the assets
     */
    public void clearAssets() {
        assets.clear();
    }

    /**
     * Remove a given list of assets
     * @param assets
     */
    public void removeAssets(AssetSet assets) {
        // The parameter shadows the field, so this.assets is needed to remove from the held set
        // rather than from the argument.
        for (Asset asset : assets) {
            this.assets.remove(asset.getAssetId());
        }
    }

    /**
     * remove an assetid from the list
     *
     * @param assetId
     */
    public void removeAsset(Integer assetId) {
        assets.remove(assetId);
    }

    public AssetSet getAssets() {
        return assets;
    }


    public List<Integer> getAssetIds() {
        return assets.getAssetIds();
    }

    public boolean isEmpty() {
        return assets.size() == 0;
    }

    /**
     * Method setAssetSet. Replaces the current assets with the given ones.
     *
     * @param assets
     */
    synchronized void setAssetSet(AssetSet assets) {
        // Clears in place instead of creating a new set, so references returned earlier by
        // getAssetSet see the new contents.
        this.assets.clear();// clear assets
        this.assets.addAssets(assets.getAssets());
    }

    public void removeAsset(int assetId) {
        assets.remove(assetId);
    }

    /**
     * Sets the publicationId.
     *
     * @param id
     *            The publicationId to set
     */
    void setPublicationId(Integer id) {
        publicationId = id;
    }

    /**
     * Linear scan by id that returns false for an empty set.
     */
    public boolean contains(int assetId) {
        if (assets != null) {
            for (Asset asset : assets) {
                if (asset.getAssetId() == assetId) {
                    return true;
                }
            }
        }
        return false;
    }

    // Method that inserts all the assets to an publication
    public StatementBundle save() {
        final StatementBundle stmt = new StatementBundle();
        String result = "";

        if (assets != null) {
            for (Asset asset : assets) {
                // Every asset gets status 0 and three values in marker order: publication id,
                // status, asset id. All inserts end up in one SQL string, and an empty set gives
                // an empty string.
                result += " INSERT INTO AssetPublication (publicationId,status,assetId)"
                    + "VALUES (?,?,?) ;";

                stmt.addValue(publicationId);
                stmt.addValue(0);
                stmt.addValue(asset.getAssetId());
            }
        }

        stmt.appendSql(result);
        return stmt;
    }


    public boolean partionedSave() {
        try {
            if (assets != null) {
                // Lists.partition splits a copy of the assets into consecutive lists of at most
                // 100, and each list goes out as its own bundle through the broker. Example: 250
                // assets give batches of 100, 100 and 50, so there are three executeQuery calls.
                for (List<Asset> assetPartition : Lists.partition(
                        new ArrayList<Asset>(assets.getAssets()), 100)) {
                    final StatementBundle stmt = new StatementBundle();
                    for (Asset asset : assetPartition) {
                        stmt.appendSql(" INSERT INTO AssetPublication (publicationId,status,assetId)"
                            + "VALUES (?,?,?) ;");

                        stmt.addValue(publicationId);
                        stmt.addValue(0);
                        stmt.addValue(asset.getAssetId());
                    }
                    AirportContext.context().getBroker().executeQuery(stmt);
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("Error saving asset set for publication,", e);
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#retrieve()
     */
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        // Unlike retrieve(Map), this returns links of every status; the NavigationUtil search
        // option is appended after ORDER BY.
        String result = "SELECT PP.publicationId AS PP_publicationId "
                + ",PP.assetId AS PP_assetId "
                + ",PP.status AS PP_status "
                + ",P.familyId AS ASS_family "
                + "FROM AssetPublication PP "
                + ", Asset P "
                + " WHERE publicationId= ?"
                + " AND  PP.assetId = P.assetId "
                + "ORDER BY PP_assetId" + NavigationUtil.getSearchOption();

        stmt.addValue(publicationId);
        stmt.appendSql(result);
        return stmt;
    }


    // Method that deletes all assets related to a publication
    public StatementBundle delete() {
        final StatementBundle stmt = new StatementBundle();
        String result = null;

        // With a null id, neither SQL nor a value is added.
        if (publicationId != null) {
            result = "DELETE FROM AssetPublication WHERE publicationId = ?";
            stmt.addValue(publicationId);
        }

        stmt.appendSql(result);
        return stmt;
    }

    // Method that updates the assets of publication
    // Remove all assets from a publication and add all the current
    // assets to publication
    public StatementBundle update() {
        final StatementBundle stmt = new StatementBundle();
        String result = null;

        if (publicationId != null) {
            // The DELETE comes first so that the re-inserted rows replace all earlier ones for
            // this publication; a stored status other than 0 is not carried over, because each
            // insert writes status 0.
            result = "DELETE FROM AssetPublication WHERE publicationId = ?;";
            stmt.addValue(publicationId);

            if (assets != null) {
                for (Asset asset : assets) {
                        // The status is fixed at 0, so the branch below runs for every asset.
                        Integer assetStatus = Integer.valueOf(0);
                        if (assetStatus.intValue() == 0) {
                            result += " INSERT INTO AssetPublication (publicationId,status,assetId)"
                                + "VALUES (?,?,?) ;";

                            stmt.addValue(publicationId);
                            stmt.addValue(assetStatus);
                            stmt.addValue(asset.getAssetId());
                        }
                }
            }
        }
        stmt.appendSql(result);
        return stmt;
    }

    public StatementBundle retrieve(Map parameters) {
        final StatementBundle stmt = new StatementBundle();
        String result = null;

        // A STATUS entry filters on PP.status and is bound as the second value; without it no SQL
        // is set.
        Object status = parameters.get("STATUS");

        if (status != null) {
            result = "SELECT PP.publicationId AS PP_publicationId "
                    + ",PP.assetId AS PP_assetId "
                    + ",PP.status AS PP_status "
                    + ",P.familyId AS ASS_family "
                    + "FROM AssetPublication PP "
                    + ", Asset P "
                    + " WHERE publicationId= ?"
                    + " AND  PP.assetId = P.assetId "
                    + "AND  PP.status = ? "
                    + "ORDER BY PP_assetId"
                    + NavigationUtil.getSearchOption();

            stmt.addValue(publicationId);
            stmt.addValue(status);
        }
        stmt.appendSql(result);
        return stmt;
    }

    /*
     * (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#delete(java.util.Map)
     */
    public StatementBundle delete(Map parameters) {
        String result = null;
        // Expects a List<Integer> under assetId, and writes the ids straight into an IN list; for
        // example [4,9] gives IN (4,9). The statement removes those assets from every publication,
        // not only this one, and a missing or empty list gives a bundle built from null.
        Object assetIdsObj = parameters.get("assetId");
        if (assetIdsObj != null) {
            List<Integer> assetIds = (List<Integer>) assetIdsObj;
            if (assetIds.size() > 0) {
                result = "DELETE FROM AssetPublication WHERE assetId IN (";
                result += Joiner.on(",").join(assetIds) + ")";
            }
        }
        return new StatementBundle(result);
    }

    /*
     * (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#save(java.util.Map)
     */
    public StatementBundle save(Map parameters){
        return null;

    }

    /*
     * (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#update(java.util.Map)
     */
    public StatementBundle update(Map parameters){
        return null;
    }

    /*
     * (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#setRowSet(se.c2.data.access.RowSet)
     */
    public synchronized void setRowSet(RowSet rowset) {
        // Starts from a new set, so loading replaces any assets held before instead of adding to
        // them.
        assets = new SearchResultSet();
        if (rowset != null && !rowset.isEmpty()) {
            while (rowset.hasNext()) {
                Object dbPublicationId = rowset.getElement("PP_publicationId");
                Object dbAsset = rowset.getElement("PP_assetId");
                // The status column is read, but its value is not kept on the asset.
                rowset.getElement("PP_status");
                Object dbFamilyId = rowset.getElement("ASS_family");

                if (dbPublicationId != null) {
                    setPublicationId((Integer) dbPublicationId);
                }

                if (dbAsset != null) {
                    Asset asset = new Asset();
                    // Only the id and, when present, the family are set; other asset fields stay
                    // as the no-argument constructor leaves them.
                    asset.setAssetId(new Integer(dbAsset.toString()));
                    if (dbFamilyId != null) {
                        Family family = new Family(((Number) dbFamilyId).intValue());
                        asset.setFamily(family);
                    }
                    assets.addAsset(asset);
                }
                rowset.next();
            }
        }
    }


}
