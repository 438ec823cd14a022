/*
 * Shows a splash layout and, after SPLASH_TIME_OUT milliseconds, finishes itself and starts
 * MainActivity. onCreate posts the timeout, onStop removes it and onRestart posts it again, so
 * each return restarts the full wait. The keep-screen-on flag is set in onCreate and cleared in
 * onStop and onDestroy.
 */
package com.telletor.iconchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class SplashScreenActivity extends Activity 
{
	/**
	 * Delay in milliseconds, so the splash stays for 7 seconds unless it is interrupted.
	 */
	private static int SPLASH_TIME_OUT = 7000;
	RelativeLayout mainLayout;
	Handler handler = new Handler();
	Runnable splashTimeout = new SplashTimeoutRunnable();

	@Override
	public void onBackPressed()
	{
		finish();
		// Ending the process makes sure a pending timeout can no longer start MainActivity.
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mainLayout = (RelativeLayout) findViewById(R.id.ll_main);
		handler.postDelayed(splashTimeout, SPLASH_TIME_OUT);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		handler.postDelayed(splashTimeout, SPLASH_TIME_OUT);
	}

	@Override
	protected void onDestroy()
	{
		System.gc();
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		
	}

	@Override
	protected void onStop() 
	{
		// The timeout waits while the splash is out of sight; onRestart starts it again.
		handler.removeCallbacks(splashTimeout);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}


	class SplashTimeoutRunnable implements Runnable 
	{
		@Override
		public void run() 
		{
			// Finishing before the start keeps the splash out of the back stack.
			finish();
			startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
		}
	}
}
