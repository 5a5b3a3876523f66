/*
 * Reads the fixed file version of a Windows executable or library through JNA and formats it as
 * four dot-separated numbers, for example 1.2.0.345.
 */
package de.pelmetra.jna.windows;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.VerRsrc.VS_FIXEDFILEINFO;
import com.sun.jna.platform.win32.VersionUtil;

/**
 * Liest die Dateiversion einer exe- oder dll-Datei über die Version-API von Windows.
 */
public class FileVersionInfo {

	private final String path;

	public FileVersionInfo(String path) {
		this.path = path;
	}

	/**
	 * Die Version als "major.minor.revision.build"; <code>null</code> außerhalb von Windows oder wenn die Datei keine
	 * Versionsangabe hat.
	 */
	public String getFileVersion() {
		if (!Platform.isWindows())
			return null;
		try {
			VS_FIXEDFILEINFO info = VersionUtil.getFileVersionInfo(path);
			return info.getFileVersionMajor() + "." + info.getFileVersionMinor() + "." + info.getFileVersionRevision() + "."
					+ info.getFileVersionBuild();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
