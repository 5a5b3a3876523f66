/*
 * Checks that IntSpinner steps through a list of allowed values with wrap-around and reports the
 * direction it wrapped. Also checks that a from/to pair made by range keeps from not above to.
 */
package de.pelmetra.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.pelmetra.util.Pair;

class IntSpinnerTest {

	@Test
	void possibleValuesWrapAroundAndReportTheDirection() {
		IntSpinner sekunden = new IntSpinner(30, 0, 59, 2);
		// Steps now move only between 0, 15, 30 and 45, so the next value from 30 is 45.
		sekunden.setPossibleValues(List.of(0, 15, 30, 45));
		sekunden.setWrapAround(true);
		sekunden.setValue(sekunden.getNextValue());
		assertEquals(45, sekunden.value());
		assertEquals(0, sekunden.consumeWrapAroundDirection());
		sekunden.setValue(sekunden.getNextValue());
		assertEquals(0, sekunden.value());
		// Going from 45 to 0 wraps forward and reports 1; consuming the direction resets it to 0.
		assertEquals(1, sekunden.consumeWrapAroundDirection());
		assertEquals(0, sekunden.consumeWrapAroundDirection());
		sekunden.setValue(sekunden.getPreviousValue());
		assertEquals(45, sekunden.value());
		// Previous from 0 wraps back to 45 and reports -1.
		assertEquals(-1, sekunden.consumeWrapAroundDirection());
	}

	@Test
	void rangeKeepsFromNotAboveTo() {
		Pair<IntSpinner, IntSpinner> range = IntSpinner.range(2, 5, 1, 9, 2);
		// Raising from above to pushes to up, and lowering to below from pulls from down.
		range.first().setValue(7);
		assertEquals(7, range.second().value());
		range.second().setValue(3);
		assertEquals(3, range.first().value());
		// a lower maximum also lowers the value
		range.second().setMaximum(2);
		assertEquals(2, range.second().value());
		assertEquals(2, range.first().value());
	}
}
