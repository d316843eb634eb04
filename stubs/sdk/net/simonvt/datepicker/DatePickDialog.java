package net.simonvt.datepicker;

/**
 * Stand-in for the simonvt date picker library's DatePickDialog; only its callback type is used.
 */
public class DatePickDialog {

	public interface IgetDate {
	}
}
