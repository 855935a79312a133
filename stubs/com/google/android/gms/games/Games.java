// Play Games services stand-in (see README): the Games API and what the service keeps.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.quest.Quests;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Games {
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	public static final Quests Quests = new Quests();

	public static Player player;
	public static final SortedMap<String, Long> scores = new TreeMap<>();
	public static final Set<String> unlocked = new TreeSet<>();

	public static final class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return player;
		}
	}

	public static final class Leaderboards {
		/**
		 * Ignores the client and keeps only the highest score per board in scores, where Play
		 * services would send it to the service.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			scores.merge(leaderboardId, score, Math::max);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}

	public static final class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("games.SHOW_ACHIEVEMENTS");
		}
	}
}
