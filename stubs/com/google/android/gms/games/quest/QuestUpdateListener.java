// Play Games services stand-in (see README): Play Games' quest listener.
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
	void onQuestCompleted(Quest quest);
}
