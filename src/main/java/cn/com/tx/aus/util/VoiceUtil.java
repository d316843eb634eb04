package cn.com.tx.aus.util;

import android.os.Environment;

import cn.com.tx.aus.F;

import java.io.File;

public class VoiceUtil {

	public static boolean haveSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A new voice file path beside the picture folder, or null when the folder cannot be made. */
	public static File createVoiceFile() {
		File dir = new File(new File(F.USER_PIC_LOCAL).getParentFile(), "voice");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, System.currentTimeMillis() + ".amr");
	}
}
