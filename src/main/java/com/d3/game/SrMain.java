/*
 * Connects a game to Android store links, text sharing and Google Play Games leaderboards,
 * achievements and quests, with one held activity used for every intent and UI-thread post. The
 * constructor builds a GoogleApiClient with this object as its connection and quest listener, but
 * does not connect it. Each leaderboard or achievement request first stores its inputs in static
 * fields (ml, ty, cjmaxLevel) and sets showType. It then either acts at once when connected or
 * calls connect(), and onConnected reads those fields to replay the submission and open the
 * matching screen. Store links use the Play Store app when it is installed and otherwise the web
 * page.
 */
package com.d3.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.counter.terrorism.shoot.wt.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.Plus;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class SrMain implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		QuestUpdateListener {

	/**
	 * The activity is handed straight to the client builder, so it must be non-null here;
	 * connecting is left to the first request that needs sign-in.
	 */
	public SrMain(Activity activity) {
		curActivity = activity;

		CreateGoogleApiClient();
	}

	public Activity curActivity = null;

	/**
	 * Both prefixes take a package name appended; the market scheme is opened by the store app,
	 * the https form by any browser.
	 */
	private final String FromGoogle = "market://details?id=";
	private final String FromAll = "https://play.google.com/store/apps/details?id=";

	/**
	 * OpenDownload fills both fields just before it posts OpenMarket, which reads them.
	 */
	private String downloadUrlFromGoogle = "";
	private String downloadUrlFromAll = "";

	public static final String TAG = "fs";
	/**
	 * Passed to the sign-in resolution helper so the resolution result comes back to the activity
	 * under this code.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_UNUSED = 5001;

	private static final int RC_RESOLVE = 5000;

	private GoogleApiClient mGoogleApiClient = null; 

	private String leaderboardV = "";

	/**
	 * Static, so the level survives until onConnected can unlock achievements after sign-in.
	 */
	static int cjmaxLevel = 0;

	/**
	 * Last submitted level and leaderboard type, kept so onConnected can resubmit them once
	 * connected.
	 */
	static int ml = 0, ty = 0;

	/**
	 * 0 replays leaderboards, 1 replays achievements and 2 marks a quest request; onConnected acts
	 * on 0 and 1 only, and because every connection runs it, a reconnect after suspension replays
	 * too.
	 */
	static int showType = 0;

	/**
	 * Any exception, such as no activity able to view the URL, is printed and swallowed.
	 */
	private void openRate() {
		try {
			Uri uri = Uri.parse(FromAll + curActivity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			curActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openRateDirect() {
		try {
			// When the store app is present, it is targeted by explicit component; otherwise the
			// https page opens in whatever handles it.
			if (checkApkExist(curActivity, "com.android.vending")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(FromGoogle + curActivity.getPackageName()));
				browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				curActivity.startActivity(browserIntent);
			} else {
				Uri uri = Uri.parse(FromAll + curActivity.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				curActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the platform API level, for example 21 on Android 5.0.
	 */
	public int getAndroidOSVersion() {
		int res = 0;
		try {
			res = Build.VERSION.SDK_INT;
		} catch (NumberFormatException nfe) {
		}
		return res;
	}

	/**
	 * Posts to the UI thread so the game may call this from any thread.
	 */
	public void RateGame() {
		curActivity.runOnUiThread(new Runnable() {
			public void run() {
				openRateDirect();
			}
		});
	}

	/**
	 * Plain-text share whose subject is the app name and whose body ends with the https store link
	 * for this package; the chooser is titled with the activity title.
	 */
	public void ShareOther() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");

		i.putExtra(Intent.EXTRA_SUBJECT, curActivity.getString(R.string.app_name));
		i.putExtra(Intent.EXTRA_TEXT, curActivity.getString(R.string.app_name)
				+ " great game. Download Url:" + FromAll
				+ curActivity.getPackageName());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		curActivity.startActivity(Intent.createChooser(i, curActivity.getTitle()));
	}

	/**
	 * Returns the string form of the first signing signature, logged under tag "sign", or null
	 * when the package lookup fails.
	 */
	public String getSign() {
		PackageManager pm = curActivity.getPackageManager();
		String sign = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(curActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			Log.i("sign", packageInfo.signatures[0].toString());
			sign = packageInfo.signatures[0].toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * Joins language and country with a hyphen, for example "en-US".
	 */
	public String getLandC() {
		Locale locale = Locale.getDefault();
		return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
	}

	public void OpenDownload(String url) {
		downloadUrlFromGoogle = FromGoogle + url;
		downloadUrlFromAll = FromAll + url;
		curActivity.runOnUiThread(new Runnable() {
			public void run() {
				OpenMarket();
			}
		});
	}

	public void OpenMarket() {
		try {
			if (checkApkExist(curActivity, "com.android.vending")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrlFromGoogle));
				browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				curActivity.startActivity(browserIntent);
			}else{
				Uri uri = Uri.parse(downloadUrlFromAll);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				curActivity.startActivity(intent);
			}
			} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for an absent package;
	 * GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Adds the Plus and Games APIs with their login scopes and registers this object for both
	 * connection success and failure.
	 */
	public void CreateGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(curActivity).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();
	}

	private boolean isSignedIn() {
		// False while a connect is still in progress, so callers fall back to connect() and let
		// onConnected finish the request.
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	/**
	 * Records showType 1 so that, if sign-in is needed first, onConnected replays the achievement
	 * submit and opens the achievements screen. maxlevel must parse as an int or a
	 * NumberFormatException is thrown before anything else happens.
	 */
	public void ShowAchievementsRequested(String maxlevel) {
		showType = 1;
		SubmitAchievement(Integer.parseInt(maxlevel));
		if (isSignedIn()) {
			curActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
		} else {
			curActivity.runOnUiThread(new Runnable() {
				public void run() {
					mGoogleApiClient.connect();
				}
			});
		}
	}

	/**
	 * The level is stored even when signed out, so the replay in onConnected can unlock it later.
	 */
	public void SubmitAchievement(int maxlevel) {
		cjmaxLevel = maxlevel;

		if (isSignedIn()) {
			SubmitAchievementE();
		}
	}

	public void SubmitAchievementE() {
		curActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Thresholds are strict and cumulative; level 25 unlocks the first three (above 5,
				// 10 and 20) but not those above 30 or 50.
				if (cjmaxLevel > 5) {
					Games.Achievements.unlock(mGoogleApiClient,
							curActivity.getString(R.string.achievement_primary_counter_shoot));
				}
				if (cjmaxLevel > 10) {
					Games.Achievements.unlock(mGoogleApiClient,
							curActivity.getString(R.string.achievement_senior_counter_shoot));
				}
				if (cjmaxLevel > 20) {
					Games.Achievements.unlock(mGoogleApiClient,
							curActivity.getString(R.string.achievement_advanced_counter_shooter));
				}
				if (cjmaxLevel > 30) {
					Games.Achievements.unlock(mGoogleApiClient,
							curActivity.getString(R.string.achievement_top_counter_shooter));
				}
				if (cjmaxLevel > 50) {
					Games.Achievements.unlock(mGoogleApiClient,
							curActivity.getString(R.string.achievement_elite_counter_shooter));
				}

			}
		});
	}

	/**
	 * Both strings must parse as ints. submitScore posts its work first, and runOnUiThread runs
	 * posts in order, so submitScorex sets leaderboardV before the leaderboard intent below is
	 * built.
	 */
	public void ShowLeaderboardsRequested(String maxlevel, String type) {
		showType = 0;
		submitScore(Integer.parseInt(maxlevel), Integer.parseInt(type));
		if (isSignedIn()) {
			curActivity.runOnUiThread(new Runnable() {
				public void run() {
					curActivity.startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardV), RC_UNUSED);
				}
			});
		} else {
			curActivity.runOnUiThread(new Runnable() {
				public void run() {
					mGoogleApiClient.connect();
				}
			});
		}
	}

	/**
	 * Values are stored before posting, so a sign-in that completes later can resubmit them.
	 */
	public void submitScore(int maxlevel, int type) {
		ml = maxlevel;
		ty = type;
		curActivity.runOnUiThread(new Runnable() {
			public void run() {
				submitScorex();
			}
		});
	}

	private void submitScorex() {
		if (isSignedIn()) {
			
			// Types 1 to 6 pick the level-rank board for maps 1 to 6 and 13 to 18 the defuse board
			// for maps 1 to 6; for example 15 picks map 3 defuse. Any other type submits nothing
			// and leaves leaderboardV as it was.
			switch (ty) {
			case 1:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map1_level_rank), ml);
				break;
			case 2:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map2_level_rank), ml);
				break;
			case 3:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map3_level_rank), ml);
				break;
			case 4:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map4_level_rank), ml);
				break;
			case 5:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map5_level_rank), ml);
				break;
			case 6:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map6_level_rank), ml);
				break;
			case 13:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map1_defuse_rank), ml);
				break;
			case 14:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map2_defuse_rank), ml);
				break;
			case 15:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map3_defuse_rank), ml);
				break;
			case 16:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map4_defuse_rank), ml);
				break;
			case 17:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map5_defuse_rank), ml);
				break;
			case 18:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderboardV = curActivity.getString(R.string.leaderboard_map6_defuse_rank), ml);
				break;
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		BaseGameUtils.resolveConnectionFailure(curActivity, mGoogleApiClient, result, RC_SIGN_IN, curActivity.getString(R.string.signin_other_error));
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Registered on each connection so completed quests reach onQuestCompleted.
		Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
		Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
		if (p == null) {
			Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
		} else {
			p.getDisplayName();
		}

		// Replays the pending request after sign-in, resubmitting the stored values before opening
		// the screen.
		if (showType == 0) {
			submitScore(ml, ty);
			curActivity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardV), RC_UNUSED);
		} else if (showType == 1) {
			SubmitAchievement(cjmaxLevel);
			curActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
		} 
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The resulting onConnected replays the request selected by showType again.
		mGoogleApiClient.connect();
	}

	/**
	 * incStr is parsed first, so a bad value throws before showType changes; increment is stored
	 * only on the signed-in path.
	 */
	public void showQuests(String incStr) {
		int inc = Integer.parseInt(incStr);
		showType = 2;
		if (isSignedIn()) {
			increment = inc;
			int[] questSelect = { 2, 101, 3 };
			Intent questsIntent = Games.Quests.getQuestsIntent(mGoogleApiClient, questSelect);
			curActivity.startActivityForResult(questsIntent, 0);
		} else {
			curActivity.runOnUiThread(new Runnable() {
				public void run() {
					mGoogleApiClient.connect();
				}
			});
		}
	}

	public static int increment = 0;
	/**
	 * Sends every milestone-claim result to onMilestoneClaimed.
	 */
	private ResultCallback<Quests.ClaimMilestoneResult> mClaimMilestoneResultCallback = new ResultCallback<Quests.ClaimMilestoneResult>() {
		public void onResult(Quests.ClaimMilestoneResult result) {
			onMilestoneClaimed(result);
		}
	};

	@Override
	public void onQuestCompleted(Quest quest) {
		// Claims the quest's current milestone as soon as the quest reports completion.
		Games.Quests.claim(mGoogleApiClient, quest.getQuestId(), quest.getCurrentMilestone().getMilestoneId())
				.setResultCallback(mClaimMilestoneResultCallback);
	}

	public void onMilestoneClaimed(Quests.ClaimMilestoneResult result) {

		try {
			if (result.getStatus().isSuccess()) {
				// The reward data bytes are decoded as UTF-8 and shown as text in the toast.
				String reward = new String(result.getQuest().getCurrentMilestone().getCompletionRewardData(), "UTF-8");
				Toast.makeText(curActivity, "Congratulations, you got a " + reward, Toast.LENGTH_LONG).show();
			} else {
				Log.e(TAG, "Reward was not claimed due to error.");
				Toast.makeText(curActivity, "Reward was not claimed due to error.", Toast.LENGTH_LONG).show();
			}
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
	}
}
