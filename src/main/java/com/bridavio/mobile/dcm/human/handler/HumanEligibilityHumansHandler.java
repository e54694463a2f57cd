/*
 * Turns a JSON array of people (id, name, orgName) from a Message into either an organization tree
 * or per-organization lists, and hands the result to the hosting context. One branch reads
 * "manConf.txt" from assets and builds a fixed tree with getNode. It then marks the matching
 * organization and person nodes visible through populateNodeParent and populateNodeLeaf, and calls
 * HumanCallbackRizhao.getNodes. The other branch groups people by orgName, in first-seen order,
 * into TypeListItem lists and calls HumanCallback.getHumanOrgAndHumanLs. Messages are handled only
 * while the progress dialog is showing, and each handled one dismisses it.
 */
package com.bridavio.mobile.dcm.human.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.human.adapter.TypeListItem;
import com.bridavio.mobile.dcm.human.aop.HumanCallback;
import com.bridavio.mobile.dcm.human.aop.HumanCallbackRizhao;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.dcm.human.model.HumanNode;
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理发回的人员
 */
public class HumanEligibilityHumansHandler extends Handler {
	
	// 加载进度框
	private ProgressDialog progressDialog;
	// 上下文对象
	private Context context;

	public HumanEligibilityHumansHandler(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		
		init();
	}
	
