/*
 * Picker screen that lists dictionary entries and returns the chosen one. The int extra
 * KEY_INSURANCE_LIST_TPYE selects one of four asset XML files, whose "dict" elements are parsed
 * into UniversalList items for the adapter. Tapping an item sets result code 13 with the item's
 * name and code and the list type, then closes the screen.
 */
package com.raldazo.insurance.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.adapter.common.UniversalInsuranceListAdapter;
import com.raldazo.insurance.dataset.insurance.UniversalList;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.SmartAssets;
import com.raldazo.insurance.utils.xml.DefaultPullXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class UniversalInsuranceListActivity extends UniversalTitleActivity implements AdapterView.OnItemClickListener {
     private UniversalInsuranceListAdapter mAdapter=null;
     private ListView listview;
     private  String title="请选择";
     private int mListType=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_universal_list);
		super.onCreate(savedInstanceState);  
		initUI();
		// The type is stored in mListType as well as passed on, because setResult echoes it back
		// so that the caller can tell which list answered.
		switchType(mListType=getIntent().getExtras().getInt("KEY_INSURANCE_LIST_TPYE"));
	}
	
	private void switchType(int type) {
		SmartAssets asserts=new SmartAssets(this);
		 DefaultPullXmlParser<UniversalList> parser=new DefaultPullXmlParser<>(UniversalList.class, "dict");
		 try {
		 // Values 0 to 3 map to the four car_*.xml assets in order. Any other value parses no
		 // asset, yet configUI still runs with whatever the parser returns.
		 switch (type) {
			case 0:
				 parser.parse(asserts.getInputStream("car_type.xml"));
				break;
			case 1:
				parser.parse(asserts.getInputStream("car_color.xml"));
				break;
			case 2:
				 parser.parse(asserts.getInputStream("car_usage.xml"));
				break;
			case 3:
				 parser.parse(asserts.getInputStream("car_to_use.xml"));
				break;
			default:
				break;
			}
			// Raw cast: the parsed UniversalList items are handed over as SmartAttribute entries.
			// A parse or read error is printed, and the list view then gets no adapter.
			configUI((ArrayList)parser.getParseredObject());
	    } catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onInitRightView(View right) {
		super.onInitRightView(right);
		right.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(title);
	}
	
	@Override
	public void onClickLeftView(View left) {
		super.onClickLeftView(left);
		finish();
	}
	
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	private void initUI() {
		listview=(ListView) findViewById(R.id.listview);
	}
	
	private void setResult(String itemName,String itemID){
		Intent intent=new Intent();
		intent.putExtra("KEY_RESULT_UNIVERSAL_LIST_NAME",itemName);
		intent.putExtra("RESULT_KEY_UNIVERSAL_LIST_ID", itemID);
		intent.putExtra("RESULT_KEY_UNIVERSAL_LIST_TYPE", mListType);
		// The calling activity must match result code 13 and these three exact keys when it reads
		// the result.
		setResult(13, intent);
	}
	
	private void configUI(List<SmartAttribute> mData) {
		this.mAdapter=new UniversalInsuranceListAdapter(this, mData);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
	}
	
	
   
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter returns the UniversalList at the tapped row, so its name and code go
		// straight into the result.
		UniversalList mItem= (UniversalList) parent.getAdapter().getItem(position);
		setResult(mItem.name,mItem.code);
		finish();
	}
}
