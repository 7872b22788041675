/*
 * Startup screen that launches UsesSDKActivity only after three gates clear: startupPending,
 * waitingTocAccept and waitingServerStatus. onCreate sets all three, clears cached sessions,
 * initializes Analytics and schedules a TocCheckRunnable. Server status arrives through
 * onLevelChanged. Each gate's handler clears its flag and calls launchMainActivity, which returns
 * early until every flag is false, so whichever gate clears last performs the launch.
 */
package com.quarelia.app.navin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quarelia.app.R;
import com.quarelia.app.UsesSDKActivity;
import com.quarelia.sdk.LevelListener;
import com.quarelia.sdk.SdkInstance;

import java.io.File;

public class SplashActivity extends AppCompatActivity implements LevelListener {
	/**
	 * Static, so it outlives this activity: the first splash waits 200 ms, and after a launch
	 * later instances run the check without delay.
	 */
	protected static boolean delayStart = true;
	protected SharedPreferences prefs;
	/**
	 * Data string of the last intent forwarded, so the same link is not handed on twice.
	 */
	protected String lastDataString;
	protected boolean backPressed = false;

	protected boolean waitingServerStatus = false;
	protected boolean waitingTocAccept = false;
	protected boolean startupPending = false;

	/**
	 * Depth first so files are removed before their parent directory, since a non-empty directory
	 * cannot be deleted.
	 */
	private void deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File[] subfiles = dir.listFiles();

			for (File f: subfiles) {
				deleteRecursively(f);
			}
		}

		dir.delete();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Delay launch of the main activity until all checks are performed and conditions satisfied:
		startupPending =
				waitingTocAccept =
				waitingServerStatus = true;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(Color.BLACK);

		// Status callbacks can arrive from here on; the gates set above keep any such callback
		// from launching too soon.
		SdkInstance.addListener(this);
		setContentView(R.layout.splash);

		super.onCreate(savedInstanceState);

		// Delete the stored sessions directory.
		try {
			File imageDir = new File(this.getFilesDir(), "sessions");

			if (imageDir.exists()) deleteRecursively(imageDir);
		}
		catch (Exception e) { }

		Analytics.init(getApplicationContext());
		prefs = getSharedPreferences("com.quarelia.app", Context.MODE_PRIVATE);

		new Handler().postDelayed(new TocCheckRunnable(this), delayStart ? 200 : 0);
	}

	@Override
	public void onLevelChanged(final int level) {
		// The SDK reports the server status as the level value; runOnUiThread moves the dialog or
		// launch onto the main thread.
		runOnUiThread(new NavinStatusRunnable(this, level));
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		finish();
	}

	@Override
	public void onDestroy() {
		// Unregistering stops status callbacks into a destroyed activity.
		SdkInstance.removeListener(this);

		super.onDestroy();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// getIntent then returns the newest intent, which launchMainActivity reads when forwarding
		// link data.
		setIntent(intent);
	}

	protected final void launchMainActivity() {
		if (startupPending || waitingTocAccept || waitingServerStatus) return;

		final Intent intent = new Intent(this, UsesSDKActivity.class);
		// setFlags replaces all flags, so a forwarded link swaps reorder-to-front for no-history.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		final Intent srcIntent = getIntent();

		// Example: on first launch with a link, lastDataString is null, so action and data are
		// copied. A repeat of the same link is not copied again, and an intent without data is
		// never forwarded.
		if (srcIntent != null &&
			(lastDataString == null || !lastDataString.equals(srcIntent.getDataString())) ) {
			lastDataString = srcIntent.getDataString();
			if (lastDataString != null) {
				intent.setAction(srcIntent.getAction());
				intent.setData(srcIntent.getData());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
		}

		delayStart = false;
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}
}
