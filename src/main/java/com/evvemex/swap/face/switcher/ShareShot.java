/*
 * Builds and starts ACTION_SEND intents that share an image file, exposed through the app's
 * FileProvider authority, either to one chosen social app or to every app that accepts images.
 * isAppAvailable maps an EnumSocial value to a package name and asks PackageManager whether that
 * package is installed. The single-app shareToApp and openFBFanPage call it first, and otherwise
 * show a toast or return false. Both share methods put a fixed phrase and the app name in front of
 * the caller's text, and all intents start through the Context given to the constructor.
 */
package com.evvemex.swap.face.switcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareShot {

    Context context;

    public ShareShot(Context context) {
        this.context = context;
    }

    /**
     * Each value is matched to a package name separately in isAppAvailable and in the single-app
     * shareToApp, so a new value needs a case in both switches.
     */
    public static enum EnumSocial {
        FACEBOOK, GOOGLE_PLUS, WHATS_APP, INSTAGRAM, TWITTER
    }

    /**
     * @param social Social Type
     * @return true social app is available
     * false social app not available
     */
    public boolean isAppAvailable(EnumSocial social) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        boolean isAppInstalled;
        try {

            String packageName;
            switch (social) {

                case FACEBOOK:
                    packageName = "com.facebook.katana";
                    break;
                case GOOGLE_PLUS:
                    packageName = "com.google.android.apps.plus";
                    break;
                case INSTAGRAM:
                    packageName = "com.instagram.android";
                    break;
                case WHATS_APP:
                    packageName = "com.whatsapp";
                    break;
                case TWITTER:
                    packageName = "com.twitter.android";
                    break;
                default:
                    packageName = null;
                    break;
            }
            // For a package that is not installed this throws NameNotFoundException, which the
            // catch below turns into false.
            info = pm.getApplicationInfo(packageName, 0);
            isAppInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        return (isAppInstalled && info != null);
    }

    /**
     * Share Photos to all apps who handle intents like
     * {@link Intent#ACTION_SEND} with {@link Intent#EXTRA_STREAM}
     *
     * @param shareLine message with image to be shared
     * @param filePath  filepath to be shared
     */
    @SuppressLint("DefaultLocale")
    public void shareToApp(String shareLine, File filePath) {

        // shareLine contain shareLine string with link
        shareLine = "Share amazing photos using "
                + context.getString(R.string.app_name) + "\n" + shareLine;

        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/*");
            // Finds every activity that accepts an image send; one intent is built per activity,
            // pinned to that activity's package.
            List<ResolveInfo> resInfo = context.getPackageManager()
                    .queryIntentActivities(share, 0);
            // When no app accepts images, nothing is started and the user sees no message.
            if (!resInfo.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfo) {
                    Intent targetedShare = new Intent(
                            android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/*");
                    targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            context.getString(R.string.app_name));
                    targetedShare.putExtra(android.content.Intent.EXTRA_TEXT,
                            shareLine);
                    // Every target gets the same content URI for the one file.
                    Uri uriFile = FileProvider.getUriForFile(context, "com.evvemex.swap.face.switcher.provider", filePath);
                    targetedShare.putExtra(Intent.EXTRA_STREAM
                            ,uriFile);

                    targetedShare.setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }
                // The first targeted intent becomes the chooser's main target and the rest are
                // added as extra choices; with 3 matching apps, 1 is the main target and 2 are
                // passed in EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "Select app to share");
                chooserIntent
                        .putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                targetedShareIntents
                                        .toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
            // Any failure, such as the provider rejecting the file path, is only logged, and the
            // caller learns nothing.
            Log.v("VM",
                    "Exception while sending image on"
                            + context.getString(R.string.app_name) + " "
                            + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Share Photos to a social app which handles intents like
     * {@link Intent#ACTION_SEND} with {@link Intent#EXTRA_STREAM}
     *
     * @param subject  Subject to be shared,optional
     * @param shareMsg message with image to be shared, optional
     * @param filePath filepath to be shared, if null then only sharing text
     * @param social   social app type
     * @see #isAppAvailable(EnumSocial social)
     */

    public void shareToApp(String subject, String shareMsg, File filePath,
                           EnumSocial social) {
        Log.d("shareapp", "start method filePath " + filePath);
        // Sharing goes ahead only when the chosen app is installed; otherwise a toast appears and
        // no intent is sent.
        if (isAppAvailable(social)) {

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                switch (social) {

                    case FACEBOOK:
                        Log.d("shareapp", "start method");
                        shareIntent.setPackage("com.facebook.katana");
                        break;
                    case GOOGLE_PLUS:
                        shareIntent.setPackage("com.google.android.apps.plus");
                        break;
                    case INSTAGRAM:
                        shareIntent.setPackage("com.instagram.android");
                        break;
                    case WHATS_APP:
                        shareIntent.setPackage("com.whatsapp");
                        break;
                    case TWITTER:
                        shareIntent.setPackage("com.twitter.android");
                        break;
                    default:
                        // no implementation to be done
                        break;
                }
                // A null file turns this into a text-only share with no stream.
                if (filePath != null) {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(context, "com.evvemex.swap.face.switcher.provider", filePath));
                } else {
                    shareIntent.setType("text/plain");
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The message becomes the fixed phrase and the app name, then a newline, then the
                // caller's text.
                shareMsg = "Share amazing photos using "
                        + context.getString(R.string.app_name) + "\n"
                        + shareMsg;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);

                // The chooser title shows whether an image or only text is being sent.
                context.startActivity(Intent.createChooser(shareIntent, filePath != null ? "Share" : "Share Text"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, "App not available", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Opens a page in the app chosen by FACEBOOK through its page URI scheme; it returns true only
     * when the app is installed and startActivity does not throw.
     */
    public boolean openFBFanPage(String pageId) {

        if (isAppAvailable(EnumSocial.FACEBOOK)) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "fb://page/" + pageId;
                Uri.parse(url);

                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;

    }

}
