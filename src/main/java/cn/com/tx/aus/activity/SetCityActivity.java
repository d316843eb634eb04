/*
 * Lists the cities of one province and passes the picked city on in one of two ways. The intent
 * supplies provinceId (0 if absent) and search_city. In search mode the chosen id is left in the
 * static SetCountryActivity.cityId; otherwise SetCountryActivity is started with both ids as
 * extras. Either way this screen finishes after a pick, and page pauses and resumes are reported
 * to TCAgent.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.adapter.LocationAdapter;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.TxLocationDo;
import cn.com.tx.aus.util.JsonUtil;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class SetCityActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {


	TextView title;
	View back;
	ListView citys;
	List<TxLocationDo> data;
	int provinceId;
	boolean search_city=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_location);
		search_city=getIntent().getBooleanExtra("search_city", false);
		provinceId=getIntent().getIntExtra("provinceId", 0);
		initView();
		initData();
	}
	
	private void initView(){
		citys = (ListView) findViewById(R.id.locations);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_work).setVisibility(View.GONE);
		back.setOnClickListener(this);
		citys.setOnItemClickListener(this);
	}
	
	private void initData(){
		title.setText("选择城市");
		// Rows are the LocationDao entries whose parent id is provinceId; onItemClick indexes this
		// same list by position.
		data = new LocationDao(this).getLocationsByFid(provinceId);
		Log.d("City:", JsonUtil.Object2Json(data));
		citys.setAdapter(new LocationAdapter(this,data));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(search_city){
			SetCountryActivity.cityId = data.get(position).getLid();
			// SearchOptionActivity reads cityId in its onResume, together with the province id
			// that SetProvinceActivity stored earlier.
			finish();
		}else{
			Log.d("SetProvinceActivity","position:"+position);
			Intent intent=new Intent(this,SetCountryActivity.class);
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("cityId", data.get(position).getLid());
			startActivity(intent);
			finish();
		}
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
