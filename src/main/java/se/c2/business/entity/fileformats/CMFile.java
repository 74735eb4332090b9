/*
 * Wraps a single File whose reference can be moved or repointed, for the format classes in this
 * package. move copies the bytes to the target, deletes the source once the copy exists and then
 * points the wrapper at the target. The package-private updateInternalData repoints it without
 * touching the disk. When the wrapped File is null, the accessors return null, an empty string,
 * false or -1 instead of failing.
 */
package se.c2.business.entity.fileformats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.implementation.FileSystem;

public class CMFile {

    private static Logger logger = LoggerFactory.getLogger(CMFile.class);
    private File file;

    public CMFile(String filePath) {
        this.file = new File(filePath);
    }

    /**
     * Delete the associated file
     */
    public boolean delete() {
        boolean result = true;
        if (file != null) {
            // File.delete returns false for a missing file or a non-empty directory.
            result = file.delete();
        } else {
            logger.debug("File was null");
            Thread.dumpStack();
            return false;
        }
        return result;
    }

    public boolean move(String target) {

        if (target != null && file != null) {
            boolean result = true;
            // File.equals compares path names, so the same path written the same way is a no-op;
            // copying a file onto itself would truncate the source when the output stream opens.
            if (file.equals(new File(target))) {
                return true;
            }
            File destination = new File(target);
            try {
                // Overwrites an existing target; a missing parent folder throws
                // FileNotFoundException, and the method returns false with the source untouched.
                // Both streams are closed before the existence check below.
                try (FileInputStream inStream = new FileInputStream(file); FileOutputStream outStream = new FileOutputStream(destination)) {
                    IOUtils.copy(inStream, outStream);
                    result = true;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
            //Remove the source once the copy exists
            if (destination.exists()) {
                file.delete();
            }
            // Repoints to the target even when the source could not be deleted.
            updateInternalData(destination);
            return result;
        }
        return false;
    }

    public String getAbsolutePath() {
        return (file != null) ? file.getAbsolutePath() : null;
    }

    public String getName() {
        return (file != null) ? file.getName() : null;
    }

    public String getNameWithoutExtension() {
        return (file != null) ? FilenameUtils.removeExtension(file.getName()) : "";
    }

    public boolean copy(String target) {
        return ((file != null) && (FileSystem.copy_File(file.getAbsolutePath(), target)));
    }

    public String getParent() {
        return (file != null) ? file.getParent() : null;
    }

    public final File getFile() {
        return file;
    }

    public String getExtension() {
        if (file != null) {
            // report.pdf gives .pdf, while a name with no extension gives a lone dot.
            return "." + FilenameUtils.getExtension(file.getName());
        } else {
            return "";
        }
    }

    public boolean isFile() {
        return (file != null) ? file.isFile() : false;
    }

    public long size() {
        // -1 marks a null file; File.length gives 0 for a missing file.
        return (file != null) ? file.length() : -1;
    }

    final void updateInternalData(File newfile) {
        file = newfile;
    }

    void updateInternalData(String filePath) {
        // A null or empty path leaves the current file unchanged.
        if (filePath != null && !filePath.isEmpty()) {
            file = new File(filePath);
        }
    }
    
}
