/*
 * Opens a web video for the help item shown by the detail activity, choosing the link by the item
 * id taken from the launching intent. Only the ids "1" to "3" have a link; any other id returns
 * without starting anything.
 */
package app.easy.calculator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VideoLinkClickListener implements View.OnClickListener {
    final HelpItemDetailActivity activity;
    VideoLinkClickListener(HelpItemDetailActivity helpAct) {
        activity = helpAct;
    }
    @Override
    public void onClick(View view) {
        // Define the intent.
        Intent intent;
        Context context = view.getContext();
        if (activity.itemId.equals("1")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/z337oSCPlWc"));
        } else if (activity.itemId.equals("2")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/EdXwqjFy5NY"));
        } else if (activity.itemId.equals("3")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/e0IV_Dp8G9g"));
        } else {
            return;
        }
        context.startActivity(intent);
    }
}
