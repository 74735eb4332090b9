/*
 * Holds an asset's file references keyed by Format, one per format, and turns them into SQL for
 * the FileReference table. setRowSet walks a result set and fills the map. save and update emit
 * one statement per held reference into a single StatementBundle, and delete emits one statement
 * for the whole asset. retrieve(Map) selects by the ASS_assetId and optional FR_format parameters.
 * save, update, delete and retrieve(Map) return null when nothing was built. put and get are
 * package-private and serve as the per-format cache behind AssetFamilyData.
 */
package se.c2.business.entity.asset.filereference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.business.entity.asset.family.Format;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class FileReferenceCollection implements PersistentCollection<FileReference>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A second put for the same format replaces the first; HashMap iteration order is unspecified,
     * and that order also decides the order of generated statements.
     */
    private final Map<Format, FileReference> fileReferences = new HashMap<Format, FileReference>();

    public void clear() {
        fileReferences.clear();
    }

    private int getAssetId() {
        // -1 signals an empty map; otherwise the id of the reference visited last is returned,
        // which equals every reference's id when all belong to one asset.
        int assetId = -1;
        for (FileReference fileReference : fileReferences.values()) {
            assetId = fileReference.getAssetId();
        }
        return assetId;
    }

    void put(Format format, FileReference fileReference) {
        fileReferences.put(format, fileReference);
    }

    FileReference get(Format format) {
        return fileReferences.get(format);
    }

    public Enumeration<Format> getFormats() {
        return Collections.enumeration(fileReferences.keySet());
    }

    public Enumeration<FileReference> getFileReferences() {
        return Collections.enumeration(fileReferences.values());
    }

    public List<FileReference> getFileReferencesList() {
        // A fresh copy on each call, so callers can change the list without touching the map, and
        // save and update loop over a snapshot.
        return new ArrayList<FileReference>(fileReferences.values());
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        for (FileReference fileReference : getFileReferencesList()) {
            FileRepository folder = fileReference.getFileRepository();
            String format = fileReference.getFormat();
            int assetid = fileReference.getAssetId();
            String extension = fileReference.getFileExtension();
            String insert = "INSERT INTO [FileReference] (";
            String values = ") VALUES (";

            if (folder != null) {
                insert += ",pathId";
                values += ",?";
                stmt.addValue(folder.getFolderId());
            }
            if (format != null) {
                insert += ",format";
                values += ",?";
                stmt.addValue(format);
            }
            if (extension != null) {
                insert += ",extensionName";
                values += ",?";
                stmt.addValue(extension);
            }
            // assetId is added last and unconditionally, so at least one column follows the
            // dropped comma. Example: a reference with only format set becomes INSERT INTO
            // [FileReference] (format,assetId) VALUES (?,?) ; with its two values bound in that
            // order.
            insert += ",assetId";
            values += ",?";
            stmt.addValue(assetid);

            // every column is added with a leading comma, drop the first one
            insert = insert.replace("(,", "(") + values.replace("(,", "(") + ") ; ";
            stmt.appendSql(insert);
        }
        // An empty map leaves the bundle empty, and that is reported as null rather than as an
        // empty batch.
        if (stmt.isEmpty()) {
            stmt = null;
        }
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        int assetid = getAssetId();
        if (assetid != -1) {
            // One statement removes every row for the asset, not just the formats held in the map.
            stmt.appendSql("DELETE FileReference WHERE assetId= ?;");
            stmt.addValue(assetid);
        }
        if (stmt.isEmpty()) {
            stmt = null;
        }
        return stmt;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();
        for (FileReference fileReference : getFileReferencesList()) {
            FileRepository folder = fileReference.getFileRepository();
            String format = fileReference.getFormat();
            String extension = fileReference.getFileExtension();
            int assetid = fileReference.getAssetId();

            // Each reference appends its own UPDATE to the shared bundle; the comma before
            // extensionName is written only when pathId was.
            stmt.appendSql(" UPDATE  [FileReference] ");
            stmt.appendSql(" SET ");
            if (folder != null) {
                stmt.appendSql(" pathId=? ");
                stmt.addValue(folder.getFolderId());
            }
            if (extension != null) {
                stmt.appendSql((folder != null ? "," : "") + " extensionName=? ");
                stmt.addValue(extension);
            }
            if (format != null) {
                // The key values are bound after the SET values, matching the order of the
                // placeholders.
                stmt.appendSql(" WHERE assetId=? AND format=?");
                stmt.addValue(assetid);
                stmt.addValue(format);
            }
        }
        if (stmt.isEmpty()) {
            stmt = null;
        }
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        // ASS_assetId starts the query, and FR_format only narrows it. With both present the SQL
        // is SELECT * FROM FileReference WHERE assetId=? AND format = ?.
        Object assetId = parameters.get("ASS_assetId");

        if (assetId != null) {
            stmt.appendSql("SELECT * FROM FileReference WHERE assetId=?");
            stmt.addValue(assetId);
        }
        Object format = parameters.get("FR_format");
        if (format != null) {
            stmt.appendSql(" AND format = ?");
            stmt.addValue(format);
        }
        if (stmt.isEmpty()) {
            stmt = null;
        }
        return stmt;
    }

    @Override
    public StatementBundle retrieve() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        FileReference fileReference;
        // Each pass reads the current row's columns before calling next.
        while (rowset.hasNext()) {
            String extension = (String) rowset.getElement("extensionName");
            String format = (String) rowset.getElement("format");
            Integer folderId = (Integer) rowset.getElement("pathId");
            Integer assetid = (Integer) rowset.getElement("assetId");

            fileReference = null;
            // With an asset id, the two-argument constructor gets the untrimmed format. Without
            // one, the format is trimmed and the asset id keeps its default of 0.
            if (assetid != null) {
                fileReference = new FileReference(assetid.intValue(), format);
            } else {
                fileReference = new FileReference();
                fileReference.setFormat(format.trim());
            }
            fileReference.setFileExtension(extension);
            fileReference.setFileRepository(folderId);
            try {
                // The key is built from the trimmed format; if building it throws, the row is left
                // out and the loop still advances.
                put(Format.getInstance(format.trim()), fileReference);
            } catch (Exception e) {
            }
            rowset.next();
        }
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public List<FileReference> getListResult() {
        // A fresh copy, like getFileReferencesList; iterator() walks this copy, so removing
        // through the iterator leaves the map unchanged.
        return new ArrayList<FileReference>(fileReferences.values());
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public Iterator<FileReference> iterator() {
        return getListResult().iterator();
    }
}
