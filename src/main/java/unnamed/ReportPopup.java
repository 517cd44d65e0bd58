/*
 * Presents a full-screen report popup that lists report reasons as buttons and files the chosen
 * one. The constructor stores the target ids and the reason list, inflates the view, and builds
 * one button per valid reason. Depending on the report type, it starts either on a single report
 * button or on the reason list. A chosen reason either opens a text input screen or sends a
 * request whose result is shown as a toast, and dismissing cancels any request still held.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.report.ReportInputActivity;
import com.yixia.xiaokaxiu.model.ReportTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportPopup extends PopupWindow implements View.OnClickListener{
	
	private Context context;
	private LinearLayout reportLayout,typeLayout;
	private Button reportButton,cancelButton;
	private View contentView;
	
	private List<ReportTypeModel> reportTypes = new ArrayList<ReportTypeModel>();

	private String reportType,contentId,memberId;
	
	/**
	 * Holds the latest request so dismiss can cancel it; it is replaced on each submission that
	 * does not open the input screen.
	 */
	private ReportRequest reportTask;
	
	public ReportPopup(Context context,List<ReportTypeModel> reportTypes,String reportType,String contentId,String memberId) {
		this.context = context;
		this.reportTypes = reportTypes;
		this.reportType = reportType;
		this.contentId = contentId;
		this.memberId = memberId;
		initView();
		bindListeners();
	}
	
	private void initView(){
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_report_view, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.popupAnimation);
		reportLayout = (LinearLayout) contentView.findViewById(R.id.report_pop_view);
		reportButton = (Button) contentView.findViewById(R.id.pop_report_btn);
		cancelButton = (Button) contentView.findViewById(R.id.pop_cancle_report_btn);
		typeLayout = (LinearLayout) contentView.findViewById(R.id.report_type_lay);
		bindReportTypes();
	}
	
	private void bindReportTypes(){
		if(reportTypes != null && reportTypes.size() != 0){
			// Type "1" starts on the single report button, which reveals the reasons after a login
			// check; any other type shows the reasons at once.
			if(!this.reportType.equals("1")){
				reportButton.setVisibility(View.GONE);
				typeLayout.setVisibility(View.VISIBLE);
			}else{
				reportButton.setVisibility(View.VISIBLE);
				typeLayout.setVisibility(View.GONE);
			}
			// Children of typeLayout are reused by index, so rebinding overwrites existing buttons
			// and inflates only the missing ones. Entries that are null or lack a label or id are
			// skipped.
			for (int i = 0; i < reportTypes.size(); i++) {
				if(reportTypes.get(i) != null && !CommonStringUtils.isEmpty(reportTypes.get(i).getZh()) && !CommonStringUtils.isEmpty(reportTypes.get(i).getId())){
					View typeItem;
					if(typeLayout.getChildAt(i) != null){
						typeItem = typeLayout.getChildAt(i);
					}else{
						typeItem = LayoutInflater.from(context).inflate(R.layout.item_report_type, null);
						typeLayout.addView(typeItem);
					}
					final ReportTypeModel model = reportTypes.get(i);
					Button typeBtn = (Button) typeItem.findViewById(R.id.pop_report_type_btn);
					typeBtn.setText(model.getZh());
					typeBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							submitReport(model);
						}
					});;
				}
			}
		}else{
			// With no reasons there is nothing to offer, so the popup closes.
			dismiss();
		}
	}
	
	public void showReportButton(){
		if(reportTypes == null || reportTypes.size() == 0){
			dismiss();
		}else{
			if(typeLayout != null && reportButton != null){
				reportButton.setVisibility(View.VISIBLE);
				typeLayout.setVisibility(View.GONE);
			}
		}
	}

	private void submitReport(ReportTypeModel model){
		// Reason id "3" hands off to ReportInputActivity with the same target data instead of
		// sending a request from here.
		if(CommonStringUtils.isNotEmpty(model.getId()) && model.getId().equals("3")){
			Intent intent = new Intent(context, ReportInputActivity.class);
			intent.putExtra("reportModel", model);
			intent.putExtra("reportContentId", contentId);
			intent.putExtra("reportType", reportType);
			intent.putExtra("memberId", memberId);
			context.startActivity(intent);
			dismiss();
		}else{
			reportTask = new ReportRequest();
			Map<String, String> params = new HashMap<String, String>();
			params.put("content",contentId);
			params.put("rctype",reportType);
			params.put("rtype",model.getId());
			params.put("to",memberId);
			// Any result closes the popup first. When isStorageMode is true, a toast with the
			// success image is shown; when storageMode is 404, a toast with the already-reported
			// image; otherwise a plain failure toast.
			reportTask.send(new HttpRequest.ResponseListener() {
				
				@Override
				public void onRequestResult(HttpRequest request,
						RequestState response) {
					dismiss();
					if(response.isStorageMode()){
						IconToastUtil.showToast(context,"举报成功",R.drawable.report_success_img);
					}else if(response.storageMode == 404){
						IconToastUtil.showToast(context,"已经举报过该内容了哦",R.drawable.report_already_img);
					}else{
						DarkToastUtil.showToast(context,"举报失败");
					}
				}
				
				@Override
				public void onRequestDone(HttpRequest request) {
					
				}
			}, params).execute();
		}
	}

	private void bindListeners() {
		reportLayout.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_pop_view://点背景
			dismiss();
			break;
		case R.id.pop_report_btn://点击举报按钮
			Application instance = (Application) Application.getInstance();
			if (instance != null) {
				// The reason list is revealed only when checkLogin passes; the empty-list check
				// below runs either way.
				boolean check = instance.checkLogin(context, 0);
				if (check) {
					reportButton.setVisibility(View.GONE);
					typeLayout.setVisibility(View.VISIBLE);
				}
			}
			if(reportTypes == null || reportTypes.size() == 0){
				dismiss();
			}
			break;
		case R.id.pop_cancle_report_btn://点击取消按钮
			// Restores the starting layout before closing, so the next showing begins on the
			// report button.
			reportButton.setVisibility(View.VISIBLE);
			typeLayout.setVisibility(View.GONE);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the window is closed, so any request still held is cancelled as well.
		if(reportTask != null){
			reportTask.cancelRequest();
		}
	}
}
