/*
 * Makes a bundled zip available as a FileHandle. On desktop the internal file is returned
 * directly. On other platforms its bytes are copied to a file under a local "assets" directory,
 * and dispose deletes that whole directory.
 */
package com.renreto.checker.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class ArchiveHandler {

	public static void dispose() {
		Gdx.files.local("assets").deleteDirectory();
	}

	/** Copies an internal file into local storage (desktop reads it directly). */
	public static FileHandle init(String zipPath) {
		try {
			if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
				return (Gdx.files.internal(zipPath));
			} else {
				FileHandle f = Gdx.files.local("assets");
				if (!f.exists())
					f.mkdirs();
				f = Gdx.files.local("assets/" + zipPath);
				if (!f.exists())
					f.file().createNewFile();

				// Append is false, so each call overwrites the earlier copy with the bundled
				// bytes. Any exception prints its trace and makes init return null.
				f.writeBytes(Gdx.files.internal(zipPath).readBytes(), false);
				return (f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return (null);
		}
	}
}
