/*
 * Builds one multiple-choice questionnaire dialog and reuses it. createQuestionDialog turns
 * parallel arrays of question IDs and texts into records in mData. The adapter binds each record
 * to a row's radio group and writes the chosen letter A to D back into that record. The dialog
 * button's handler reads the records in order. If every question is answered, the listener gets
 * the IDs and answers; otherwise it gets the position of the first unanswered one. mData is the
 * state that the adapter and the click handler share.
 */
package com.raldazo.insurance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.ArrayList;
import java.util.List;

public class AnswerInsuranceQuestionUtils implements View.OnClickListener{
	private final String TAG = "SelectWorkDayUtils";
	private final boolean DEBUG = true;
	private SmartAnimationDialog mDialog = null ;
	private AnswerInsuranceQuestionAdapter mQuestionAdapter = null ;
	/**
	 * Holds one record per question, in the order the arrays gave them. The order of this list is
	 * the order of the arrays reported on confirm.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>() ;
	private OnComfirmQuestionListener mListener = null ;
	
	/**
	 * onComfirm gets two arrays of equal length, aligned by index. onComfirmConflict gets the
	 * zero-based position of the first unanswered question and a message naming it one-based.
	 * Neither callback closes the dialog here.
	 */
	public interface OnComfirmQuestionListener{
		public void onComfirm(Dialog dialog , String[] QUERYSEUQENCENOs , String[] selectRadios) ;
		public void onComfirmConflict(Dialog dialog , int currentPosition , String description) ;
	}
	
	public void setOnComfirmWorkDayListener(OnComfirmQuestionListener listener){
		mListener = listener ;
	}
	
	/**
	 * The dialog and records are built only on the first call. Later calls only replace the
	 * listener and return the same dialog, ignoring the new arrays. QUOTATIONs must be at least as
	 * long as QUERYSEUQENCENOs, because it is indexed up to that array's length.
	 */
	public SmartAnimationDialog createQuestionDialog(Context mContext , String[] QUERYSEUQENCENOs , String[] QUOTATIONs , OnComfirmQuestionListener listener){
		setOnComfirmWorkDayListener(listener);
		if(mDialog == null){
			mDialog = new SmartAnimationDialog(mContext);
			mDialog.setContentView(R.layout.dialog_insurance_question);
			// Touching outside does not close the dialog, so it ends through the button or the
			// listener.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.findViewById(R.id.button).setOnClickListener(this);
			// Width is 90% of the screen, e.g. a 1080 px screen gives 972 px. Height is 400 dp
			// converted to pixels.
			mDialog.setWidth((int)(SmartScreenTool.getScreenWidth(mContext) * 0.9));
			mDialog.setHeight(DensityUtil.dip2px(mContext, 400));
			ListView listView = (ListView)mDialog.findViewById(R.id.listview);
			for(int i = 0 ; i < QUERYSEUQENCENOs.length ; i++){
				AnswerInsuranceQuestionDataSet dataSet = new AnswerInsuranceQuestionDataSet();
				dataSet.setData(QUOTATIONs[i]) ;
				dataSet.mQuestionID = QUERYSEUQENCENOs[i] ;
				mData.add(dataSet);
			}
			mQuestionAdapter = new AnswerInsuranceQuestionAdapter(mContext , mData);
			listView.setAdapter(mQuestionAdapter);
		}
		
		return mDialog ;
	}
	
	@Override
	public void onClick(View v) {
		if(mListener != null){
			String[] questions = new String[mData.size()]; 
			String[] answers = new String[mData.size()]; 
			for(int i = 0 ; i < mData.size() ; i++){
				AnswerInsuranceQuestionDataSet dataSetTemp = (AnswerInsuranceQuestionDataSet)mData.get(i);
				questions[i] = dataSetTemp.mQuestionID ;
				if(dataSetTemp.mSelectText.equals("")){
					mListener.onComfirmConflict(mDialog , i , "您需要回答第".concat(String.valueOf(i + 1)).concat("个问题"));
					return ;
				}
				answers[i] = dataSetTemp.mSelectText ;
			}
			mListener.onComfirm(mDialog, questions , answers);
		}
	}
	
	private class AnswerInsuranceQuestionAdapter extends SmartAdapter<SmartAttribute>{
		private Context mContext = null ;
		
		public AnswerInsuranceQuestionAdapter(Context mContext, List<SmartAttribute> data) {
			super(data);
			this.mContext = mContext ;
		}
		
		@Override
		public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
			AnswerInsuranceQuestionDataSet insuranceQuestion = (AnswerInsuranceQuestionDataSet)dataValue ;
			ViewHolder holder = (ViewHolder)cacheView ;
			holder.textview_question.setText(insuranceQuestion.getData().toString());
			holder.group_id.setOnCheckedChangeListener(null);
			String selected = insuranceQuestion.mSelectText ;
			// Maps the stored letter to its button; an empty answer gives check(-1), which clears
			// the group.
			holder.group_id.check("A".equals(selected) ? R.id.radiobutton_a : "B".equals(selected) ? R.id.radiobutton_b
					: "C".equals(selected) ? R.id.radiobutton_c : "D".equals(selected) ? R.id.radiobutton_d : -1);
			// The tag ties the group to the record now shown, so the listener writes into that
			// record even after the row is reused.
			holder.group_id.setTag(insuranceQuestion);
			holder.group_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					AnswerInsuranceQuestionDataSet item = (AnswerInsuranceQuestionDataSet)group.getTag();
					// Any other id, including the -1 from clearing, leaves the stored answer
					// unchanged.
					switch(checkedId){
					case R.id.radiobutton_a:
						item.mSelectText = "A" ;
						break ;
					case R.id.radiobutton_b:
						item.mSelectText = "B" ;
						break ;
					case R.id.radiobutton_c:
						item.mSelectText = "C" ;
						break ;
					case R.id.radiobutton_d:
						item.mSelectText = "D" ;
						break ;
					}
				}
			});
		}
		
		@Override
		public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
			// Each new row gets its own inflated layout, and ViewHolder caches its question text
			// and radio group for later binds.
			return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.listview_insurance_question, null));
		}
	}
	
	private class ViewHolder extends SmartAbstractCacheItem{
		private View view = null ;
		public TextView textview_question = null ;
		public RadioGroup group_id = null ;
		
		public ViewHolder(View view){
			this.view = view ;
			this.textview_question = (TextView)view.findViewById(R.id.textview_question);
			this.group_id = (RadioGroup)view.findViewById(R.id.radiogroup);
		}
		
		@Override
		public View getView() {
			return view;
		}
	}
	
	/**
	 * The question text is kept as the attribute's data. mSelectText stays "" until a button is
	 * chosen, and onClick treats "" as unanswered.
	 */
	private class AnswerInsuranceQuestionDataSet extends SmartAbstractAttribute{
		public String mSelectText = "";
		public String mQuestionID = "" ;
		public AnswerInsuranceQuestionDataSet(){
		}
	}
}
