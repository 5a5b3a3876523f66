package de.pelmetra.i18n;

/**
 * The basic texts under the package of the other bundles. Its accessors, its bundle name "Basic"
 * and its contents are those of {@link de.pelmetra.util.i18n.Basic}.
 */
public class Basic extends de.pelmetra.util.i18n.Basic {
}
