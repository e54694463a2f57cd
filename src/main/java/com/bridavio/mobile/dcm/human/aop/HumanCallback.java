package com.bridavio.mobile.dcm.human.aop;

import android.app.ProgressDialog;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.bridavio.mobile.dcm.human.adapter.TypeListItem;
import com.bridavio.mobile.dcm.human.model.HumanMark;

import java.util.List;
import java.util.Map;

/**
 * The handlers cast their Context to this interface, so the Activity that creates them must
 * implement it to receive results.
 */
public interface HumanCallback {
	
	/**
	 * 人员机构、人员
	 * @param textIdMap 组织机构人员集合
	 * @param orgLs 机构集合
	 */
	public void getHumanOrgAndHumanLs(Map<String, List<TypeListItem>> textIdMap, List<String> orgLs);
	
	/**
	 * 人员绘制完成之后的回调方法
	 * @param hmList 人员集合
	 * @param bDescriptorLs 图标集合
	 */
	public void drawOver(List<HumanMark> hmList, List<BitmapDescriptor> bDescriptorLs);
	
	/**
	 * 人员机构
	 * @param idList 机构Id，以逗号分隔
	 * @param progressDialog 进度框
	 */
	public void getOrgLs(String idList,ProgressDialog progressDialog);
}
