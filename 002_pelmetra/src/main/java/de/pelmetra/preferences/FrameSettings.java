/*
 * Keeps a window's location, size and maximized flag in a child node named after the window below
 * "frames". Only the main window's node can be reached, through getPelmeTra. The setters write
 * whether or not isProtected is set, so callers must check it before saving.
 */
package de.pelmetra.preferences;

import java.awt.Dimension;
import java.awt.Point;
import java.util.prefs.Preferences;

/**
 * Location, size and maximized state of a window, kept in the preferences node "frames/&lt;name&gt;".
 */
public class FrameSettings
{
	private static final Preferences frames = PelmeTraPreferences.node("frames");

	/**
	 * Set by the start option de.pelmetra.frameSettings.protected=true: the stored settings are
	 * used but never overwritten.
	 */
	public static boolean isProtected()
	{
		// This reads a JVM system property, so it can only be set at startup, for example with -D
		// on the command line.
		return Boolean.getBoolean("de.pelmetra.frameSettings.protected");
	}

	public static FrameSettings getPelmeTra()
	{
		return new FrameSettings("PelmeTra");
	}

	private final Preferences node;

	private FrameSettings(String name)
	{
		node = frames.node(name);
	}

	/** Null until a location was stored. */
	public Point getLocation()
	{
		// Integer.MIN_VALUE marks a missing key, so a location stored with exactly that coordinate
		// also reads back as null.
		int x = node.getInt("x", Integer.MIN_VALUE), y = node.getInt("y", Integer.MIN_VALUE);
		return x == Integer.MIN_VALUE || y == Integer.MIN_VALUE ? null : new Point(x, y);
	}

	public void setLocation(Point p)
	{
		node.putInt("x", p.x);
		node.putInt("y", p.y);
	}

	public Dimension getSize(int defaultWidth, int defaultHeight)
	{
		// Width and height fall back to their defaults independently, so a stored width without a
		// height gives that width together with defaultHeight.
		return new Dimension(node.getInt("width", defaultWidth), node.getInt("height", defaultHeight));
	}

	public void setSize(Dimension size)
	{
		node.putInt("width", size.width);
		node.putInt("height", size.height);
	}

	public boolean isMaximized()
	{
		return node.getBoolean("maximized", false);
	}

	public void setMaximized(boolean maximized)
	{
		node.putBoolean("maximized", maximized);
	}
}
