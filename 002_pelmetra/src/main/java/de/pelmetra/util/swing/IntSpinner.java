/*
 * A JSpinner whose own model holds an Integer or null with its limits, step sizes, optional stop
 * values and wrap flag, all changed in place through the spinner's setters. The model's step
 * method answers the arrows and records any wrap in wrapDirection, which
 * consumeWrapAroundDirection reads and clears. Typed text goes through a formatter bound to the
 * same model, so changed limits apply to typing at once.
 */
package de.pelmetra.util.swing;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import de.pelmetra.util.Pair;

/**
 * A spinner for whole numbers from a minimum to a maximum. The arrows step by the step size (up and
 * down may differ) or, if possible values are set, to the next of them; beyond the limits they stop,
 * or with wrap around continue at the other end. Typed numbers count as soon as they are valid; a
 * nullable spinner may also be left empty (value null).
 */
public class IntSpinner extends JSpinner {

	public IntSpinner(int value, int minimum, int maximum) {
		// Columns fit the maximum's digits, at least 2: a maximum of 1000 gives 4.
		this(value, minimum, maximum, Math.max(2, Integer.toString(maximum).length()));
	}

	public IntSpinner(int value, int minimum, int maximum, int columns) {
		this(Integer.valueOf(value), minimum, maximum, columns, false);
	}

	public IntSpinner(Integer value, int minimum, int maximum, int columns, boolean nullable) {
		// JSpinner creates the editor during the super call, so its text field already exists
		// here.
		super(new Modell(value, minimum, maximum, nullable));
		((DefaultEditor) getEditor()).getTextField().setColumns(columns);
	}

	/** Two spinners for a range "from ... to" whose values keep from &lt;= to: moving one pushes the other. */
	public static Pair<IntSpinner, IntSpinner> range(int von, int bis, int minimum, int maximum, int columns) {
		IntSpinner vonSpinner = new IntSpinner(von, minimum, maximum, columns);
		IntSpinner bisSpinner = new IntSpinner(bis, minimum, maximum, columns);
		// Each listener moves only the other spinner, and only to restore von <= bis; the second
		// listener then sees equal values and does nothing, so the pair never loops.
		vonSpinner.addChangeListener(e -> {
			if (bisSpinner.value() < vonSpinner.value()) {
				bisSpinner.setValue(vonSpinner.value());
			}
		});
		bisSpinner.addChangeListener(e -> {
			if (vonSpinner.value() > bisSpinner.value()) {
				vonSpinner.setValue(bisSpinner.value());
			}
		});
		return new Pair<>(vonSpinner, bisSpinner);
	}

	@Override
	protected JComponent createEditor(SpinnerModel model) {
		DefaultEditor editor = new DefaultEditor(this);
		JFormattedTextField field = editor.getTextField();
		// Needed because DefaultEditor makes its text field read-only.
		field.setEditable(true);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setFormatterFactory(new DefaultFormatterFactory(new Formatter((Modell) model)));
		return editor;
	}

	private Modell modell() {
		return (Modell) getModel();
	}

	@Override
	public Integer getValue() {
		return (Integer) super.getValue();
	}

	/** The value of a spinner that is not empty. */
	public int value() {
		return getValue();
	}

	public int minimum() {
		return modell().minimum;
	}

	public int maximum() {
		return modell().maximum;
	}

	/** A value below the new minimum is raised to it. */
	public void setMinimum(int minimum) {
		// The limit changes in place without a change event; only a value that is clamped fires
		// one.
		modell().minimum = minimum;
		if (getValue() != null && getValue() < minimum) {
			setValue(minimum);
		}
	}

	/** A value above the new maximum is lowered to it. */
	public void setMaximum(int maximum) {
		modell().maximum = maximum;
		if (getValue() != null && getValue() > maximum) {
			setValue(maximum);
		}
	}

	/** Sets the value, moved into the limits. */
	public void setValueWithinLimits(int value) {
		// E.g. limits 1 to 12 and the value 15 give 12.
		setValue(Math.max(minimum(), Math.min(maximum(), value)));
	}

	public void setStepSize(int step) {
		setStepSizeNext(step);
		setStepSizePrevious(step);
	}

