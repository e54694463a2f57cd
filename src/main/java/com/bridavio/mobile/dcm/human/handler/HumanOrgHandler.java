/*
 * Parses a JSON array of organizations from a Message, joins their ids into one comma-separated
 * string and passes it, with the progress dialog, to the context's HumanCallback.getOrgLs. The
 * dialog is dismissed only on a null message, on "[]" or on a JSON error. On success it stays open
 * and is handed to the callback.
 */
package com.bridavio.mobile.dcm.human.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.human.aop.HumanCallback;
import com.bridavio.mobile.dcm.human.model.HumanMark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构列表处理器
 */
public class HumanOrgHandler extends Handler {
	
	/** 上下文对象*/
	private Context context;
	
	/** 加载进度框 */
	private ProgressDialog progressDialog;
	
	/** 机构集合 */
	private List<HumanMark> vmList;

	public HumanOrgHandler(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		
		init();
	}

	private void init() {
		this.vmList = new ArrayList<HumanMark>();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (progressDialog.isShowing()) {
			Object typeObj = msg.obj;
			if (typeObj == null) {
				Toast.makeText(context, "服务器连接失败，请联系管理员。", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
				
			else if(typeObj.equals("[]")) {
				Toast.makeText(context, "没有查询到数据！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
				
			else {
				
				try {
					// vmList is a field reused across messages. Clearing it first keeps earlier
					// organizations out of this id string.
					this.vmList.clear();
					JSONArray jsonArr = new JSONArray(typeObj.toString());
					
					//根据返回值循环解析机构
					for (int i = 0; i < jsonArr.length(); i++) {						
						JSONObject jObject = jsonArr.getJSONObject(i);
						HumanMark vm = new HumanMark();
						
						String id = jObject.getString("organizationId");
						String name = jObject.getString("name");
						String parentId = jObject.getString("parentId");
						
						vm.setOrganizationId(id);
						vm.setOrganizationName(name);
						vm.setOrganizationParentId(parentId);
						
						vmList.add(vm);
					}
					
					// Ids are joined in response order with a comma between each pair and none at
					// the end. For example, ids 3, 7 and 9 give "3,7,9", and a single id gives
					// just that id.
					String idList = "";
					for (int i = 0; i < vmList.size(); i++) {
						idList += vmList.get(i).getOrganizationId();
						if(i != vmList.size() - 1){
							idList += ",";
						}
					}
					
					// 回调getOrgLs方法
					HumanCallback callback = (HumanCallback) context;
					callback.getOrgLs(idList, progressDialog);
				} catch (JSONException e) {
					Toast.makeText(context, "从服务器获取部门数据出错！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		}
	}

	
}
