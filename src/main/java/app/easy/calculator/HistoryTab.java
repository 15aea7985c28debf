/*
 * Lists stored calculation history rows, each with a checkbox, and lets the user save checked rows
 * to a second store, send one row back to the calling activity, or delete rows. onAttach captures
 * the activity and onCreateView inflates the layout. onActivityCreated then loads display
 * preferences, opens both databases, queries all history and binds that cursor to HistoryAdapter.
 * checkedItems shares positions with the cursor: flag i marks cursor row i, so the two must line
 * up whenever rows are read by index. onDestroy closes the cursor and both databases.
 */
package app.easy.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HistoryTab extends Fragment {
    /**
     * Host activity, set in onAttach and set to null in onDetach; the action methods assume the
     * fragment is attached.
     */
    Activity activity;


    /**
     * Source of the rows shown in the list; opened in onActivityCreated and closed in onDestroy.
     */
    HistoryDbAdapter dbHelper;
    /**
     * Second store; saveChecked copies checked rows into it together with a date string.
     */
    private HistoryDatabase commentStore;

    /**
     * Latest result of dbHelper.getAllHistory; reloadCursor closes it and replaces it.
     */
    Cursor cursor = null;
    HistoryAdapter adapter;
    View rootView;
    /**
     * One flag per cursor row, all false after creation. It stays null when the first query
     * returned no rows, and each action method checks for that first.
     */
    Boolean[] checkedItems;
    CalcDisplay colorSettings;

    /** Calculation window typeface */
    private Typeface typeface;
    /** Base font size */
    private Integer fontSize;



    /** Operator Color */
    private int operatorColor;
    /** Bracket Color */
    private int bracketColor;


    /**
     * On API 18 and later, the skeleton pattern is reordered for the default locale by
     * getBestDateTimePattern and then applied with SimpleDateFormat. Older versions use DateUtils
     * with numeric date, year, abbreviated weekday and time.
     */
    private String formatDateTime(Calendar cal) {
        String strTime = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            String strPattern = "yyyy.MM.dd EEE hh:mm:ss aa";
            String newPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), strPattern);
            SimpleDateFormat sdf = new SimpleDateFormat(newPattern, Locale.getDefault());
            strTime = sdf.format(cal.getTime());
        } else {
            // This branch reads rootView, so it needs onCreateView to have run.
            strTime = DateUtils.formatDateTime(rootView.getContext(), cal.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY
                            | DateUtils.FORMAT_NUMERIC_DATE);
        }
        return strTime;
	}
    /**
     * Shows the copy dialog for a history entry.
     *
     * @param view      The view that wants to show this dialog
     */
    void showCopyMenu(View view) {

        // Item clicks in the dialog go to HistoryDialogClickListener, which receives this fragment
        // to act on.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        builder.setTitle(getString(R.string.text_copy))
                .setItems(R.array.clipboard_items, new HistoryDialogClickListener(this));

        builder.show();
    }

	/**
	 * Stores history as the TRAN_OUT extra of an OK result; the caller only receives it once the
	 * activity finishes.
	 */
	void returnResult(String history) {
        Intent intent = new Intent();
        intent.putExtra("TRAN_OUT", history);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    final void confirmDeleteAll() {

    	// With no rows there is nothing to delete, so no dialog is shown. The cursor must already
    	// have been set in onActivityCreated.
    	if (cursor.getCount() == 0) {
    		return;
    	}

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Add the buttons
        builder.setTitle("Warning!!");
        // setCancelable(false) forces an explicit Yes or No, and Yes hands off to
        // HistoryClearDialogListener.
        builder.setMessage(R.string.delete_msg).setCancelable(false)
                .setPositiveButton("Yes", new HistoryClearDialogListener(this));
        builder.setNegativeButton("No", new CancelDialogClickListener(this));
    	AlertDialog delAlert = builder.create();
        delAlert.show();
    }

    final void saveChecked() {
    	if (checkedItems == null) return;

        int i;
        boolean checkFound = false;

        // The timestamp is taken once, so every record saved in this pass shares the same date
        // string.
        final String dateStr = formatDateTime(Calendar.getInstance());
        for (i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                if (cursor.moveToPosition(i)) {
                	String historyStr = cursor.getString(cursor.getColumnIndex("history"));
                    commentStore.insertRecord(historyStr, dateStr);
                    checkFound = true;
                }
                // The flag is cleared even when the cursor cannot reach that row, so no check
                // survives the save.
                checkedItems[i] = false;
            }
        }

        // storageChanged is set on the host, which must be a HistoryAct. Then the list is redrawn,
        // a toast is shown and tab 1 of htabs is selected.
        if (checkFound) {
            ((HistoryAct) activity).storageChanged =  true;

            // Refresh the list and switch to the second tab
            adapter.notifyDataSetChanged();
            Toast.makeText(activity, getString(R.string.history_save_msg), Toast.LENGTH_SHORT).show();
            ((TabLayout) activity.findViewById(R.id.htabs)).getTabAt(1).select();
        }
    }

    final void transferChecked() {

    	if (checkedItems == null) return;

        int i;
        int checkedPos = -1;

        // Only the first checked row is used and the loop stops there, so later flags stay set.
        // For example, with rows 1 and 3 checked, row 1 is returned and checkedItems[3] remains
        // true.
        for (i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                checkedPos = i;
                checkedItems[i] = false;
                break;
            }
        }

        if (checkedPos != -1) {
            if (cursor.moveToPosition(checkedPos)) {
            	String historyStr = cursor.getString(cursor.getColumnIndex("history"));
            	returnResult(historyStr);
                // Finishing the activity delivers the result set in returnResult.
                activity.finish();
            }
        } else {
            // No row is checked, so a toast prompts the user instead.
            Toast.makeText(activity, getString(R.string.history_trans_msg), Toast.LENGTH_SHORT).show();
        }
    }

    final void deleteChecked() {
    	if (checkedItems == null) return;

        int i;
        boolean isDeleted = false;

        for (i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                if (cursor.moveToPosition(i)) {
                    // _id is read as an int and widened to long for deleteById.
                    long id = cursor.getInt(cursor.getColumnIndex("_id"));

                    if (!dbHelper.deleteById(id)) {
                        Toast.makeText(activity, getString(R.string.faile_delete), Toast.LENGTH_SHORT).show();
                    }
                    // isDeleted is set even when deleteById fails, so any attempt leads to a
                    // reload. A failure toast is shown for each row that fails.
                    isDeleted = true;
                }
                checkedItems[i] = false;
            }
        }

        if (isDeleted) {
            reloadCursor();
        }
    }

    /*
     * Reload the cursor and hand it to the list adapter
     */
    final void reloadCursor() {
        // The old cursor is closed before the new query, and changeCursor swaps the new cursor
        // into the adapter. Any exception is only printed.
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            cursor = dbHelper.getAllHistory();
            adapter.changeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
	 * Releases the cursor and the databases
	*/
	@Override
	public void onDestroy() {
		// Closes the cursor only if it is still open, then each database that was created;
		// super.onDestroy runs last.
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		if (commentStore != null) {
			commentStore.close();
		}
		
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means later calls see null rather than a detached activity.
        activity = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout for this fragment
    	rootView = inflater.inflate(R.layout.hst_tab1, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; for any other context, activity keeps its previous
        // value.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //************color**********************
        colorSettings = new CalcDisplay(rootView.getContext());
        // Reads the preferences used below: the font choice, baseColor and the dialog colors.
        colorSettings.loadPreferences(activity);
        //************color**********************	

        //Font size for the history
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // calculationWindowFont selects typeface and size. A value of 0 gives the default typeface
        // with the font1 size, while 1 and 2 load the regular or italic digital asset with the
        // font2 size. getDimension returns pixels, so dividing by density gives the number
        // bindView applies as sp; for example, 48 px at density 3.0 gives 16.
        if (colorSettings.calculationWindowFont == 0) {
            typeface = null;
            fontSize = (int) (getResources().getDimension(
						R.dimen.history_result_view_font1_size) / metrics.density);
        } else if (colorSettings.calculationWindowFont == 1) {
        	typeface = Typeface.createFromAsset(activity.getAssets(), "digital_font1.ttf");
        	fontSize = (int) (getResources().getDimension(
        					R.dimen.history_result_view_font2_size) / metrics.density);
        } else if (colorSettings.calculationWindowFont == 2) {
        	typeface = Typeface.createFromAsset(activity.getAssets(), "digital_font1_ital.ttf");
        	fontSize = (int) (getResources().getDimension(
        					R.dimen.history_result_view_font2_size) / metrics.density);
        }

        operatorColor = ContextCompat.getColor(activity, R.color.clr_edt1_blk_skin_operator);
        bracketColor = ContextCompat.getColor(activity, R.color.clr_edt1_blk_skin_brack);

        // Both databases are opened before the query. A failing query is only printed.
        dbHelper = new HistoryDbAdapter(activity);
        dbHelper.open();
        commentStore = new HistoryDatabase(activity);
        commentStore.open();
        
        try {
            cursor = dbHelper.getAllHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Creates the flag array only when there are rows. It is filled with false because a new
        // Boolean array holds nulls, which would fail to unbox in the if tests.
        int rowCount = cursor.getCount();
		if (rowCount > 0) {
	        checkedItems = new Boolean[rowCount];
	        int i;
			for (i = 0; i < checkedItems.length; i++) {
				checkedItems[i] = false;
			}
		}

        String[] headers = new String[] {"history"};
        int layoutIds[] = new int[] {R.id.historytext1, R.id.historytext2};

        // Flag 0 registers no content observer, so the list changes only through reloadCursor or
        // notifyDataSetChanged.
        adapter = new HistoryAdapter(activity, R.layout.calc_history_list, cursor, headers, layoutIds, 0);

        // Bind to our new adapter.
        ListView historyListView = (ListView) rootView.findViewById(R.id.historyview);
        historyListView.setAdapter(adapter);
        historyListView.setDivider(new ColorDrawable(0xFF696969));
        historyListView.setDividerHeight(2);
        historyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
        historyListView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));

        // Scrolls to the last row, the newest end of the list.
        historyListView.setSelection(historyListView.getAdapter().getCount() - 1);

        // All four buttons share one listener, which tells them apart.
        rootView.findViewById(R.id.historysave).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.historyalldel).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.historydel).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.historytrans).setOnClickListener(buttonListener);
    }





    /**
     * Handles all button events on this page.
     */
    private final View.OnClickListener buttonListener = new HistoryButtonClickListener(this);




    /**
     * Draws each history row: a sequence number, the expression before "=", then "=" followed by
     * the result, with operator coloring and a checkbox that mirrors checkedItems.
     */
    class HistoryAdapter extends SimpleCursorAdapter {
		final private LayoutInflater inflater;
		
        /**
         * Constructor
    	 * 
         * @param context  The context
         * @param layout   The list layout id
         * @param c        The cursor to fetch data from
         * @param from     The names of column names
         * @param to       The ids of resource id
         */
        HistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flag) {
            super(context, layout, c, from, to, flag);
            // Used by newView to inflate each row layout.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
            TextView history1Text = (TextView)view.findViewById(R.id.historytext1);
            TextView history2Text = (TextView)view.findViewById(R.id.historytext2);
            
            // Typeface and size come from the fragment fields set in onActivityCreated.
            history1Text.setTypeface(typeface);
            history2Text.setTypeface(typeface);
            history1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            history2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            
            String historyStr = cursor.getString(cursor.getColumnIndex("history"));
            
            TextView historyNum = view.findViewById(R.id.hseq);
            // Numbers rows from 1, so cursor position 0 shows "1.".
            historyNum.setText(String.format("%s.", Integer.toString(cursor.getPosition() + 1)));
            // Splits at the first "=": "2+3=5" shows "2+3" on the first line and "= 5" on the
            // second. A string with no "=" leaves both lines empty.
            int pos = historyStr.indexOf("=");
            history1Text.setText("");
            history2Text.setText("");
            if (pos > -1) {
                history1Text.setText(historyStr.substring(0, pos));
                history2Text.setText(String.format("%s %s", historyStr.substring(pos, pos + 1), historyStr.substring(pos + 1)));
            }

            //************color**********************
            if (colorSettings.baseColor) {
                colorSettings.colorizeOperatorsBold(history1Text, operatorColor, bracketColor);
            } else {
                colorSettings.colorizeOperatorsBold(history1Text, colorSettings.dialogColor1, colorSettings.dialogColor2);
            }
            //************color**********************
			
			CheckBox checkCtrl = (CheckBox) view.findViewById(R.id.history_list_chk);
			// The checkbox is neither focusable nor clickable, so taps reach the row's item click
			// handler.
			checkCtrl.setFocusable(false);
			checkCtrl.setClickable(false);
			
			// checkedItems is indexed by cursor position, so it must cover every row the cursor
			// holds.
			if (checkedItems.length > 0) {
				checkCtrl.setChecked(checkedItems[cursor.getPosition()]);
          	}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(R.layout.calc_history_list, parent, false);
		}
    }
}