	public void setStepSizeNext(int step) {
		modell().stepNext = step;
	}

	public void setStepSizePrevious(int step) {
		modell().stepPrevious = step;
	}

	/** The values the arrows step to (ascending); typed values need not be among them. */
	public void setPossibleValues(List<Integer> values) {
		// The list is kept as given and searched on every step; the limits are not checked against
		// it.
		modell().possibleValues = values;
	}

	public void setWrapAround(boolean wrapAround) {
		modell().wrapAround = wrapAround;
	}

	/**
	 * Whether the last arrow step went round the end: +1 up past the maximum, -1 down past the
	 * minimum, 0 not; the answer is reset to 0.
	 */
	public int consumeWrapAroundDirection() {
		int direction = modell().wrapDirection;
		modell().wrapDirection = 0;
		return direction;
	}

	private static class Modell extends AbstractSpinnerModel {
		private Integer value;
		private int minimum, maximum, stepNext = 1, stepPrevious = 1, wrapDirection;
		private final boolean nullable;
		private List<Integer> possibleValues;
		private boolean wrapAround;

		Modell(Integer value, int minimum, int maximum, boolean nullable) {
			this.value = value;
			this.minimum = minimum;
			this.maximum = maximum;
			this.nullable = nullable;
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			// Any Number is narrowed with intValue; an equal value fires no event, which also ends
			// the chain of linked range listeners.
			Integer neu = value == null ? null : ((Number) value).intValue();
			if (!Objects.equals(neu, this.value)) {
				this.value = neu;
				fireStateChanged();
			}
		}

		@Override
		public Object getNextValue() {
			return step(true);
		}

		@Override
		public Object getPreviousValue() {
			return step(false);
		}

		private Integer step(boolean up) {
			// An empty value steps as if it stood one step outside the range, so up lands on the
			// minimum and down on the maximum; e.g. limits 0 to 10, step 5: up from null computes
			// -5 + 5 = 0.
			int v = value != null ? value : up ? minimum - stepNext : maximum + stepPrevious;
			Integer next = null;
			if (possibleValues != null) {
				for (int p : possibleValues) {
					// Finds the smallest possible value above v going up, or the largest below it
					// going down, whatever the list's order.
					if (up ? p > v && (next == null || p < next) : p < v && (next == null || p > next)) {
						next = p;
					}
				}
			} else {
				int n = up ? v + stepNext : v - stepPrevious;
				// Outside the limits there is no next value, so the arrow stops unless wrap around
				// is on.
				next = n >= minimum && n <= maximum ? n : null;
			}
			if (next == null && wrapAround) {
				wrapDirection = up ? 1 : -1;
				if (possibleValues != null && !possibleValues.isEmpty()) {
					// Wrapping takes the list's first or last entry, so here the ascending order
					// matters.
					next = up ? possibleValues.get(0) : possibleValues.get(possibleValues.size() - 1);
				} else {
					// E.g. limits 0 to 10, step 3, with wrap: up from 9 gives 12, out of range, so
					// 0 with direction +1.
					next = up ? minimum : maximum;
				}
			}
			return next;
		}
	}

	/** Reads a typed number; outside the limits, or empty when not nullable, it is invalid. */
	private static class Formatter extends DefaultFormatter {
		private final Modell modell;

		Formatter(Modell modell) {
			this.modell = modell;
			// Each valid keystroke is committed, so the model follows the typing.
			setCommitsOnValidEdit(true);
			setValueClass(Integer.class);
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			if (text == null || text.isBlank()) {
				if (modell.nullable) {
					return null;
				}
				// An invalid edit is never committed, so a non-nullable spinner keeps its last
				// valid value.
				throw new ParseException("", 0);
			}
			try {
				// Surrounding spaces are allowed; a number too large for int fails like any
				// non-number.
				int v = Integer.parseInt(text.trim());
				if (v >= modell.minimum && v <= modell.maximum) {
					return v;
				}
			} catch (NumberFormatException e) {
				// invalid like a number out of range
			}
			throw new ParseException(text, 0);
		}

		@Override
		public String valueToString(Object value) {
			return value == null ? "" : value.toString();
		}
	}
}
