/*
 * Builds display records for files on disk: the static of(File) reads each file's name, length and
 * modification time, maps the name to a MIME type and an extension-type label, formats the size,
 * and picks a status text from the "UploadProcess" resources depending on whether the file is
 * empty. of(List) applies this to every file in input order. Instances are otherwise mutable
 * beans, and equals and hashCode use all seven fields, so changing a field after putting an
 * instance in a hash-based collection changes its hash.
 */
package se.c2.web.uploadselection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.c2.business.util.SWDate;
import se.c2.extensions.ExtensionTypes;
import se.c2.util.file.FileUtil;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;

public final class FileInfo {

	private String name;
	private String fileStatus;
	private String fileType;
	private String fileTypeLabel;
	private String sizeAndUnit;
	private long size;
	private String lastModified;

	/**
	 * Leaves every field at its default, so getName throws NullPointerException until setFileName
	 * has been called.
	 */
	public FileInfo() {
		name = null;
		fileType = null;
	}

	/**
	 * Does not set fileStatus or lastModified; of(File) assigns both after construction.
	 */
	public FileInfo(String fileName, String mimeType, String fileTypeLabel, String sizeUnit, long size) {
		this.name = fileName;
		this.fileType = mimeType;
		this.fileTypeLabel = fileTypeLabel;
		this.sizeAndUnit = sizeUnit;
		this.size = size;
	}

	/**
	 * An exception from any single file ends the whole call, so no partial list is returned.
	 */
	public static List<FileInfo> of(List<File> files) throws IOException, ReflectiveOperationException {
		List<FileInfo> fileInfos = new ArrayList<>();
		for (File file : files) {
			fileInfos.add(of(file));
		}
		return fileInfos;
	}

	public static FileInfo of(File file) throws IOException, ReflectiveOperationException {
		String fileName = file.getName();
		// File.length() returns 0 for an empty file and also for a missing one, so both get the
		// corrupt status.
		String fileStatus = file.length() == 0 ? RM.getString("UploadProcess", "StatusCorrupt")
				: RM.getString("UploadProcess", "StatusTransferred");

		String fileType = MimeTypeMapper.toMimeType(fileName);

		String fileTypeLabel = getFileTypeLabel(fileName);
		// Keeps both the formatted size text from FileUtil and the raw byte count.
		FileInfo fileInfo = new FileInfo(fileName, fileType, fileTypeLabel, FileUtil.getSizeAndUnit(file.length()),
				file.length());
		fileInfo.setFileStatus(fileStatus);
		// Stored as a display date without time, so two files modified on the same day have equal
		// lastModified values.
		fileInfo.setLastModified(new SWDate(file.lastModified()).displayDateWithoutTime());
		return fileInfo;
	}

	/**
	 * The label comes from two steps: MimeTypeMapper extracts the extension, and ExtensionTypes
	 * maps it to a type; either step's checked exceptions reach of().
	 */
	private static String getFileTypeLabel(String fileName) throws IOException, ReflectiveOperationException {
		String extension = MimeTypeMapper.toExtension(fileName);
		return ExtensionTypes.getExtensionType(extension);
	}

	public String getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(String fileStatus) {
		this.fileStatus = fileStatus;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setFileName(String name) {
		this.name = name;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileTypeLabel(String fileTypeLabel) {
		this.fileTypeLabel = fileTypeLabel;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFileName() {
		return name;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFileTypeLabel() {
		return fileTypeLabel;
	}

	public String getSizeAndUnit() {
		return sizeAndUnit;
	}

	/**
	 * Returns the text after the last platform separator; for "dir/a.jpg" with separator '/', idx
	 * is 3 and the result is "a.jpg". With no separator, idx is -1 and the whole name is returned.
	 */
	public String getName() {
		int idx = this.name.lastIndexOf(File.separatorChar);
		return this.name.substring(idx + 1);
	}

	public long getSize() {
		return size;
	}

	/**
	 * The long size is folded by XOR-ing its upper and lower 32 bits, so hashing uses the same
	 * fields that equals compares.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 47 * hash + Objects.hashCode(this.name);
		hash = 47 * hash + Objects.hashCode(this.fileStatus);
		hash = 47 * hash + Objects.hashCode(this.fileType);
		hash = 47 * hash + Objects.hashCode(this.fileTypeLabel);
		hash = 47 * hash + Objects.hashCode(this.sizeAndUnit);
		hash = 47 * hash + (int) (this.size ^ (this.size >>> 32));
		hash = 47 * hash + Objects.hashCode(this.lastModified);
		return hash;
	}

	/**
	 * Requires the exact same class and equality of every field, including the status and date
	 * display strings.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FileInfo other = (FileInfo) obj;
		if (!Objects.equals(this.name, other.name)) {
			return false;
		}
		if (!Objects.equals(this.fileStatus, other.fileStatus)) {
			return false;
		}
		if (!Objects.equals(this.fileType, other.fileType)) {
			return false;
		}
		if (!Objects.equals(this.fileTypeLabel, other.fileTypeLabel)) {
			return false;
		}
		if (!Objects.equals(this.sizeAndUnit, other.sizeAndUnit)) {
			return false;
		}
		if (this.size != other.size) {
			return false;
		}
		if (!Objects.equals(this.lastModified, other.lastModified)) {
			return false;
		}
		return true;
	}
}
