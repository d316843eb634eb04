/*
 * Builds a fresh list on each call that holds either no reply or one reply, made by joining a
 * random opener and a random closing from InfoSayHello.
 */
package cn.com.tx.aus.manager;

import cn.com.tx.aus.manager.impl.InfoSayHello;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks the automatic replies to a greeting: with a chance of percent in 100, one friendly line.
 */
public class ReplayStrategyManager {

	private static final ReplayStrategyManager INSTANCE = new ReplayStrategyManager();
	private Random random = new Random();

	public static ReplayStrategyManager getInstance() {
		return INSTANCE;
	}

	private ReplayStrategyManager() {
	}

	public List<String> getStrategies(int fuid, int uid, int percent) {
		List<String> replies = new ArrayList<String>();
		// No reply is made when fuid equals uid. nextInt(100) yields 0 to 99, so percent 30 passes
		// on 30 of 100 values, 0 never passes and 100 always passes.
		if (fuid != uid && random.nextInt(100) < percent) {
			replies.add(InfoSayHello.helloOpeners[random.nextInt(InfoSayHello.helloOpeners.length)]
					+ InfoSayHello.helloClosings[random.nextInt(InfoSayHello.helloClosings.length)]);
		}
		return replies;
	}
}
