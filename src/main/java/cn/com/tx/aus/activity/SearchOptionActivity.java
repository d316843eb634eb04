/*
 * Edits the search filter (region, age range, height range and minimum income) that is kept as
 * JSON in preferences. initData loads the saved SearchDo or creates a fresh one, fills the labels
 * and routes every clickable view to onClick. onClick opens a ChoseItemDialog for each field, or
 * the province picker for the region; each dialog callback writes the chosen value into search,
 * updates the label and sets isChanged. The region arrives indirectly: the province and city
 * screens leave their choice in static fields on SetCountryActivity, which onResume copies in and
 * clears. submit persists search and finishes with RESULT_OK, while exit asks for confirmation
 * only when isChanged is set.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.widget.dialog.ChoseItemDialog;
import cn.com.tx.aus.activity.widget.dialog.IChoseItem;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.dao.enums.AgeSelector;
import cn.com.tx.aus.dao.enums.HeightSelector;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;

import java.util.List;

public class SearchOptionActivity extends BaseActivity implements View.OnClickListener{

	TextView title;
	View back;
	Button submit;
	
	TextView locate;//地区
	TextView minAge;//最小年龄
	TextView maxAge;//最大年龄
	TextView minHeight;//最小身高
	TextView maxHeight;//最大身高
	TextView income;//收入
	LocationDao locationDao;
	
	/**
	 * Working copy of the filter that every dialog callback mutates; initData makes it non-null,
	 * and only submit writes it back to preferences.
	 */
	SearchDo search;
	PropertiesUtil prop;
	
	void initView(){
		title=(TextView) findViewById(R.id.title_name);
		back=findViewById(R.id.back);
		locate=(TextView) findViewById(R.id.locate);
		minAge=(TextView) findViewById(R.id.minAge);
		maxAge=(TextView) findViewById(R.id.maxAge);
		minHeight=(TextView) findViewById(R.id.minHeight);
		maxHeight=(TextView) findViewById(R.id.maxHeight);
		income=(TextView) findViewById(R.id.income);
		submit=(Button) findViewById(R.id.submit);
	}
	
	void initData(){
		title.setText("条件筛选");
		back.setVisibility(View.VISIBLE);
		locationDao=new LocationDao(SearchOptionActivity.this);
		prop = PropertiesUtil.getInstance();
		// The default is null, so a missing key gives Json2T a null string; any null result takes
		// the else branch below.
		String searchjson=prop.getString(PropertiesUtil.SpKey.searchOption, null);
		search=JsonUtil.Json2T(searchjson, SearchDo.class);
		if(search!=null){
			// Fields that are null or 0 count as unset and leave the label at its layout default;
			// the region label is the province name, three spaces, then the city name, with an
			// empty city part when no city is stored.
			if(NumericUtil.isNotNullOr0(search.getLocate())){
				String cityname="";
				if(NumericUtil.isNotNullOr0(search.getCity())){
					cityname=locationDao.getLocation(search.getCity()).getName();
				}
				locate.setText(locationDao.getLocation(search.getLocate()).getName()+"   "+cityname);
			}
			if(NumericUtil.isNotNullOr0(search.getIncome())){
				income.setText(IncomeEnum.getIncome((int)search.getIncome()).value);
			}
			if(NumericUtil.isNotNullOr0(search.getMinAge())){
				minAge.setText(search.getMinAge()+"岁");
			}
			if(NumericUtil.isNotNullOr0(search.getMaxAge())){
				maxAge.setText(search.getMaxAge()+"岁");
			}
			if(NumericUtil.isNotNullOr0(search.getMinHeight())){
				minHeight.setText(search.getMinHeight()+"cm");
			}
			if(NumericUtil.isNotNullOr0(search.getMaxHeight())){
				maxHeight.setText(search.getMaxHeight()+"cm");
			}
		}else{
			search=new SearchDo();
			// A new filter gets sex 2 when the current user's sex is 1, and 1 otherwise.
			search.setSex((byte)(F.user.getSex().intValue()==1?2:1));
		}
		back.setOnClickListener(this);
		locate.setOnClickListener(this);
		minAge.setOnClickListener(this);
		maxAge.setOnClickListener(this);
		minHeight.setOnClickListener(this);
		maxHeight.setOnClickListener(this);
		income.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_search_option);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Set by any dialog choice or by a region applied in onResume; exit reads it to decide whether
	 * to warn before leaving.
	 */
	private boolean isChanged=false;
	@Override
	protected void onResume() {
		super.onResume();
		// Both ids are filled by the picker chain started from the locate click:
		// SetProvinceActivity in province-only mode, then SetCityActivity in search mode. They are
		// reset to 0 here so a later resume does not apply the same choice twice. If a province
		// was picked but the city screen was left without a pick, cityId is still 0, the condition
		// fails and search keeps its old region.
		if(SetCountryActivity.provinceId>0&SetCountryActivity.cityId>0){
			search.setLocate(SetCountryActivity.provinceId);
			search.setCity(SetCountryActivity.cityId);
			SetCountryActivity.provinceId = 0;
			SetCountryActivity.cityId = 0;
			LocationDao locationDao = new LocationDao(SearchOptionActivity.this);
			locate.setText(locationDao.getLocation(search.getLocate()).getName() + "   "
					+ locationDao.getLocation(search.getCity()).getName());
			locate.setTextColor(Color.BLACK);
			isChanged=true;
		}
	}
	
	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.submit:
				submit();
				break;
			case R.id.back:
				exit();
				break;
			case R.id.income:
				// The stored income, if any, preselects the dialog; the chosen value is stored as
				// a byte and its label comes from IncomeEnum.getIncome.
				new ChoseItemDialog(SearchOptionActivity.this, false, "最低收入", IncomeEnum.DEFAULT
						, NumericUtil.intToArray(search.getIncome()!=null?search.getIncome().intValue():null)
						, new IChoseItem() {
					@Override
					public void chose(List<Integer> items) {
						// Only a single selection is accepted; an empty or multi-item result
						// leaves the filter and label unchanged.
						if(items.size()==1){
							search.setIncome(items.get(0).byteValue());
							income.setText(IncomeEnum.getIncome(items.get(0)).value);
							isChanged=true;
						}
					}
				}).showTips();;
				break;
			case R.id.locate:
				// The region is not returned as an activity result; it reaches this screen through
				// the static ids read in onResume.
				Intent intent = new Intent(SearchOptionActivity.this,SetProvinceActivity.class);
				intent.putExtra(SetProvinceActivity.ONLY_PROVINCE_KEY, true);
				startActivity(intent);
				break;
			case R.id.minAge:
				new ChoseItemDialog(SearchOptionActivity.this, false, "最小年龄", new AgeSelector(), 
						NumericUtil.intToArray(search.getMinAge()!=null?search.getMinAge().intValue():null)
						, new IChoseItem() {
					@Override
					public void chose(List<Integer> items) {
						if(items.size()==1){
							// Ages are stored as bytes, and minAge and maxAge are set
							// independently of each other.
							search.setMinAge(items.get(0).byteValue());
							minAge.setText(items.get(0)+"岁");
							isChanged=true;
						}
					}
				}).showTips();;
				break;
			case R.id.maxAge:
				new ChoseItemDialog(SearchOptionActivity.this, false, "最大年龄", new AgeSelector(), 
						NumericUtil.intToArray(search.getMaxAge()!=null?search.getMaxAge().intValue():null)
					, new IChoseItem() {
					@Override
					public void chose(List<Integer> items) {
						if(items.size()==1){
							search.setMaxAge(items.get(0).byteValue());
							maxAge.setText(items.get(0)+"岁");
							isChanged=true;
						}
					}
				}).showTips();;
				break;
			case R.id.minHeight:
				new ChoseItemDialog(SearchOptionActivity.this, false, "最低身高", new HeightSelector()
						, NumericUtil.intToArray(search.getMinHeight())
						, new IChoseItem() {
					@Override
					public void chose(List<Integer> items) {
						if(items.size()==1){
							// Heights are stored as Integers rather than bytes and shown with a cm
							// suffix.
							search.setMinHeight(items.get(0));
							minHeight.setText(items.get(0)+"cm");
							isChanged=true;
						}
					}
				},15).showTips();;
				break;
			case R.id.maxHeight:
				new ChoseItemDialog(SearchOptionActivity.this, false, "最高身高", new HeightSelector()
					,NumericUtil.intToArray(search.getMaxHeight()),  new IChoseItem() {
					@Override
					public void chose(List<Integer> items) {
						if(items.size()==1){
							search.setMaxHeight(items.get(0));
							maxHeight.setText(items.get(0)+"cm");
							isChanged=true;
						}
					}
				},35).showTips();;
				break;
		}
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Hardware back goes through exit, so unsaved changes get the same confirmation as the
			// title back button; returning true consumes the key.
			case KeyEvent.KEYCODE_BACK:
					exit();
				return true;
		}
		return false;
	}
	
	/**
	 * Writes the whole filter as JSON under searchOption, replacing any earlier value, then
	 * finishes with RESULT_OK.
	 */
	private void submit(){
		if(search!=null){
			prop.setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
		}
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * With pending edits, the confirm dialog's ok button saves through submit and its cancle
	 * button finishes without saving; without edits it just finishes.
	 */
	private void exit(){
		if(isChanged){
			showConfirmDialog(null,"您编辑的信息尚未提交，是否选择继续离开？","提交","离开",true,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.ok:
						submit();
						break;
					case R.id.cancle:
						finish();
						break;
					}
				}
			});
		}else{
			finish();
		}
	}
}
