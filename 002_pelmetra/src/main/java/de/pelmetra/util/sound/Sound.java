/*
 * Plays each signal on its own new daemon thread, using channel 0 of one shared synthesizer that
 * is opened on first use and never closed here. The volatile settings are read without locks, so a
 * change applies from the next note on.
 */
package de.pelmetra.util.sound;

import java.awt.Toolkit;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

/**
 * The program's signal sound: a short note played on a MIDI instrument (General MIDI program
 * number, e.g. 13 = xylophone). Where no synthesizer is available the system beep sounds instead.
 * Nothing sounds while the sound is switched off.
 */
public final class Sound {
	private static volatile int instrument = 13;
	private static volatile boolean soundEnabled = true;
	private static Synthesizer synthesizer;

	private Sound() {
	}

	public static void setInstrument(int instrument) {
		Sound.instrument = instrument;
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	/** Plays the signal note (in the background, so the caller does not wait). */
	public static void beep() {
		if (!soundEnabled) {
			return;
		}
		Thread thread = new Thread(() -> {
			try {
				// Any MIDI failure here, including a missing synthesizer or channel, falls back to
				// the toolkit beep.
				MidiChannel channel = getSynthesizer().getChannels()[0];
				channel.programChange(instrument);
				channel.noteOn(72, 100);
				Thread.sleep(300);
				channel.noteOff(72);
			} catch (MidiUnavailableException | RuntimeException e) {
				Toolkit.getDefaultToolkit().beep();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}, "Sound");
		// As a daemon, a note still playing never keeps the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Synchronized so that beeps started together open only one synthesizer.
	 */
	private static synchronized Synthesizer getSynthesizer() throws MidiUnavailableException {
		if (synthesizer == null) {
			synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
		}
		return synthesizer;
	}
}
