/*
 * Plain holder for one browser row, filled through setters with nothing checked; an item counts as
 * CONTENT until setFileType marks it FOLDER, so only folders need the call.
 */
package com.lanvitix.util.file;

/**
 * One row of the file browser: the entry's name, its full path and whether it is a folder.
 */
public class FileBrowserItem {

	public enum FileType {
		FOLDER, CONTENT
	}

	private String name;
	private String filePath;
	private FileType fileType = FileType.CONTENT;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}
}
