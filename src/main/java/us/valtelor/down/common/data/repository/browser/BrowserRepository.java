package us.valtelor.down.common.data.repository.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a push's link in the browser.
 */
public class BrowserRepository {

    private Context context;

    public BrowserRepository(Context context) {
        this.context = context;
    }

    public void openPage(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The library may be called outside an activity, e.g. from a messaging service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
