// Play Games services stand-in (see README): a Play Games quest and its current milestone.
package com.google.android.gms.games.quest;

public class Quest {
	private final String questId;
	private final String milestoneId;
	private final byte[] completionRewardData;

	public Quest(String questId, String milestoneId, byte[] completionRewardData) {
		this.questId = questId;
		this.milestoneId = milestoneId;
		this.completionRewardData = completionRewardData;
	}

	public String getQuestId() {
		return questId;
	}

	public Milestone getCurrentMilestone() {
		return new Milestone();
	}

	public class Milestone {
		public String getMilestoneId() {
			return milestoneId;
		}

		public byte[] getCompletionRewardData() {
			return completionRewardData;
		}
	}
}
