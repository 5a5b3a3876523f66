/*
 * Dispatches by tag name. roots is the union of the sub-factories' roots, and build hands each
 * element, with the same creator chain, to the first sub-factory that lists its tag. So this
 * class's own getResult and init are never reached through build.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.StateMap;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Liest jedes Element, das eine der Unter-Factories liest, mit dieser. Das Ergebnis steht beim umgebenden
 * Element unter dem Namen dieser Factory (z.B. "_ExternalScoreSectionRecoveryInfo").
 */
public class SuperTypeXMLFactory<T> extends XMLFactory<T> {

	private final XMLFactory<? extends T>[] factories;

	@SafeVarargs
	public SuperTypeXMLFactory(String root, XMLFactory<? extends T>... factories) {
		super(root);
		this.factories = factories;
	}

	@Override
	Set<String> roots() {
		Set<String> roots = new HashSet<>();
		for (XMLFactory<? extends T> f : factories)
			roots.addAll(f.roots());
		return roots;
	}

	@Override
	T build(Element element, Creator chain) {
		for (XMLFactory<? extends T> f : factories)
			if (f.roots().contains(element.getTagName()))
				return f.build(element, chain);
		throw new IllegalArgumentException("No factory for <" + element.getTagName() + ">");
	}

	@Override
	protected T getResult(StateMap map, String text, Object parent) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void init() {
	}
}
