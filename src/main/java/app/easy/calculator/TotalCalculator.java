/*
 * Activity that prepares shared state and then opens one of two calculator screens. onCreate
 * initializes the ads SDK, loads display preferences and calls MyApp.loadSettings so the theme and
 * the static app context are ready first. The FIRST_RUN_ACTIVITY preference then picks
 * Simple_Calculator for "S" and Gen_Calculator for anything else. When destroyed, it deletes the
 * app_webview folder beside the cache directory.
 */
package app.easy.calculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class TotalCalculator extends Activity {

    // 앱 데이터 폴더의 app_webview 디렉터리를 삭제한다.
    private void clearWebViewData() {
        // The parent of the cache directory is the app's own data directory, where app_webview is
        // looked up by name.
        File dataDir = getCacheDir();

        String dataDirParent_Path = dataDir.getParent();
        File fi_dataDirParent = new File(dataDirParent_Path);

        if (fi_dataDirParent.exists()) {
            String[] childLi = fi_dataDirParent.list();
            final String tmpStr = "app_webview";

            for (String aChildLi : childLi) {
                if (aChildLi.equals(tmpStr)) {
                    File fi = new File(fi_dataDirParent, aChildLi);
                    deleteRecursive(fi);
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + aChildLi + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes depth first and stops with false at the first child that fails. A null file also
     * gives false, and otherwise the result is that of deleting f itself.
     */
    private static boolean deleteRecursive(File f) {
        boolean ret = false;

        if (f != null) {
            if (f.isDirectory()) {
                String[] children = f.list();

                for (int i = 0; i < children.length; i++) {
                    ret = deleteRecursive(new File(f, children[i]));

                    if (!ret) {
                        return false;
                    }
                }
            }

            try {
                ret = f.delete();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        CalcDisplay calcDisplay = new CalcDisplay(this);
        calcDisplay.loadPreferences(this);
        MyApp thisApp = (MyApp) this.getApplication();
        // buttonRippleEffect is passed in as MyApp's initialized flag.
        thisApp.loadSettings(calcDisplay.buttonRippleEffect);

        final SharedPreferences settings = getSharedPreferences("FIRST_RUN_OPTION", MODE_PRIVATE);
        // 설정값을 불러오기
        String option = settings.getString("FIRST_RUN_ACTIVITY", "G");

        if (option == null) {
            option = "S";
        }

        // A missing preference yields "G", so a fresh install opens Gen_Calculator, as does any
        // value other than "S".
        if (option.equals("S")) {
            startActivity(new Intent(this, Simple_Calculator.class));
        } else {
            startActivity(new Intent(this, Gen_Calculator.class));
        }
    }

    @Override
    protected void onDestroy() {
        clearWebViewData();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 액티비티 중지
    @Override
    public void onPause() {
        super.onPause();
    }
}
