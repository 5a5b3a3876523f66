/*
 * Read-only list of the rounds whose flag is set, built once from a flag array. Flags {false,
 * true, true} from round 3 give rounds 4 and 5.
 */
package de.pelmetra.movement.math;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The rounds whose scramble flag is set: flag i stands for round abRunde + i.
 */
public class ScrambleList extends AbstractList<Integer> {

	private final List<Integer> runden = new ArrayList<>();

	public ScrambleList(boolean[] flags, int abRunde) {
		for (int i = 0; i < flags.length; i++)
			if (flags[i])
				runden.add(abRunde + i);
	}

	@Override
	public Integer get(int index) {
		return runden.get(index);
	}

	@Override
	public int size() {
		return runden.size();
	}
}
