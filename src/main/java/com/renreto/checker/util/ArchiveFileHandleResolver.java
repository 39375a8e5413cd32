/*
 * Resolves every asset name to an ArchiveFileHandle over the zip archive currently held, so an
 * asset loader can read its files from inside that archive. The archive can be given at
 * construction or swapped later with setZipFile, and each later resolve uses the new one.
 */
package com.renreto.checker.util;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import java.util.zip.ZipFile;

public class ArchiveFileHandleResolver implements FileHandleResolver {
	private ZipFile archive;

	/**
	 * Leaves the archive unset until setZipFile is called.
	 */
	public ArchiveFileHandleResolver() {
	}

	public ArchiveFileHandleResolver(ZipFile z) {
		archive = z;
	}
	
	@Override
	public FileHandle resolve(String fileName) {

		return new ArchiveFileHandle(archive, fileName);
	}

	public void setZipFile(ZipFile z) {
		archive = z;
	}
}
