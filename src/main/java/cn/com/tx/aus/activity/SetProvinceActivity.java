/*
 * Lists provinces and, on a pick, opens SetCityActivity for that province and finishes, so back
 * from the city list skips this screen. When the intent sets ONLY_PROVINCE_KEY, the province id is
 * also stored in the static SetCountryActivity.provinceId, and the city list opens in search_city
 * mode to complete the region for SearchOptionActivity. Otherwise the city list goes on to
 * SetCountryActivity. Pauses and resumes are reported to TCAgent.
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

public class SetProvinceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {


	TextView title;
	View back;
	ListView provinces;
	List<TxLocationDo> data;
	boolean onlyProvince=false;//只设置省份
	
	/**
	 * Extra key read in initData; SearchOptionActivity sets it to true when it opens this picker.
	 */
	public static final String ONLY_PROVINCE_KEY = "opk";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_location);
		initView();
		initData();
	}
	
	private void initView(){
		provinces = (ListView) findViewById(R.id.locations);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_work).setVisibility(View.GONE);
		back.setOnClickListener(this);
		provinces.setOnItemClickListener(this);
	}
	
	private void initData(){
		title.setText("选择地区");
		data = new LocationDao(this).getProvinces();
		Log.d("Provinces:", JsonUtil.Object2Json(data));
		onlyProvince=getIntent().getBooleanExtra(ONLY_PROVINCE_KEY,false);
		provinces.setAdapter(new LocationAdapter(this,data));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("SetProvinceActivity","position:"+position);
		if(onlyProvince){
			// Stored before a city is chosen; if the city screen is left without a pick, this
			// value stays set while cityId stays 0.
			SetCountryActivity.provinceId = data.get(position).getLid();
			Intent intentcity=new Intent(this,SetCityActivity.class);
			intentcity.putExtra("provinceId", data.get(position).getLid());
			intentcity.putExtra("search_city", true);
			startActivity(intentcity);
			finish();
		}else{
			Intent intent=new Intent(this,SetCityActivity.class);
			intent.putExtra("provinceId", data.get(position).getLid());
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
