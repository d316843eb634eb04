/*
 * Shows one bundled text asset chosen by the integer intent extra "fangpian": onCreate subtracts 6
 * from it to index filename, reads the whole asset, decodes it as GB2312 and shows it in tv. The
 * back view finishes the activity.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;

import java.io.IOException;
import java.io.InputStream;

public class FangPianNextActivity extends BaseActivity implements View.OnClickListener{
	TextView title,tv;
	View back;
	int flag=0;
	/**
	 * Seventeen asset paths; their order matters because the intent extra minus 6 picks the entry.
	 */
	String filename[]={"fangpian/fp_level1_1.txt","fangpian/fp_level1_2.txt","fangpian/fp_level1_3.txt","fangpian/fp_level1_4.txt","fangpian/fp_level2_1.txt",
			"fangpian/fp_level2_2.txt","fangpian/fp_level2_3.txt","fangpian/fp_level2_4.txt","fangpian/fp_level3_1.txt","fangpian/fp_level3_2.txt","fangpian/fp_level3_3.txt",
			"fangpian/fp_level4_1.txt","fangpian/fp_level4_2.txt","fangpian/fp_level4_3.txt","fangpian/fp_level4_4.txt","fangpian/fp_level5_1.txt","fangpian/fp_level5_2.txt"
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangpiannext);
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		int id=getIntent().getIntExtra("fangpian", 0);
		// Extras 6 through 22 map onto the 17 entries, e.g. 6 gives index 0 (fp_level1_1.txt) and
		// 10 gives index 4 (fp_level2_1.txt).
		flag=id-6;
		tv = (TextView) findViewById(R.id.tv);
		title.setText("防骗知识");
		try {
			InputStream is = getAssets().open(filename[flag]);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			 // The asset bytes are decoded as GB2312, so the files must be stored in that
			 // encoding.
			 String text = new String(buffer, "GB2312");
			 tv.setText(text);
		} catch (IOException e) {
			// A missing or unreadable asset is rethrown unchecked rather than leaving the text
			// view empty.
			throw new RuntimeException(e);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void receiveMessage(Object msg) {
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
}