	private void init() {
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);		
		if (progressDialog.isShowing()) {
			Object obj = msg.obj;
			if (obj == null) {
				Toast.makeText(context, "获取符合条件人员时连接服务器失败！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}
				
			else if(obj.equals("[]")) {
				Toast.makeText(context, "没有数据！", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}
				
			else {
				
				try {
					
					// 按配置文件构建人员树
					if (PackageName.getInstance().isTargetPackage(context, "")) {
						// Config lines go into a 50-slot array, so a 51st line throws
						// ArrayIndexOutOfBoundsException, which the catch below reports. Unused
						// slots stay null, and getNode skips them.
						String result[] = new String[50];
						
						// 逐行读取assets中的人员树配置
						InputStream is = context.getAssets().open("manConf.txt");
						InputStreamReader read = new InputStreamReader(is, "UTF-8");
						BufferedReader bufferedReader = new BufferedReader(read);
						String lineTxt = null;
						int i = 0 ;
						while((lineTxt = bufferedReader.readLine()) != null){
							result[i] = lineTxt;
							i++;
						}
						bufferedReader.close();
						
						HumanNode root = getNode(result);
						
						JSONArray jsonArray = new JSONArray(obj.toString());
						for (int j = 0; j < jsonArray.length(); j++) {
							//依次解析所有JSON对象
							JSONObject info = jsonArray.getJSONObject(j);
							String id = info.getString("id");
							String name = info.getString("name");
							String orgName = info.getString("orgName");
							
							// The tree is built before the loop, so each person can only reveal
							// nodes already in it. Their organization node is made visible, then
							// the node named after them becomes visible and takes their id as its
							// value. Names or organizations missing from the config leave the tree
							// unchanged.
							populateNodeParent(root, orgName);
							populateNodeLeaf(root, name, id);
						}
						
						// 回调getNodes方法
						HumanCallbackRizhao callback = (HumanCallbackRizhao) context;
						// The context must implement HumanCallbackRizhao, or the cast throws and
						// the catch reports it as a data error.
						callback.getNodes(root);
					} else {
						// 机构集合
						List<String> orgList = new ArrayList<String>();
						// 该机构下的人员集合
						Map<String, List<HumanMark>> vmkMap = new HashMap<String, List<HumanMark>>();
						
						JSONArray jsonArray = new JSONArray(obj.toString());
						// 机构人员集合
						Map<String, List<TypeListItem>> textIdMap = new HashMap<String, List<TypeListItem>>();
						for (int i = 0; i < jsonArray.length(); i++) {
							//依次解析所有JSON对象
							JSONObject info = jsonArray.getJSONObject(i);
							
							HumanMark vmk = new HumanMark();
							
							String id = info.getString("id");
							String name = info.getString("name");
							String orgName = info.getString("orgName");
							String imei = info.getString("imei");
							
							vmk.setHumanID(id);
							vmk.setHumanName(name);
							vmk.setOrganizationName(orgName);
							vmk.setGpsNum(imei);
							
							// The first time an orgName appears, it is recorded in orgList with a
							// new list, and later people append to that list. For example, orgs A,
							// B, A give orgList [A, B], with A holding two people.
							if(!orgList.contains(orgName)) {
								orgList.add(orgName); //机构
								List<HumanMark> cvmList = new ArrayList<HumanMark>();
								cvmList.add(vmk);
								vmkMap.put(orgName, cvmList);
							}
							else 
								vmkMap.get(orgName).add(vmk);
						}
						
						// vmkMap is a HashMap, so orgList alone carries the order. Each person
						// becomes a TypeListItem built from id, name and imei, with false as the
						// last argument.
						for (String orgNames : orgList) {
							List<TypeListItem> idTypeList = new ArrayList<TypeListItem>();
							for (HumanMark vm : vmkMap.get(orgNames)) {
								TypeListItem item = new TypeListItem(vm.getHumanID(), vm.getHumanName(), vm.getGpsNum(), false);
								idTypeList.add(item);
							}
							textIdMap.put(orgNames, idTypeList);
						}
						
						// 回调getHumanOrgAndHumanLs方法
						HumanCallback callback = (HumanCallback) context;
						// The context must implement HumanCallback, which receives the grouped map
						// together with the ordered organization names.
						callback.getHumanOrgAndHumanLs(textIdMap, orgList);
					}
				} catch (Exception e) {
					// A parse error is toasted; the dialog still closes in finally.
					Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * 获得树节点
	 * @param nodeStr
	 * @return
	 */
	private HumanNode getNode(String[] nodeStr) {
		
		// Builds a three-level tree from "key:value" lines. "root" names the root. Each
		// "children1" line adds a group under the root: its first comma item is the group and the
		// rest are its leaves. Each "children2" line adds a group the same way under the most
		// recent children1 group, so it needs an earlier children1 line. Example:
		// "children1:A,x,y" gives group A with leaves x and y.
		String root = "";
		String children1 = "";
		String children2 = "";
		
		HumanNode node = null;
		HumanNode node1 = new HumanNode();
		
		for(int j = 0; j < nodeStr.length; j++) {
			if(nodeStr[j] == null) {
				continue;
			}
			
			// Only the text between the first and second colon is used as the value. Lines without
			// a value are skipped.
			String[] strings = nodeStr[j].split(":");
			
			if(strings.length > 0) {
				String key = strings[0];
				String value = "";
				
				if(strings.length > 1) {
					value = strings[1];
				} else {
					continue;
				}
				
				if(key.equals("root")) { //根节点
					root = value;
					node1.setText(root);
					// The root and group nodes get value "0" and leaves get "1". populateNodeLeaf
					// later replaces a matching leaf's value with the person's id.
					node1.setValue("0");
					node1.setVisibility(true);
					System.out.println(root + "");
				}
				
				if(key.equals("children1")) {
					children1 = value;
					String[] children1s = children1.split(",");
					if(children1s.length > 0) {
						node = new HumanNode();
						node.setText(children1s[0]);
						node.setValue("0");
						node.setParent(node1);
						System.out.println(children1s[0] + "");
						if(children1s.length > 1) {
							for(int i = 1; i < children1s.length; i++) {				
								HumanNode mNode = new HumanNode();
								mNode.setText(children1s[i]);
								mNode.setValue("1");
								mNode.setParent(node);
								node.addChild(mNode);
								System.out.println(children1s[i] + "");
							}
						}
						node1.addChild(node); //添加子节点
					}
				}
				
				if(key.equals("children2")) {
					children2 = value;
					String[] children2s = children2.split(",");
					if(children2s.length > 0) {
						HumanNode mNode2 = new HumanNode();
						mNode2.setText(children2s[0]);
						mNode2.setValue("0");
						mNode2.setParent(node);
						System.out.println(children2s[0] + "");
						if(children2s.length > 1) {
							for(int i = 1; i < children2s.length; i++) {				
								HumanNode mNode = new HumanNode();
								mNode.setText(children2s[i]);
								mNode.setValue("1");
								mNode.setParent(mNode2);
								mNode2.addChild(mNode);
								System.out.println(children2s[i] + "");
							}
						}
						node.addChild(mNode2); //添加子节点
					}
				}
			}
		}
		
		return node1;
	}
	
	/**
	 * 先序遍历，寻找父节点显示
	 * @param root
	 * @param org
	 * @return
	 */
	private boolean populateNodeParent(HumanNode root, String org) {
		boolean result = false;
		
		// 如果找到了就返回
		if (root.getText().equals(org)) {
			result = true;
			root.setVisibility(true);
			
			return result;
		}
		
		List<HumanNode> children = root.getChildren();
		for (int i = 0; i < children.size(); i++) {
			HumanNode child = children.get(i);
			
			populateNodeParent(child, org);
		}
		
		return false;
	}
	
	/**
	 * 先序遍历，寻找叶节点显示
	 * @param root
	 * @param name
	 * @param value
	 */
	private void populateNodeLeaf(HumanNode root, String name, String value) {
		
		// 如果找到了就返回
		if (root.getText().equals(name)) {
			root.setVisibility(true);
			root.setValue(value);
			
			return;
		}
		
		// The search goes on through the other branches, so every node with this name becomes
		// visible and takes the same id.
		List<HumanNode> children = root.getChildren();
		for (int i = 0; i < children.size(); i++) {
			HumanNode child = children.get(i);
			
			populateNodeLeaf(child, name, value);
		}
		
		return;
	}
}
