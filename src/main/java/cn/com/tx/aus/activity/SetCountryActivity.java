/*
 * Shows the districts under the city given in the intent and, on a pick, writes the province, city
 * and district ids to the static fields and closes. The districts come from LocationDao by parent
 * id. When that list is null or empty, the city id itself is written as the district and the
 * screen closes before anything is shown. The back button closes without writing, so the static
 * fields keep whatever they held before.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.adapter.LocationAdapter;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.TxLocationDo;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * Last step of the region picker: the districts of a city. The picked province, city and district
 * go back through the static fields, which the calling screens read in onResume.
 */
public class SetCountryActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	public static int provinceId;
	public static int cityId;
	public static int countryId;

	TextView title;
	View back;
	ListView countrys;
	List<TxLocationDo> data;
	int province;
	int city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_location);
		// Missing extras read as 0, and the city value is then the parent id queried in initData.
		province = getIntent().getIntExtra("provinceId", 0);
		city = getIntent().getIntExtra("cityId", 0);
		initView();
		initData();
	}

	private void initView(){
		countrys = (ListView) findViewById(R.id.locations);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_work).setVisibility(View.GONE);
		back.setOnClickListener(this);
		countrys.setOnItemClickListener(this);
	}

	private void initData(){
		title.setText("选择区县");
		data = new LocationDao(this).getLocationsByFid(city);
		// A city without districts stands for its own district.
		if (data == null || data.size() == 0) {
			choose(city);
			return;
		}
		countrys.setAdapter(new LocationAdapter(this,data));
	}

	/**
	 * The static fields are written before finish, so a caller that reads them in its onResume
	 * sees the new choice.
	 */
	private void choose(int country) {
		provinceId = province;
		cityId = city;
		countryId = country;
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes data directly because the list has no header rows.
		choose(data.get(position).getLid());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
}
