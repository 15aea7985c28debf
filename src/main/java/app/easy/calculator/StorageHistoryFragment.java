/*
 * Shows saved calculation entries from HistoryDatabase in a list with one checkbox per row, and
 * acts on the checked rows. requery reopens a cursor over all records and resets checkedItems, a
 * Boolean array indexed by cursor position that bindView reads to draw each checkbox; refresh also
 * hands the new cursor to the adapter. The four bottom buttons share StorageClickListener.
 * Transfer returns the first checked entry to the hosting activity as a "TRAN_OUT" result and
 * finishes it, while comment editing round-trips through TabStroageComment with request code 5.
 * onActivityCreated must load settings, fonts and colors before opening the database, building the
 * cursor and creating the adapter.
 */
package app.easy.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

public class StorageHistoryFragment extends Fragment {
	Activity activity;
	private ListView listView;
	private Integer fontSize;
	private LayoutAnimationController listAnimation;
	private int operatorColor;
	private int brackColor ;
	private Typeface typeface;
	HistoryDatabase db ;
	Cursor cursor = null;
	StorageCursorAdapter adapter;
	View rootView;
	CalcDisplay settings;
	/**
	 * Database _id of the row whose comment is being edited, or -1 when none; onActivityResult
	 * writes the returned comment to this id.
	 */
	Integer selectId;
	private final View.OnClickListener listener = new StorageClickListener(this);
	
	//리스트선택관련
	Boolean checkedItems[];
	//콘텍스트메뉴
	void showCopyMenu(View v){
		new AlertDialog.Builder(v.getContext())
	    .setTitle(getString(R.string.text_copy))
	    .setItems(R.array.clipboard_storage_items, new StorageItemDialogListener(this))
	    .show();
	}
	/**
	 * Only sets the result intent; callers finish the activity themselves.
	 */
	void returnResult(String sResult){
		Intent intent = new Intent();
		intent.putExtra("TRAN_OUT",sResult);
		activity.setResult(Activity.RESULT_OK, intent);
	}
	//전송버튼
	final void  transferSelected(){
		if (checkedItems == null) return;
		
		//선택된 항목이 있는가 검사
		int pos= -1;
		// Only the first checked row counts: its flag is cleared and any later checks are ignored.
		for(int i=0; i <checkedItems.length;i++){
			if ( checkedItems[i].booleanValue() == true){
				checkedItems[i] = false;
				pos = i;
				break;
			}
		}
		
		
		//알림
		if (pos == -1){
			// With no checked row, a toast is shown and nothing is returned.
			Toast.makeText(activity,getString(R.string.history_trans_msg), Toast.LENGTH_SHORT).show();
		}else{
			if (cursor.moveToPosition(pos)){
				String sHis = cursor.getString(cursor.getColumnIndex("history"));
				returnResult(sHis);
				activity.finish();
			}
		}
		
	}
	
