package com.renreto.checker.util;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file handle for one entry of a zip archive; the path is the entry name.
 */
public class ArchiveFileHandle extends FileHandle {
	private final ZipFile archive;
	private final ZipEntry archiveEntry;

	public ArchiveFileHandle(ZipFile archive, String fileName) {
		super(fileName.replace('\\', '/'), FileType.Classpath);
		this.archive = archive;
		this.archiveEntry = archive.getEntry(path());
	}

	@Override
	public FileHandle child(String name) {
		// The archive root has an empty path; new File("", name) would make it absolute.
		if (path().length() == 0)
			return new ArchiveFileHandle(archive, name);
		return new ArchiveFileHandle(archive, new File(file(), name).getPath());
	}

	@Override
	public long length() {
		return archiveEntry == null ? 0 : archiveEntry.getSize();
	}

	@Override
	public FileHandle parent() {
		File parent = file().getParentFile();
		return new ArchiveFileHandle(archive, parent == null ? "" : parent.getPath());
	}

	@Override
	public InputStream read() {
		if (archiveEntry == null)
			throw new GdxRuntimeException("File not found in archive: " + path());
		try {
			return archive.getInputStream(archiveEntry);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file from archive: " + path(), e);
		}
	}
}
