/*
 * Describes where one stored file of an asset lives: asset id and format form its key, and a file
 * repository plus an extension give its location. getUNCLocation and getURLLocation build the file
 * name as format, underscore and asset id, then prefix the repository's absolute UNC or URL root
 * and append the extension. As a PersistentObject it builds parameterised SQL for the
 * FileReference table in save, retrieve and update, and setRowSet fills fields back from one
 * result row. The map-taking variants and delete return null.
 */
package se.c2.business.entity.asset.filereference;

import java.io.Serializable;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.asset.family.Format;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class FileReference implements PersistentObject, Serializable {
    private static final long serialVersionUID = 1L;

    private FileRepository fileRepository;
    private Format format;
    private int assetId;
    private String fileExtension;
    /**
     * Boxed fields that the double getters unbox, so each must be set before its getter is read.
     */
    private Double width;
    private Double height;
    private Double resolution;

    public FileReference() {
    }

    public FileReference(int aAssetId, String aFormat) {
        assetId = aAssetId;
        format = Format.getInstance(aFormat);
    }

    /**
     * @return Returns the assetId.
     */
    public int getAssetId() {
        return assetId;
    }

    public String getUNCLocation() {
        String result = null;
        // Example: a format whose toString is "thumb", asset 42 and extension ".jpg" give root +
        // "thumb_42.jpg"; the extension is appended as stored, so any dot must be part of it. The
        // result is null when no repository is set.
        String fileName = format + "_" + assetId;
        if (getFileRepository() != null) {
            result = getFileRepository().getAbsoluteUNC() + fileName + getFileExtension();
        }
        return result;
    }

    public String getURLLocation() {
        String result = null;
        String fileName = format + "_" + assetId;
        if (getFileRepository() != null) {
            result = getFileRepository().getAbsoluteURL() + fileName + getFileExtension();
        }
        return result;
    }

    public FileRepository getFileRepository() {
        return fileRepository;
    }

    public String getFormat() {
        return format.toString();
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getResolution() {
        return resolution;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFormat(String format) {
        this.format = Format.getInstance(format);
    }

    public void setAssetId(int s) {
        this.assetId = s;
    }

    public void setFileExtension(String extension) {
        fileExtension = extension;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    /**
     * A null folder id clears the repository, while setPathId passes any id, null included,
     * straight to the manager.
     */
    public void setFileRepository(Integer folderId) {
        if (folderId != null) {
            fileRepository = AirportContext.context().getFileRepositoryManager().getFileRepository(folderId);
        } else {
            fileRepository = null;
        }
    }

    public void setPathId(Integer pathId) {
        fileRepository = AirportContext.context().getFileRepositoryManager().getFileRepository(pathId);
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        // assetId is always written. pathId, format and extensionName are added only when set, and
        // each placeholder is added together with its bound value, so columns, placeholders and
        // parameters stay aligned. Example: with only format set this gives INSERT INTO
        // [FileReference] (assetId,format) VALUES (?,?).
        String result = "INSERT INTO [FileReference] (";
        String values = ") VALUES (";
        result += "assetId";
        values += "?";
        stmt.addValue(assetId);

        if (fileRepository != null) {
            result += ",pathId";
            values += ",?";
            stmt.addValue(fileRepository.getFolderId());
        }
        if (format != null) {
            result += ",format";
            values += ",?";
            stmt.addValue(format.toString());
        }
        if (fileExtension != null) {
            result += ",extensionName";
            values += ",?";
            stmt.addValue(fileExtension);
        }
        result = result + values + ")";
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        // format must be set, since it is dereferenced for the key; the selected columns are the
        // ones setRowSet reads.
        stmt.appendSql("SELECT assetId, format, extensionName, pathId");
        stmt.appendSql(" FROM FileReference");
        stmt.appendSql(" WHERE assetId=? AND format=?");

        stmt.addValue(assetId);
        stmt.addValue(format.toString());

        return stmt;
    }

    @Override
    public StatementBundle update() {
        // flag records whether a SET column has been written, so a later one gets a leading comma;
        // with both set this gives "extensionName=? ,pathId=?".
        boolean flag = false;
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("UPDATE [FileReference] SET ");
        if (fileExtension != null) {
            if (flag) {
                stmt.appendSql(",extensionName=? ");
                stmt.addValue(fileExtension);
            } else {
                stmt.appendSql("extensionName=? ");
                stmt.addValue(fileExtension);
                flag = true;
            }
        }
        if (fileRepository != null) {
            if (flag) {
                stmt.appendSql(",pathId=?");
                stmt.addValue(fileRepository.getFolderId());
            } else {
                stmt.appendSql("pathId=?");
                stmt.addValue(fileRepository.getFolderId());
            }
        }
        stmt.appendSql(" WHERE ");
        //Keys
        if (format != null) {
            // Key values are bound after the SET values, matching their placeholder order in the
            // SQL.
            stmt.appendSql("assetId=? AND format=?");
            stmt.addValue(assetId);
            stmt.addValue(format.toString());
        }
        return stmt;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // A null or empty rowset leaves the object unchanged, and each column is applied only when
        // non-null, so absent columns keep their earlier values. assetId is read through Number,
        // so any numeric column type works, while pathId must arrive as an Integer.
        if (rowset != null && !rowset.isEmpty()) {
            Object aAssetId = rowset.getElement("assetId");
            Object aFormat = rowset.getElement("format");
            Object aFolderId = rowset.getElement("pathId");
            Object aExtension = rowset.getElement("extensionName");

            if (aFolderId != null) {
                setFileRepository((Integer) aFolderId);
            }
            if (aAssetId != null) {
                assetId = ((Number) aAssetId).intValue();
            }
            if (aExtension != null) {
                fileExtension = (String) aExtension;
            }
            if (aFormat != null) {
                format = Format.getInstance((String) aFormat);
            }
        }
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }
}
