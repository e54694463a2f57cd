/*
 * Declares the callback that receives the root node of a built person tree.
 */
package com.bridavio.mobile.dcm.human.aop;

import com.bridavio.mobile.dcm.human.model.HumanNode;

public interface HumanCallbackRizhao {
	/**
	 * 人员树构建完成之后的回调方法
	 * @param node 根节点
	 */
	public void getNodes(HumanNode node);
}
