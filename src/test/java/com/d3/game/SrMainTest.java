/*
 * Checks SrMain under Robolectric against the Play Games stubs, whose static Games fields record
 * what reached the service. setUp clears that state and builds a fresh activity and SrMain before
 * every test, because static fields outlive a test. The stub client connects only when
 * Games.player is set, so tests set it or leave it null to choose the signed-in path or the
 * sign-in path. Started activities come off the shadow's queue one at a time, in the order SrMain
 * starts them.
 */
package com.d3.game;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.counter.terrorism.shoot.wt.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.plus.Plus;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SrMainTest {
	private static final String GAMES = "games.";
	private Activity activity;
	private ShadowActivity started;
	private SrMain main;
	private String pkg;

	@Before
	public void setUp() {
		Games.player = null;
		Games.scores.clear();
		Games.unlocked.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		started = shadowOf(activity);
		pkg = activity.getPackageName();
		main = new SrMain(activity);
	}

	private GoogleApiClient client() {
		// Reads SrMain's private mGoogleApiClient by reflection, so renaming that field breaks
		// these tests.
		return ReflectionHelpers.getField(main, "mGoogleApiClient");
	}

	/** Connects a signed-in player with nothing to replay. */
	private void signIn() {
		Games.player = new Player("ann");
		// The stub's connect calls onConnected before returning, so showType must be set before
		// it.
		SrMain.showType = 2;
		client().connect();
	}

	private Intent assertStarted(String action, int requestCode) {
		ShadowActivity.IntentForResult next = started.getNextStartedActivityForResult();
		assertEquals(action, next.intent.getAction());
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	private String string(String name) {
		// Looks a string resource up by name; an unknown name gives id 0, and getString then
		// throws Resources.NotFoundException.
		return activity.getString(activity.getResources().getIdentifier(name, "string", pkg));
	}

	@Test
	public void startBuildsClientWithoutConnecting() {
		GoogleApiClient client = client();
		assertEquals(Arrays.asList(Plus.API, Games.API), client.apis);
		assertEquals(Arrays.asList(Plus.SCOPE_PLUS_LOGIN, Games.SCOPE_GAMES), client.scopes);
		assertSame(main, client.callbacks);
		assertSame(main, client.failedListener);
		assertFalse(client.isConnected());
	}

	/**
	 * Opens the page twice: with no store app the web page starts; once com.android.vending is
	 * installed, the market link goes to its browser activity in a new task. Request code -1 is
	 * what startActivity passes on.
	 */
	private void assertStorePages(String id, Runnable open) {
		open.run();
		assertEquals("https://play.google.com/store/apps/details?id=" + id, assertStarted(Intent.ACTION_VIEW, -1).getDataString());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(store);
		open.run();
		Intent intent = assertStarted(Intent.ACTION_VIEW, -1);
		assertEquals("market://details?id=" + id, intent.getDataString());
		assertEquals("com.android.vending/.AssetBrowserActivity", intent.getComponent().flattenToShortString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void rateGameOpensThisAppsPageInWebOrStoreApp() {
		assertStorePages(pkg, main::RateGame);
	}

	@Test
	public void openDownloadOpensGivenGamesPageInWebOrStoreApp() {
		assertStorePages("com.other.game", () -> main.OpenDownload("com.other.game"));
	}

	@Test
	public void shareOtherSendsStoreLinkThroughChooser() {
		main.ShareOther();
		Intent chooser = assertStarted(Intent.ACTION_CHOOSER, -1);
		assertEquals(activity.getTitle(), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		assertEquals(string("app_name"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(string("app_name") + " great game. Download Url:https://play.google.com/store/apps/details?id=" + pkg,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void getSignGivesFirstSignatureOrNullWhenLookupFails() {
		Signature first = new Signature("0a0b");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {
				first, new Signature("0c") };
		assertEquals(first.toString(), main.getSign());
		// With the package gone the lookup fails, and getSign gives null instead of throwing.
		shadowOf(activity.getPackageManager()).removePackage(pkg);
		assertNull(main.getSign());
	}

	@Test
	public void getLandCJoinsLanguageAndCountry() {
		Locale.setDefault(Locale.US);
		assertEquals("en-US", main.getLandC());
	}

	@Test
	public void getAndroidOSVersionGivesApiLevel() {
		assertEquals(35, main.getAndroidOSVersion());
	}

	@Test
	public void showLeaderboardsSubmitsAndOpensBoardAfterConnectOrSignedIn() {
		Games.player = new Player("ann");
		// Score 25 of type 14 goes to the map2 defuse board; with a player set, the request
		// connects, then submits the score and opens the board.
		main.ShowLeaderboardsRequested("25", "14");
		String board = string("leaderboard_map2_defuse_rank");
		assertEquals(Long.valueOf(25), Games.scores.get(board));
		assertEquals(board, assertStarted(GAMES + "SHOW_LEADERBOARD", 5001).getStringExtra("leaderboardId"));
		main.ShowLeaderboardsRequested("30", "1");
		assertEquals(string("leaderboard_map1_level_rank"), assertStarted(GAMES + "SHOW_LEADERBOARD", 5001).getStringExtra("leaderboardId"));
	}

	@Test(expected = NumberFormatException.class)
	public void showLeaderboardsRejectsNonNumber() {
		main.ShowLeaderboardsRequested("high", "1");
	}

	@Test
	public void submitScoreGoesToTheBoardOfItsType() {
		main.submitScore(25, 1);
		assertTrue(Games.scores.isEmpty());
		signIn();
		for (int k = 0; k < 12; k++) {
			// Types 1 to 6 go to the map1 to map6 level boards and types 13 to 18 to the defuse
			// boards. For example, k = 6 sends score 7 with type 13 to map1_defuse_rank. Distinct
			// scores keep each board's check unambiguous.
			main.submitScore(k + 1, k < 6 ? k + 1 : k + 7);
			String board = "leaderboard_map" + (k % 6 + 1) + (k < 6 ? "_level_rank" : "_defuse_rank");
			assertEquals(Long.valueOf(k + 1), Games.scores.get(string(board)));
		}
		// Type 7 lies between the two ranges, so score 99 reaches no board.
		main.submitScore(99, 7);
		assertFalse(Games.scores.containsValue(99L));
	}

	@Test
	public void showAchievementsUnlocksAndOpensScreenAfterConnectOrSignedIn() {
		Games.player = new Player("ann");
		// Level 25 is above the thresholds 5, 10 and 20, so three achievements unlock. Level 31
		// also passes 30, and unlocked is a set, so the count reaches four, not seven.
		main.ShowAchievementsRequested("25");
		assertEquals(3, Games.unlocked.size());
		assertTrue(Games.unlocked.contains(string("achievement_advanced_counter_shooter")));
		assertStarted(GAMES + "SHOW_ACHIEVEMENTS", 5001);
		main.ShowAchievementsRequested("31");
		assertEquals(4, Games.unlocked.size());
		assertStarted(GAMES + "SHOW_ACHIEVEMENTS", 5001);
	}

	@Test
	public void submitAchievementUnlocksAboveStrictThresholds() {
		main.SubmitAchievement(51);
		assertTrue(Games.unlocked.isEmpty());
		signIn();
		// The levels come in pairs at each threshold: 5 unlocks nothing, 6 one, 11 two, and so on
		// up to 51, which unlocks five. So (k + 1) / 2 is the count, and a level equal to a
		// threshold does not pass it.
		int[] levels = { 5, 6, 10, 11, 20, 21, 30, 31, 50, 51 };
		for (int k = 0; k < levels.length; k++) {
			Games.unlocked.clear();
			main.SubmitAchievement(levels[k]);
			assertEquals("level " + levels[k], (k + 1) / 2, Games.unlocked.size());
		}
	}

	@Test
	public void showQuestsOnlyConnectsSignedOutAndOpensScreenSignedIn() {
		Games.player = new Player("ann");
		// The client is not yet connected, so the first call only connects and starts nothing; the
		// second call opens the quests screen.
		main.showQuests("1");
		assertTrue(client().isConnected());
		assertNull(started.getNextStartedActivity());
		main.showQuests("1");
		Intent quests = assertStarted(GAMES + "SHOW_QUESTS", 0);
		assertArrayEquals(new int[] { 2, 101, 3 }, quests.getIntArrayExtra("questSelectors"));
	}

	@Test
	public void completedQuestsMilestoneIsClaimedOnce() {
		signIn();
		Quest quest = new Quest("q1", "m1", "gold".getBytes(UTF_8));
		// complete reaches SrMain through the listener SrMain registered. The stub then fails the
		// second claim of the same milestone, which gives the error toast.
		Games.Quests.complete(quest);
		assertEquals("Congratulations, you got a gold", ShadowToast.getTextOfLatestToast());
		Games.Quests.complete(quest);
		assertEquals("Reward was not claimed due to error.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectionFailureStartsSignInOrShowsError() {
		main.ShowLeaderboardsRequested("25", "1");
		// No player, so connect fails with a SIGN_IN resolution, which is started for request code
		// 9001.
		assertStarted("SIGN_IN", 9001);
		// A result without a resolution leads to the signin_other_error dialog instead.
		main.onConnectionFailed(new ConnectionResult(null));
		assertEquals(string("signin_other_error"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void connectionSuspendedConnectsAgain() {
		Games.player = new Player("ann");
		// With a player set, a suspension leads to a fresh connect that succeeds.
		main.onConnectionSuspended(1);
		assertTrue(client().isConnected());
	}
}
