// Play Games services stand-in (see README): Play Games quests. complete() is the
// service's side completing a quest; each milestone is claimed once.
package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Quests {
	public static class ClaimMilestoneResult {
		private final Status status;
		private final Quest quest;

		ClaimMilestoneResult(Status status, Quest quest) {
			this.status = status;
			this.quest = quest;
		}

		public Status getStatus() {
			return status;
		}

		public Quest getQuest() {
			return quest;
		}
	}

	private final Map<String, Quest> completed = new HashMap<>();
	public final Set<String> claimed = new HashSet<>();
	private QuestUpdateListener listener;

	public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
		return new Intent("games.SHOW_QUESTS").putExtra("questSelectors", questSelectors);
	}

	public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
		this.listener = listener;
	}

	public void complete(Quest quest) {
		completed.put(quest.getQuestId(), quest);
		if (listener != null) {
			listener.onQuestCompleted(quest);
		}
	}

	/**
	 * Ignores the client and succeeds only for a quest passed to complete here, its current
	 * milestone, and a pair not yet in claimed.
	 */
	public PendingResult<ClaimMilestoneResult> claim(GoogleApiClient client, String questId, String milestoneId) {
		Quest quest = completed.get(questId);
		boolean success = quest != null && quest.getCurrentMilestone().getMilestoneId().equals(milestoneId)
				&& claimed.add(questId + "/" + milestoneId);
		ClaimMilestoneResult result = new ClaimMilestoneResult(new Status(success), quest);
		return callback -> callback.onResult(result);
	}
}
