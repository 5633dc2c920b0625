/*
 * Dialog fragment whose date picker opens on the current date and passes the chosen date to an
 * optional DateSetListener, with the month shifted to 1-12.
 */
package inc.z5link.wlxxt.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框，初始为今天；选定后把年、月(1-12)、日交给DateSetListener。
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateSetListener dateSetListener;

    public void setDateSetListener(DateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is also 0-based, so it goes to the dialog unchanged.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker counts months from 0; callers compare with today's month + 1.
        if (dateSetListener != null) {
            // Picking 5 March gives monthOfYear 2, so getDate receives 3; with no listener set,
            // the choice is dropped.
            dateSetListener.getDate(year, monthOfYear + 1, dayOfMonth);
        }
    }

    public interface DateSetListener {
        void getDate(int year, int monthOfYear, int dayOfMonth);
    }
}