	//선택된 아이템 삭제.
	final void  confirmDeleteSelected(){
		if (checkedItems == null) return;
		
		
		//선택된 항목이 있는가 검사
		boolean anyChecked = false;
		// This only confirms that something is checked; which rows are removed is left to
		// DeleteItemsListener after the user answers Yes.
		for(int i=0; i <checkedItems.length;i++){
			if ( checkedItems[i].booleanValue() == true){ 
				anyChecked=true;
				break;
			}
		}
		
		
		//삭제확인
		if (anyChecked) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setTitle("Warning!!");
	        builder.setMessage(R.string.delete_msg)
	               .setCancelable(false)
	               .setPositiveButton("Yes", new DeleteItemsListener(this))
	               .setNegativeButton("No", new CancelDialogListener(this));
	        AlertDialog alert = builder.create();
	        alert.show();
		}
	}
	//주석저장
	final void openComment(){
		if (checkedItems == null) return;
		
		
		// Reset first so a stale id from an earlier edit is not reused when no row is found.
		selectId = -1;
		//선택된 항목이 있는가 검사
		int pos=-1;
		for(int i=0; i <checkedItems.length;i++){
			if ( checkedItems[i].booleanValue() == true){ 
				checkedItems[i] = false;
				pos = i;
				break;
			}
		}
		
		if (pos == -1){
			Toast.makeText(activity, getString(R.string.history_trans_msg), Toast.LENGTH_SHORT).show();
		}else{
			if (cursor.moveToPosition(pos)){
				selectId = cursor.getInt(cursor.getColumnIndex("_id"));
				String sInfo = cursor.getString(cursor.getColumnIndex("history"));
				String sComm = cursor.getString(cursor.getColumnIndex("content"));
				Intent intent = new Intent(activity, TabStroageComment.class);
				intent.putExtra("TRAN_INFO_STR", sInfo);
				intent.putExtra("TRAN_COMMENT_STR", sComm);
				// Request code 5 is matched in onActivityResult, which saves the edited comment
				// for selectId.
				startActivityForResult(intent, 5);
			}
		}
	}
	//전체삭제버튼
	final void  confirmDeleteAll(){
		// With no records there is nothing to delete, so no dialog is shown.
		if(cursor.getCount()==0) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Warning!!");
        builder.setMessage(R.string.all_delete_msg)
               .setCancelable(false)
               .setPositiveButton("Yes", new DeleteAllDialogListener(this))
               .setNegativeButton("No", new CancelDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
	}
	//새로고침
	final void  refresh(){
		requery();
		// Swaps the freshly queried cursor into the adapter so rows and checkboxes redraw from the
		// new data.
		adapter.changeCursor(cursor);
	}
	//커서초기화
	private void requery(){
		try {
			// The previous cursor is closed before being replaced so it does not stay open.
			if (cursor != null && !cursor.isClosed() ){cursor.close();}
			cursor = db.queryAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		//about list checkbox
		int count = cursor.getCount();
		// After each reload with rows, the array is sized to the row count and every flag starts
		// unchecked, so earlier checks do not carry over.
		if(count>0){
			checkedItems = new Boolean[count];
			for(int i=0; i <checkedItems.length;i++) {checkedItems[i] = false;}	
		}
	}
	class StorageCursorAdapter extends SimpleCursorAdapter {
		private final LayoutInflater inflater;
		
		
		StorageCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from,to,flags);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			TextView txtSeq   =   (TextView) view.findViewById(R.id.seq);
			TextView txtLeft  =   (TextView) view.findViewById(R.id.storagetext1);
			TextView txtRight =   (TextView) view.findViewById(R.id.storagetext2);
			TextView txtDate  =   (TextView) view.findViewById(R.id.storagetext3);
			TextView txtComment = (TextView)  view.findViewById(R.id.storagetext4);
			//미리 구한 글자 폰트설정
			txtLeft.setTypeface(typeface);
			txtRight.setTypeface(typeface);
			//미리 구한 글자 폰트 크기 설정
			txtLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			txtRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			
			String sHistory = cursor.getString(cursor.getColumnIndex("history"));
			String sDate = cursor.getString(cursor.getColumnIndex("sdate"));
			String sComment  = cursor.getString(cursor.getColumnIndex("content"));
			
			txtSeq.setText(String.format("%s.",Integer.toString(cursor.getPosition()+1)));
			txtDate.setText(sDate);
			txtComment.setText(sComment);
			// Splits at the first '='. For example, "12+3=15" gives "12+3" on the left and "= 15"
			// on the right; with no '=' both sides stay empty.
			int iPos = sHistory.indexOf("=");
			txtLeft.setText(""); 
			txtRight.setText("");
			if ( iPos > -1){
				txtLeft.setText(sHistory.substring(0, iPos) ); 
				txtRight.setText(
						String.format("%s %s",sHistory.substring(iPos, iPos+1 ),sHistory.substring(iPos+1 ) )
				);	
			}
			
			// When baseColor is true, the fixed operator and bracket colors loaded in
			// onActivityCreated are used; otherwise the two dialog colors from settings are used.
			if(settings.baseColor){
				 settings.colorizeOperatorsBold(txtLeft,operatorColor,brackColor );	
			}else{
				 settings.colorizeOperatorsBold(txtLeft,settings.dialogColor1,settings.dialogColor2 );	
			}
			
			CheckBox chk = (CheckBox) view.findViewById(R.id.storage_list_chk);
			// Keeping the checkbox unfocusable and unclickable lets a tap on the row reach the
			// list's item click listener instead of the checkbox.
			chk.setFocusable(false); 
			chk.setClickable(false);
			if (checkedItems.length > 0){
				// The flag is looked up by the row's cursor position, so the array must match the
				// cursor being drawn.
				chk.setChecked(checkedItems[cursor.getPosition()] );
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(R.layout.calc_storage_list, parent, false);
		}

		
		

	}
	
	private void animateList() {
		// Clears any running animation so the layout animation restarts from its beginning.
		listView.clearAnimation();
		listView.setLayoutAnimation(listAnimation);
		listView.startLayoutAnimation();	
	}
	@Override
	public void onDestroy()
	{
		// Closes the cursor first and then the database opened in onActivityCreated.
		if (cursor != null && !cursor.isClosed() ) cursor.close();
		if(db!=null){
			db.close();
		}
		super.onDestroy();
	}
	@Override
	public void onDetach()
	{
		
		super.onDetach();
		// Cleared so the fragment keeps no reference to the activity after detaching.
		activity=null;
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hst_tab2, container, false);
        return rootView;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)	{
		switch(requestCode){
		case 5:
			if (resultCode == Activity.RESULT_OK){
				// The update targets selectId from openComment; on success the list reloads so the
				// new comment shows.
				String comment = intent.getStringExtra("TRAN_STR_OUT");
				if (db.updateRecord(selectId,comment)){
					//코멘트변경 완료시
					refresh();
				}else{
					Toast.makeText(activity, getString(R.string.faile_update), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	@Override
	public void onAttach(Context context) {
	  super.onAttach(context);
	  // Only Activity contexts are kept, since the methods here use activity for results, toasts
	  // and dialogs.
	  if (context instanceof Activity){
	    this.activity=(Activity) context;
	  }
	}
	@Override
	public void onActivityCreated(Bundle savedState){
		super.onActivityCreated(savedState);
		
		Context context;
		
		//설정클래스 로드
		context = rootView.getContext();
		 // Settings must be loaded before the font choice below and the color choice in bindView
		 // read them.
		 settings = new CalcDisplay(context);
		settings.loadPreferences(activity );
		
		   DisplayMetrics displaymetrics = new DisplayMetrics();
		   activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		   //히스트도리 화면 폰트 크기 옵션을 구한다.
		   context=activity;
				
		// 0: system font, 1: digital font, 2: italic digital font
		if(settings.calculationWindowFont==0){
			typeface = null;
			// The dimension in pixels divided by density gives dp, matching the COMPLEX_UNIT_DIP
			// size used in bindView; for example, 36 px at density 1.5 becomes 24.
			fontSize= (int) (getResources().getDimension(R.dimen.history_result_view_font1_size) / displaymetrics.density);
		}else if(settings.calculationWindowFont  == 1 ){
			typeface = Typeface.createFromAsset(context.getAssets(), "digital_font1.ttf");
			fontSize= (int) (getResources().getDimension(R.dimen.history_result_view_font2_size) / displaymetrics.density);
		}else if(settings.calculationWindowFont == 2 ){
			typeface = Typeface.createFromAsset(context.getAssets(), "digital_font1_ital.ttf");
			fontSize= (int) (getResources().getDimension(R.dimen.history_result_view_font2_size) / displaymetrics.density);
		}
		
		
		//연산자표시 컬러
		//about color
		operatorColor = ContextCompat.getColor(activity,R.color.clr_edt1_blk_skin_operator);
		brackColor = ContextCompat.getColor(activity, R.color.clr_edt1_blk_skin_brack);
		//값 가져오기
		db =  new HistoryDatabase(activity);
		db.open();
		requery();

		String[] from = new String[] { "history","sdate" };
	    int[] to = new int[] { R.id.storagetext1,R.id.storagetext2,R.id.storagetext3};
	    adapter = new StorageCursorAdapter(activity ,R.layout.calc_storage_list,cursor,from,to,0);
	    listView = (ListView)rootView.findViewById(R.id.storageview);
	    listView.setAdapter(adapter); 
	    listView.setDivider(new ColorDrawable(0xff696969));
	    listView.setDividerHeight(2);
	    // Multiple choice mode is set here, while the checks themselves are tracked in
	    // checkedItems.
	    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    listView.setOnItemClickListener(new CheckToggleListener(this));
	    listView.setOnItemLongClickListener(new HistoryLongClickListener(this));
	    
	    //Bottom index
	    if(listView.getAdapter().getCount()>0){
		    // The list starts scrolled to its last row.
		    listView.setSelection(listView.getAdapter().getCount()-1);
	    }
	    
	    //리스트 애니메이션
	    listAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.anim_controller_left);
        //Listener
        rootView.findViewById(R.id.storagealldel).setOnClickListener(listener);
        rootView.findViewById(R.id.storagedel).setOnClickListener(listener);
        rootView.findViewById(R.id.storagetrans).setOnClickListener(listener);
        rootView.findViewById(R.id.storagecomment).setOnClickListener(listener);
        // No row starts selected for comment editing.
        selectId=-1;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		// getView is null before onCreateView has run, and then there is no list to refresh.
		if (getView() != null){
			if ( isVisibleToUser){
				HistoryAct act = (HistoryAct) activity;
				// The hosting HistoryAct's storageChanged flag triggers a reload, a scroll to the
				// last row and the list animation. The flag is then cleared so this runs once per
				// change; the cast requires the host to be a HistoryAct.
				if (act.storageChanged){
					//값 갱신
					refresh();
					listView.setSelection(listView.getAdapter().getCount()-1);
					animateList();
					act.storageChanged=false;
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser); 
	}
}
