package com.quaravo.app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birth-date picker. The argument "dateString" (yyyy-MM-dd, may be empty) is the initial date,
 * today when it is empty or not such a date. The chosen date goes to the host activity, an
 * OnDateSelectedListener, as yyyy-MM-dd.
 */
public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	public interface OnDateSelectedListener {
		void returnDate(String date);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		try {
			c.setTime(format.parse(getArguments().getString("dateString")));
		} catch (ParseException e) {
			// Empty or not a date yet: start from today.
		}
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The month is 0-based.
		String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
		((OnDateSelectedListener) getActivity()).returnDate(date);
	}
}
