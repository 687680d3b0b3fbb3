/*
 * Shows the finished image and offers one button for each of several social apps plus a general
 * share, and each button sends the file named by the intent's LOCAL_PATH and FILE_NAME extras
 * through ShareShot. The preview is the static Image.image, not the file, and the screen closes at
 * once when that is null. The text sent with every share is the app's store page address, built
 * from the package name.
 */
package com.evvemex.swap.face.switcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

public class ShareScreen extends Activity {

	String string_uri,local_path,file_name,appLink;
	ShareShot shareshot;
	File savedUrl;
	boolean saved;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.share_screen);
        
        Intent intent = getIntent();
        // The URI extra is only written to the log on each click; sharing uses the local path and
        // file name instead.
        string_uri = intent.getStringExtra("URI");
        local_path = intent.getStringExtra("LOCAL_PATH");
        file_name = intent.getStringExtra("FILE_NAME");
        
        findViewById(R.id.fb).setOnClickListener(iconClicklistener);
        findViewById(R.id.twitter).setOnClickListener(iconClicklistener);
        findViewById(R.id.whatsapp).setOnClickListener(iconClicklistener);
        findViewById(R.id.instagram).setOnClickListener(iconClicklistener);
        findViewById(R.id.google).setOnClickListener(iconClicklistener);
        findViewById(R.id.others).setOnClickListener(iconClicklistener);
        shareshot = new ShareShot(this);
    	// Used as the message text in every share, and ShareShot puts its own fixed phrase in
    	// front of it.
    	appLink = "https://play.google.com/store/apps/details?id=" +getPackageName();
        ImageView imageView = (ImageView)findViewById(R.id.image_view);

        if(Image.image!=null)
        	{
        	imageView.setImageBitmap(Image.image);
        	}
        else
        	finish();
        
    }
    View.OnClickListener iconClicklistener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	Log.d("ShareSCreen", ""+string_uri);
        	
        	// The file is built again on each click from the two intent extras.
        	savedUrl = new File(local_path, file_name);
  	        
        	switch (v.getId()) {
			case R.id.whatsapp:
				shareshot.shareToApp("Image", appLink, savedUrl,ShareShot.EnumSocial.WHATS_APP);
				break;
				
			case R.id.fb:
				shareshot.shareToApp("Image", appLink, savedUrl,ShareShot.EnumSocial.FACEBOOK);
				break;
				
			case R.id.google:
				shareshot.shareToApp("Image", appLink, savedUrl,ShareShot.EnumSocial.GOOGLE_PLUS);
				
				break;
								
			case R.id.instagram:
				shareshot.shareToApp("Image", appLink, savedUrl,ShareShot.EnumSocial.INSTAGRAM);
				break;

			case R.id.twitter:
				shareshot.shareToApp("Image", appLink, savedUrl,ShareShot.EnumSocial.TWITTER);
				break;
				
			// The general buttons go to the overload that offers every app accepting images, and
			// any other id is ignored.
			case R.id.others:
			case R.id.share:
				shareshot.shareToApp(appLink, savedUrl);
				break;
				
			default:
				break;
			}
			
        }
    };
}
