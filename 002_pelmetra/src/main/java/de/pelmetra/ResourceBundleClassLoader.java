/*
 * Class loader whose only search path is the "language" folder under PelmeTra's base directory,
 * with the loader of this class as parent.
 */
package de.pelmetra;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Serves text bundles (".properties" files or bundle classes under their bare names) from the folder
 * "language" of the data directory, so that they replace the built-in German texts. PelmeTra names this
 * class in the system property "ResourceBundleClassLoader" when that folder exists.
 */
public class ResourceBundleClassLoader extends URLClassLoader {
	public ResourceBundleClassLoader() throws MalformedURLException {
		// The base directory is read once, at construction.
		super(new URL[] { new File(PelmeTra.getBaseDir(), "language").toURI().toURL() },
				ResourceBundleClassLoader.class.getClassLoader());
	}
}
