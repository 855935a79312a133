/*
 * Runs SrMain from system properties in a Robolectric activity and prints what each call causes,
 * so a session can be scripted without a device. It first sets the package signature, the optional
 * store package and the player. It then runs each ';'-separated entry of "calls" by reflection and
 * prints the returned value, the activities started for a result and the newest toast. The stub's
 * scores and unlocked achievements print last.
 */
package com.d3.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Quest;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Does the game engine's part: see README, "Start". */
@RunWith(RobolectricTestRunner.class)
public class Engine {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// One signature on the app's package, so SrMain.getSign has one to return.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature("30820122") };
		// Boolean.getBoolean is true only when the property reads true, in any case; the installed
		// store package then makes the store-page calls use the market link.
		if (Boolean.getBoolean("store")) {
			PackageInfo store = new PackageInfo();
			store.packageName = "com.android.vending";
			shadowOf(activity.getPackageManager()).installPackage(store);
		}
		Games.player = System.getProperty("player") == null ? null : new Player(System.getProperty("player"));
		SrMain main = new SrMain(activity);
		int toasts = 0;
		// Each entry is a method name and its arguments, split on whitespace, as in
		// -Dcalls="submitScore 25 1;showQuests 1"; a missing property gives one empty entry that
		// matches no method.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			System.out.println("> " + call.trim());
			if (words[0].equals("completeQuest")) {
				Games.Quests.complete(new Quest(words[1], words[2], words[3].getBytes("UTF-8")));
			}
			for (Method method : SrMain.class.getMethods()) {
				if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
					Object[] args = new Object[words.length - 1];
					for (int k = 0; k < args.length; k++) {
						// Only int and String parameters are handled; a non-numeric word for an
						// int throws NumberFormatException.
						args[k] = method.getParameterTypes()[k] == int.class ? Integer.valueOf(words[k + 1]) : words[k + 1];
					}
					Object result = method.invoke(main, args);
					if (method.getReturnType() != void.class) {
						System.out.println("  returned " + result);
					}
				}
			}
			for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null;) {
				System.out.println("  started " + describe(next.intent) + " requestCode=" + next.requestCode);
			}
			// Only the count is compared, so several toasts in one call print just the latest.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
			}
		}
		System.out.println("best scores " + Games.scores + "; unlocked " + Games.unlocked);
	}

	private static String describe(Intent intent) {
		String text = intent.getAction() + " data=" + intent.getData() + " component=" + intent.getComponent()
				+ " type=" + intent.getType() + " flags=0x" + Integer.toHexString(intent.getFlags());
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
			Object value = extras.get(key);
			text += " " + key + "=" + (value instanceof Intent ? "[" + describe((Intent) value) + "]"
					: value instanceof int[] ? Arrays.toString((int[]) value) : value);
		}
		return text;
	}
}
