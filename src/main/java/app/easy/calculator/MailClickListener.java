/*
 * Opens a chooser of apps that can send mail, with the support address preset through a mailto URI
 * on an ACTION_SENDTO intent.
 */
package app.easy.calculator;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MailClickListener implements View.OnClickListener {
    final HelpItemListActivity activity;
    MailClickListener(HelpItemListActivity helpAct) {
        activity = helpAct;
    }
    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("mailto:support@calculator.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        activity.startActivity(Intent.createChooser(intent, "Send email"));
    }
}
