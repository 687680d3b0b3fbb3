/*
 * Runs a startup animation over five buttons. A Timer fires every half second, and each tick makes
 * one button 40 by 40 and white while the other four become 20 by 20 and black. The highlight
 * moves from btn1 to btn5 and then starts over, and each change passes from the Timer's background
 * thread to the UI thread through runOnUiThread. onDestroy cancels the Timer.
 */
package com.evvemex.swap.face.switcher;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {

	Button btn1, btn2, btn3, btn4, btn5;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.start_layout);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);

		if (timer == null) {
			timer = new Timer();
		}
		// Runs every 500 ms starting at once. Index goes 1, 2, 3, 4, 0, and so on, for 15 ticks,
		// which is three full rounds. After that the task keeps firing, changing nothing, until
		// onDestroy cancels the Timer.
		timertask = new TimerTask() {

			int count = 15;
			int current = 0;

			@Override
			public void run() {

				// Once count reaches 0 the animation stops and the last highlighted button stays
				// as it is.
				if (count >= 1) {

					current++;
					// The index wraps at 5; for example, 4 becomes 5 % 5 = 0, which highlights
					// btn5.
					current = current % 5;
					btnAction(StartActivity.this, current);
					count--;

				}
			}

		};
		try {
			timer.schedule(timertask, 0, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set in onCreate and kept so the scheduled task stays reachable from the screen.
	 */
	TimerTask timertask;

	@Override
	protected void onDestroy() {
		// The Timer's thread would otherwise run on, and hold this screen, after it is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Each case from 0 to 4 highlights exactly one button and resets the other four, so only one
	 * is ever large; any other value changes nothing.
	 */
	private void btnAction(Activity activity, int current) {
		switch (current) {
		case 0:
			setButton(activity, btn5, "#ffffff", 40, 40);
			setButton(activity, btn1, "#000000", 20, 20);
			setButton(activity, btn3, "#000000", 20, 20);
			setButton(activity, btn4, "#000000", 20, 20);
			setButton(activity, btn2, "#000000", 20, 20);
			break;
		case 1:
			setButton(activity, btn1, "#ffffff", 40, 40);
			setButton(activity, btn2, "#000000", 20, 20);
			setButton(activity, btn3, "#000000", 20, 20);
			setButton(activity, btn4, "#000000", 20, 20);
			setButton(activity, btn5, "#000000", 20, 20);
			break;
		case 2:
			setButton(activity, btn2, "#ffffff", 40, 40);
			setButton(activity, btn1, "#000000", 20, 20);
			setButton(activity, btn3, "#000000", 20, 20);
			setButton(activity, btn4, "#000000", 20, 20);
			setButton(activity, btn5, "#000000", 20, 20);
			break;
		case 3:
			setButton(activity, btn3, "#ffffff", 40, 40);
			setButton(activity, btn1, "#000000", 20, 20);
			setButton(activity, btn2, "#000000", 20, 20);
			setButton(activity, btn4, "#000000", 20, 20);
			setButton(activity, btn5, "#000000", 20, 20);
			break;
		case 4:
			setButton(activity, btn4, "#ffffff", 40, 40);
			setButton(activity, btn1, "#000000", 20, 20);
			setButton(activity, btn3, "#000000", 20, 20);
			setButton(activity, btn2, "#000000", 20, 20);
			setButton(activity, btn5, "#000000", 20, 20);
			break;
		default:
			break;
		}
	}

	/**
	 * The parameters are final because the Runnable that runs later on the UI thread captures
	 * them.
	 */
	private void setButton(Activity activity, final Button btn,
			final String color, final int height, final int width) {

		// the timer runs off the UI thread
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				changeUIButton(btn, color, height, width);

			}
		});

	}

	/**
	 * The text size calls and the layout parameters are both set so the button takes the new size;
	 * the values are raw pixels, not dp, so the on-screen size changes with screen density.
	 */
	private void changeUIButton(Button btn, String color, int height, int width) {
		// setting width and height parameters in all devices.
		btn.setWidth(width);
		btn.setHeight(height);
		btn.getLayoutParams().width = width;
		btn.getLayoutParams().height = height;
		// parseColor reads the #RRGGBB strings passed in from btnAction.
		btn.setBackgroundColor(Color.parseColor(color));
		btn.invalidate();
	}
}
