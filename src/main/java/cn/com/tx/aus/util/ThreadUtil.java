package cn.com.tx.aus.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background jobs on one cached pool, so long loops (the socket restart) never starve others.
 */
public class ThreadUtil {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable r) {
		POOL.execute(r);
	}
}
