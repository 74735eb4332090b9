/*
 * Ties one asset id to its family and caches that asset's file references by format, so it can
 * resolve a format's file path on disk and stream that file or a fallback icon. getRealPath first
 * asks Family whether the family's name has a file for the format, then calls getFileReference.
 * getFileReference reads the in-memory collection and, on a miss, loads from the asset manager
 * through AirportContext. write and getPath build on getRealPath and use an icon when there is no
 * path.
 */
package se.c2.business.entity.asset.filereference;

import com.google.common.base.Objects;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Assets;
import se.c2.business.entity.asset.FileFormatIcons;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.entity.asset.family.Format;
import se.c2.util.resources.RM;

public class AssetFamilyData implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(AssetFamilyData.class);

    private Family family;
    private final int assetId;

    /**
     * Format-keyed cache filled by getFileReference; setFamily leaves it untouched, so cached
     * references outlive a family change.
     */
    private final FileReferenceCollection fileReferenceCollection = new FileReferenceCollection();

    public AssetFamilyData(int assetId, Family family) {
        this.assetId = assetId;
        this.family = family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }

    public FileReferenceCollection getFileReferenceCollection() {
        FileReferenceCollection result = fileReferenceCollection;
        if (result == null) {
            result = new FileReferenceCollection();
        }
        return result;
    }

    public String getRealPath(Format format) {
        // Null comes back both when the family lacks the format and when no reference is stored
        // yet, so the result alone can't tell these apart.
        boolean haveFile = Family.haveFileFormat(family.getName(), format);
        logger.debug("::getPath(); haveFile = {}  for format {}", haveFile, format);
        if (haveFile) {
            FileReference fr = getFileReference(format);
            if (fr != null) {
                return fr.getUNCLocation();
            } else {
                logger.debug("The file for the format {} for the asset = {} is not in the database (possibly processing).", format, assetId);
            }
        }
        return null;
    }

    @Deprecated
    public String getPath(Format format, String fileType) {
        // When no real path exists, the result is the resources path followed by the family's
        // default icon name.
        return Objects.firstNonNull(getRealPath(format), RM.getResourcesPath() + Family.getDefaultIcon(family.getName()));
    }

    private FileReference loadFileReference(Format format) {
        return AirportContext.context().getAssetManager().loadFileReference(assetId, format.getFormat());
    }

    public void write(OutputStream outs, Format format, String fileType) {
        logger.debug("Preparing to stream asset format={} fileType={} assetId {}", format, fileType, assetId);
        String path = getRealPath(format);
        // When Assets.exists rejects the path, the icon for fileType is streamed instead; the
        // input stream is closed here, but outs is left open for the caller.
        try (InputStream inputStream = Assets.exists(path) ? new FileInputStream(path) : FileFormatIcons.getIcon(fileType)) {
            IOUtils.copy(inputStream, outs);
        } catch (IOException e) {
            // The error is logged and not rethrown, so the caller may get partial or no output
            // without an exception.
            logger.error("AssetFamilyData Thumbnail can't stream image for output" + e);
        }
    }

    public FileReference getFileReference(Format format) {
        FileReference fileReference = null;
        // A non-empty cache is checked first and a miss falls through to the loader; an empty
        // cache goes straight to the loader.
        if (!fileReferenceCollection.getFileReferencesList().isEmpty()) {
            fileReference = fileReferenceCollection.get(format);
            if (fileReference == null) {
                fileReference = loadFileReference(format);
            }
        } else {
            fileReferenceCollection.clear();
            fileReference = loadFileReference(format);
        }
        if (fileReference != null) {
            // Each found reference is stamped with this object's asset id before caching; a null
            // result is not cached, so a format still being processed is looked up again on the
            // next call.
            fileReference.setAssetId(assetId);
            setFileReference(format, fileReference);
        }
        return fileReference;
    }

    private void setFileReference(Format format, FileReference fileReference) {
        fileReferenceCollection.put(format, fileReference);
    }

}
