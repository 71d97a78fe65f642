/*
 * Edits a list of amount-field rules, where each row of "entryentity" holds an amount field key,
 * its display name and a calculation rule. On new data it rebuilds the rows from the JSON in
 * custom param "calamtrule", using keys FN, F and CR. Clicking "amtfield" opens a modal picker of
 * decimal fields for the entity in custom param "entity", and the picker's reply fills the focused
 * row. After a successful "ok" it checks the rows and returns JSON of the same shape to the
 * parent, so reopening restores them. Custom param "rule" set to "Head" limits the picker to
 * header fields and allows a set with no entry field.
 */
package kd.tmc.fcs.formplugin.repeat;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 金额采集字段校验规则校验
 */
public class CalAmtRuleEdit extends AbstractFormPlugin {
	
	@Override
	public void registerListener(EventObject e) {
		// Only "amtfield" gets a click listener, so click() only has to route that key to the
		// field picker.
		this.addClickListeners(new String[]{"amtfield"});
	}
	
	@Override
	public void click(EventObject evt) {
		Control source = (Control)evt.getSource();
		String proKey = source.getKey();

		if("amtfield".equals(proKey)) {
			FormShowParameter formShowParameter = this.getView().getFormShowParameter();
			String entity = (String)formShowParameter.getCustomParams().get("entity");
			// proKey becomes the close-callback action id, which is how closedCallBack recognises
			// the picker's reply.
			showSelectFieldForm(entity, proKey);
		} 
	}
	
	@Override
	public void afterCreateNewData(EventObject e) {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		String calamtrule = (String)customParams.get("calamtrule");
		if (EmptyUtil.isNoEmpty(calamtrule)) {
			// Expected as a JSON array of maps, e.g.
			// [{"FN":"Amount","F":"entryentity.amount","CR":"..."}], with row i taken from element
			// i.
			List<Map<String, String>> calAmtRule = SerializationUtils.fromJsonString(calamtrule, List.class);
			DynamicObjectCollection matchEntity = getModel().getEntryEntity("entryentity");
			for(int i = 0; i < calAmtRule.size(); i++) {
				// A row is only added when the JSON has more items than the entry already has;
				// existing rows are overwritten by index, and extra existing rows past the JSON
				// length are kept.
				if(i >= matchEntity.size()) {
					matchEntity.addNew();
				}
				getModel().setValue("amtfieldname", calAmtRule.get(i).get("FN"), i);
				getModel().setValue("amtfield", calAmtRule.get(i).get("F"), i);
				getModel().setValue("calrule", calAmtRule.get(i).get("CR"), i);
			}
		}
		
	}


	// 保存校验
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		if ("ok".equals(args.getOperateKey()) && args.getOperationResult().isSuccess()) {
			DynamicObjectCollection col = this.getModel().getEntryEntity("entryentity");
			// With fewer than two rows the tip is shown and nothing is returned, so the form stays
			// open for editing.
			if (col.size() < 2) {
				this.getView().showTipNotification(ResManager.loadKDString("请维护多个金额采集字段。", "CalAmtRuleEdit_0", "tmc-fcs-formplugin", new Object[0]));
				return;
			}
			String entryTag = "";
			List<Map<String, String>> result = new ArrayList<>(col.size());
			for(DynamicObject entry : col) {
				Map<String, String> row = new HashMap<String, String>();
				String amtField = entry.getString("amtfield");
				// Entry fields come from the picker prefixed with their entry key, so a dot after
				// position 0 marks one; "entryentity.amount" gives prefix "entryentity", while a
				// key with no dot counts as a header field.
				if(amtField.indexOf('.') > 0) {
					String tempEntry = amtField.substring(0, amtField.indexOf('.'));
					// The first entry prefix seen becomes the reference, and every later entry
					// field must share it; mixing two entries stops the return.
					if(EmptyUtil.isEmpty(entryTag)) {
						entryTag = tempEntry;
					} else if(!entryTag.equals(tempEntry)) {
						this.getView().showTipNotification(ResManager.loadKDString("选择的分录字段请维护为同一个分录的字段。", "CalAmtRuleEdit_1", "tmc-fcs-formplugin", new Object[0]));
						return;
					}
				}
				row.put("FN", entry.getString("amtfieldname"));
				row.put("F", amtField);
				row.put("CR", entry.getString("calrule"));
				result.add(row);
			}
			// When no entry field was chosen, the set is only accepted for the "Head" rule.
			if(EmptyUtil.isEmpty(entryTag)) {
				FormShowParameter formShowParameter = this.getView().getFormShowParameter();
				Map<String, Object> customParams = formShowParameter.getCustomParams();
				String rule = (String)customParams.get("rule");
				if(!"Head".equals(rule)) {
					this.getView().showTipNotification(ResManager.loadKDString("当前需维护至少一个分录字段。", "CalAmtRuleEdit_2", "tmc-fcs-formplugin", new Object[0]));
					return;
				}
			}
			// 返回父页面
			this.getView().returnDataToParent(SerializationUtils.toJsonString(result));
			this.getView().close();
		}
	}
	
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String sourceFldKey = closedCallBackEvent.getActionId();
		String returnData = (String)closedCallBackEvent.getReturnData();
		if("amtfield".equals(sourceFldKey) && EmptyUtil.isNoEmpty(returnData)) {
			// The picked field goes to whichever entry row has focus when the picker closes.
			int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
			// The reply is expected as at least two comma-separated parts: the field key, then its
			// display name.
			String[] returnDatas = returnData.split(",");
			this.getModel().setValue("amtfield", returnDatas[0], rowIndex);
			this.getModel().setValue("amtfieldname", returnDatas[1], rowIndex);
		}
	}

	/** 弹出选择字段窗口
	 */
	private void showSelectFieldForm(String entityNumber, String sourceCtrlKey) {
		MainEntityType sourceMainType = EntityMetadataCache.getDataEntityType(entityNumber);
		PropTreeBuildOption option = new PropTreeBuildOption();
		// Only decimal properties are listed, so only amount-type fields can be picked.
		option.addMatchedClassTypes(DecimalProp.class);
		option.setCurrentEntity(entityNumber);
		option.setIncludeBDPropPK(false);
		// Prefixing entry fields with their entry key produces the "entry.field" keys that the
		// save check splits on the dot.
		option.setIncludeEntryEntityAsKeyPrefix(true);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		String rule = (String)customParams.get("rule");
		if("Head".equals(rule)) {
			// For "Head" the child entities are left out of the tree, so only header fields can be
			// picked.
			option.setIncludeChildEntity(false);
		}
		TreeNode treeNode = FormTreeBuilder.buildDynamicPropertyTree(sourceMainType, option);
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("tmc_selectfield");
		String nodesJson = SerializationUtils.toJsonString(treeNode);
		showParameter.getCustomParams().put("treenodes", nodesJson);
		// The action id is the source control key, which closedCallBack compares with "amtfield".
		showParameter.setCloseCallBack(new CloseCallBack(this, sourceCtrlKey));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		this.getView().showForm(showParameter);
	}

}
