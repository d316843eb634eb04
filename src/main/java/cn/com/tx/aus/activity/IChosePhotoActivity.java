package cn.com.tx.aus.activity;

/**
 * A screen that ChosePhotoDialog hands the user's choice to.
 */
public interface IChosePhotoActivity {
	void onTakePhoto();

	void onLocalPhoto();
}
