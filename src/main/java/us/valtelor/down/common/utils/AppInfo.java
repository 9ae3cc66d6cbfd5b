/*
 * Reads facts about the host app. The package name comes from the Context, the version name from
 * PackageManager, and utm_source and utm_content from the Play Install Referrer client. The
 * referrer lookup is wrapped in a Single that connects on subscription and emits exactly once from
 * the client's listener. It always succeeds, with null fields when no referrer can be read.
 */
package us.valtelor.down.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import io.reactivex.Single;

import us.valtelor.down.common.data.entitiy.UserData;

/**
 * The app that uses the library: its package, its version and where it was installed from.
 */
public class AppInfo {

    /**
     * Tag for the log line written when reading the referrer throws.
     */
    private static final String TAG = "PUSH_TAG";

    private Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersionName() {
        try {
            // Looks up the app's own package, so the catch gives null only if PackageManager
            // cannot find that package.
            return context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads utm_source and utm_content of the Play install referrer. Where the store's referrer
     * service can't be reached, the data comes with both fields null.
     */
    public Single<UserData.InstallReferrerData> getInstallReferrerData() {
        // Single.create runs this block on each subscription, so every subscriber opens and closes
        // its own referrer connection.
        return Single.create(emitter -> {
            InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Stays null for any response code other than OK, and also when reading the
                    // referrer throws.
                    String referrer = null;
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            referrer = client.getInstallReferrer().getInstallReferrer();
                        } catch (RemoteException e) {
                            Log.e(TAG, "Install referrer: " + e.getMessage());
                        }
                    }
                    // The referrer string has already been copied out, so the connection is closed
                    // before parsing.
                    client.endConnection();
                    // Prefixing "?" turns the referrer into a query that getQueryParameter can
                    // read. For example, "utm_source=a&utm_content=b" gives source "a" and content
                    // "b". A null referrer gives "?", which makes both values null.
                    Uri query = Uri.parse("?" + (referrer == null ? "" : referrer));
                    emitter.onSuccess(new UserData.InstallReferrerData(
                            query.getQueryParameter("utm_source"),
                            query.getQueryParameter("utm_content")));
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // After a disconnect, both values are null. If onSuccess was already called,
                    // RxJava ignores this second emission on the Single.
                    emitter.onSuccess(new UserData.InstallReferrerData(null, null));
                }
            });
        });
    }
}
