/*
 * Recurses depth-first and animates only views without children: a group with children is not
 * scaled itself, and an empty group counts as a leaf. The index belongs to the instance and is
 * reset by each startAnimation call.
 */
package cn.com.tx.aus.activity.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 依次放大出现：给一个视图下的每个子视图（逐层）播放从 0 到 1 的缩放，每个比前一个晚一点开始。
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		SCALE
	}

	private static final long DURATION = 350;
	private static final long DELAY = 60;
	private int index;

	public void startAnimation(View root, AnimationType type) {
		index = 0;
		animate(root);
	}

	private void animate(View view) {
		if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				animate(group.getChildAt(i));
			}
			return;
		}
		ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(DURATION);
		// The fifth leaf (index 4) starts 240 ms after the call and ends at 590 ms.
		scale.setStartOffset(DELAY * index++);
		view.startAnimation(scale);
	}
}
