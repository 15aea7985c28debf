package app.easy.calculator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Gen_Calculator extends Activity {

	/*Display views*/
	EditText calcEdit;
	private TextView expressionView;
	
	/*Engine*/
	CalculatorEngine engine;
	private final ArrayList<HistoryEntry> history;
	
	int themeIndex;
	private int selectedIndex;
	private boolean editingHistory;
	
	Button actionButton;
	MyApp app;

	private void applyInput(EditText st,
			String leftOfCount,
			String middleOfCount,
			String rightOfCount, float dirX){
		
		/* An older history entry is being edited: keep the current lines as a new entry first */
		if (editingHistory
		&&	(history.size()>0)
		&&	(selectedIndex!=-1)
		&&	(selectedIndex!=(history.size()-1))){
			
      if (engine.displayLines.size() > 0) {
      	
				// The list's toString is turned into newline-separated text, e.g. [1+2, =3]
				// becomes "1+2\n=3".
				addHistory(
						engine.displayLines.toString()
						.replace("[", "").replace("]", "").replace(", ", "\n")
				
				);
				
			}
			
      // Cleared so the next input does not store the lines again.
      editingHistory=false;
			
		}
		
		boolean deletedAndConcatenated=engine.applyInput(st, leftOfCount, middleOfCount, rightOfCount, dirX);
		
		// When the engine reports a delete-and-join, the display is not refreshed and no history
		// is added.
		if (deletedAndConcatenated){
			
			return;
			
		}
		
		refreshInputDisplay();
		
		// Empty input adds no history entry.
		if (!st.getText().toString().isEmpty()){
			
			addHistory(calcEdit.getText().toString());	
		}
		
	}
	
	private void startFadeSlide(ViewGroup vg){
    AnimationSet animSet=new AnimationSet(true);
    // Alpha falls from 2.0 to 0.0 over 800 ms, so it passes 1.0 halfway, at 400 ms.
    Animation alpha=new AlphaAnimation(2.0f,0.0f);
    alpha.setDuration(800);
    animSet.addAnimation(alpha);
    // Moves the group up by its own full height while it fades.
    Animation aniTrans=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f);
    aniTrans.setDuration(800);
    animSet.addAnimation(aniTrans);
    vg.startAnimation(animSet);
	}
	
	private void applySkinToButtons(LinearLayout ll){
		
		if (ll==null){
			
			return;
			
		}
		
		// This local hides the field of the same name, so the field is left unchanged.
		Button actionButton;
		
		for(int i=0;i<ll.getChildCount();i++){
			
			// Every child must be a Button, or the cast throws.
			actionButton=(Button)ll.getChildAt(i);
			
			// Any value matching no branch leaves the button's look as it was; 10 and 11 share the
			// black skin.
			if (themeIndex==1/* Orange */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_orange_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));	
				
			}else if (themeIndex==2/* Blue */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_blue_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==3/* Blue2 */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_blue2_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==4/*Navy*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_navy_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==5/*Green*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_green_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==6/*Green2*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_green2_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (
					themeIndex==10/*Black*/
					||
					themeIndex==11
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_blk_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_blk_skin_fnt));				
				
			}else if (themeIndex==8/*Red*/
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_red_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==7/* Pink */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_pink_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}else if (themeIndex==9/* Purple */
			){
				
				actionButton.setBackgroundResource(R.drawable.selector_addbtn_purple_skin);
				actionButton.setTextColor(b.g.a.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));				
				
			}
			
		}
		
	}

}
