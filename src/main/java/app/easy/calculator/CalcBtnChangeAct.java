/*
 * Lets the user pick which function a calculator button slot should carry. The caller passes a
 * preference key in the "ACT_IN" extra. onCreate fills a list of ButtonItem entries, each holding
 * a label, a localized description and an integer code, and ButtonListAdapter draws one row per
 * entry with its own button. Pressing a row's button goes through ChangeButtonClickListener.
 * saveChoice then stores the chosen code under the caller's key and sets an "ACT_OUT" result
 * carrying that code as text.
 */
package app.easy.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CalcBtnChangeAct extends Activity {

	//선택한 버튼 기억할 키
	private String inputKey;
	
	class ButtonItem{
		final String symbol;
		final String description;
		final int code;
		ButtonItem(String symbol,String description,int code){
			this.symbol = symbol;
			this.description = description;
			this.code=code;	
		}
		
	}
	
	/**
	 * Codes 4 to 9 get superscript labels in getView. These fields are final and initialized with
	 * constants, so they are compile-time constants, which lets them serve as case labels in that
	 * switch.
	 */
	final private int squareCode=4;
	final private int cubeCode=5;
	final private int powerCode=6;//X^y
	final private int yRootCode=7;//y√X
	final private int cubeRootCode=8; //3√X
	final private int tenPowerCode= 9;//10^X
	
	
	private ButtonListAdapter adapter;
	class ButtonListAdapter extends BaseAdapter{
		final CalcBtnChangeAct activity = CalcBtnChangeAct.this;
		final ArrayList<ButtonItem> items ;
		final LayoutInflater inflater;
		final int layoutId;

		ButtonListAdapter(Context context, int id,ArrayList<ButtonItem> items){
			inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items=items;
			this.layoutId=id;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the entry's plain symbol rather than the ButtonItem itself.
			return items.get(position).symbol;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			// Reuses a recycled row when the list offers one, inflating the layout only for new
			// rows.
			if (convertView == null)
				view = inflater.inflate(layoutId,parent, false);
			else
				view = convertView;
			
			//설명
			final TextView txt1 = (TextView)view.findViewById(R.id.calcbtn_cmt);
			txt1.setText(items.get(position).description);
			
			//버튼
			CharSequence cs;
			final Button btn = (Button)view.findViewById(R.id.calcbtn_btn);
			// For codes 4 to 9 the label is built from HTML so exponents and root indices render
			// as small superscripts; for example, code 7 shows a raised y before √X. Every other
			// code shows its symbol text unchanged.
			switch(items.get(position).code){
			 case squareCode:
				 cs=Html.fromHtml("X<small><sup>2</sup></small>");
			 break;
			 case cubeCode:
				 cs=Html.fromHtml("X<small><sup>3</sup></small>");
			 break;
			 case powerCode:
				 cs=Html.fromHtml("X<small><sup>y</sup></small>");
			 break;
			 case yRootCode:
				 cs=Html.fromHtml("<small><sup>y</sup></small>\u221aX");
			 break;
			 case cubeRootCode:
				 cs=Html.fromHtml("<small><sup>3</sup></small>\u221aX");
			 break;
			 case tenPowerCode:
				 cs=Html.fromHtml("10<small><sup>x</sup></small>");
			 break;
			 default:
				 cs= items.get(position).symbol;
			}
			btn.setText(cs);
			// A fresh listener is attached on every bind because a recycled row may previously
			// have been bound to another position.
			btn.setOnClickListener(new ChangeButtonClickListener(this, position));
			return view;
		}
	
	}
	
	/**
	 * Takes the list position of the chosen row, not its code. The code goes to the private
	 * "BtnChgPref" preferences with apply, which writes asynchronously. Only the result is set
	 * here; the activity is not finished.
	 */
	final void saveChoice(int pos){
		SharedPreferences pref = getSharedPreferences("BtnChgPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(inputKey, adapter.items.get(pos).code);
		editor.apply();
		
		
		Intent intent = new Intent();
		// The code travels as a decimal string, e.g. "10" for the square root entry.
		intent.putExtra("ACT_OUT", String.valueOf(adapter.items.get(pos).code));
		setResult(Activity.RESULT_OK, intent);
	}
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calc_btn_change);
		
		Intent intent = getIntent();
		inputKey  = intent.getStringExtra("ACT_IN");
		
		
		final ArrayList<ButtonItem> list = new ArrayList<ButtonItem>();
		// The adapter keeps a reference to this same list, so the entries added below after
		// setAdapter still appear.
		adapter = new ButtonListAdapter(this,R.layout.calc_btn_list,list);
		
		//리스트 데이터 생성
		final ListView lst = (ListView)findViewById(R.id.btnList);
		//리스트 뷰 설정
		lst.setAdapter(adapter);
		lst.setDivider(new ColorDrawable(0xff696969));
		lst.setDividerHeight(2);
		// Insertion order sets row order, but the saved codes do not follow it; for example, MM is
		// 19 while M+ is 14.
		list.add(new ButtonItem ("Mod",getString(R.string.btn_chg_mod),3));
		list.add(new ButtonItem ("x²",getString(R.string.btn_chg_x_square),squareCode));
		list.add(new ButtonItem ("x³",getString(R.string.btn_chg_x_three_square),cubeCode));
		list.add(new ButtonItem ("x³",getString(R.string.btn_chg_xy_square),powerCode));
		list.add(new ButtonItem ("x³",getString(R.string.btn_chg_yrootx),yRootCode));
		list.add(new ButtonItem ("x³",getString(R.string.btn_chg_3rootx),cubeRootCode));
		list.add(new ButtonItem ("x³",getString(R.string.btn_chg_tenx_square),tenPowerCode));
		list.add(new ButtonItem ("√",  getString(R.string.btn_chg_square_root),10));
		list.add(new ButtonItem ("1/x",getString(R.string.btn_chg_reciprocal),11));
		list.add(new ButtonItem ("±",getString(R.string.btn_chg_plusminus),13));
		list.add(new ButtonItem ("MM",getString(R.string.btn_chg_mm),19));
		list.add(new ButtonItem ("M+",getString(R.string.btn_chg_mplus),14));
		list.add(new ButtonItem ("M-",getString(R.string.btn_chg_mminus),15));
		list.add(new ButtonItem ("MS",getString(R.string.btn_chg_msave),18));
		list.add(new ButtonItem ("MC",getString(R.string.btn_chg_mclear),16));
		list.add(new ButtonItem ("MR",getString(R.string.btn_chg_mresult),17));
	}
}
