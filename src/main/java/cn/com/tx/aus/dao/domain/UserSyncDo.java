/*
 * Carries three change times as boxed Longs, each null until set. There is no logic here, only
 * accessors, so any comparison against local copies is done by callers.
 */
package cn.com.tx.aus.dao.domain;

/**
 * Server-side change times of a user's profile, wants and photos.
 */
public class UserSyncDo {

	/**
	 * Boxed, so a missing time reads as null rather than 0.
	 */
	private Long userSync;
	private Long userWantSync;
	private Long photoSync;

	public Long getUserSync() {
		return userSync;
	}

	public void setUserSync(Long userSync) {
		this.userSync = userSync;
	}

	public Long getUserWantSync() {
		return userWantSync;
	}

	public void setUserWantSync(Long userWantSync) {
		this.userWantSync = userWantSync;
	}

	public Long getPhotoSync() {
		return photoSync;
	}

	public void setPhotoSync(Long photoSync) {
		this.photoSync = photoSync;
	}
}
