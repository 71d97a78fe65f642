/*
 * Sets up a real-time risk screening run and hands a summary back to the page that opened it. On
 * creation the dates default to the current month, and the datatype combo is filled from enabled
 * fcs_riskscreening records, while a page-cache map from record id to "number#name" of its bill
 * entity is shared with the later handlers. Clicking datarange opens that entity's list, filtered
 * by the chosen orgs and dates when a field map exists, and the picked rows come back as display
 * text plus a JSON id list. A successful confirm passes pageId into the operation, returns dates,
 * type, ids, start time and an org caption to the parent, then closes.
 */
package kd.tmc.fcs.formplugin.risk;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.tmc.fbp.common.enums.BaseEnableEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fcs.common.helper.ErrorFieldMapHelper;

/**
 * 风险实时筛选
 */
public class RealScreeningPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    /**
     * Wires two inputs: the org base-data field gets this plugin as its F7 filter hook, and clicks
     * on datarange are routed to click().
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // 监听组织字段F7选择事件
        BasedataEdit org = this.getControl("org");
        org.addBeforeF7SelectListener(this);

        // 数据范围字段点击事件
        this.addClickListeners("datarange");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // 初始化默认开始结束时间
        Date currentDate = DateUtils.getCurrentDate();
        // First and last day of the current month, written without the data-changed path so the
        // defaults do not run through propertyChanged.
        TmcViewInputHelper.setValWithoutDataChanged(this.getModel(), "startdate", DateUtils.getMinMonthDate(currentDate));
        TmcViewInputHelper.setValWithoutDataChanged(this.getModel(), "enddate", DateUtils.getMaxMonthDate(currentDate));

        // 获取启用状态的风险筛选数据
        QFilter qFilter = new QFilter("enable", QCP.equals, BaseEnableEnum.ENABLE.getValue());
        // Returns the enabled screening records keyed by id, loading only id and the referenced
        // bill entity.
        Map<Object, DynamicObject> riskScreenData = TmcDataServiceHelper.loadFromCache(
                "fcs_riskscreening",
                "id,billentity",
                qFilter.toArray()
        );

        // 设置筛选数据类型选择
        ComboEdit dataTypeComboEdit = this.getControl("datatype");
        List<ComboItem> dataTypeComboItemList = new ArrayList<>(10);
        Map<String, String> cache = new HashMap<>(16);
        for (DynamicObject value : riskScreenData.values()) {
            DynamicObject billEntity = value.getDynamicObject("billentity");
            LocaleString displayName = new LocaleString(billEntity.getString("name"));
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(displayName);
            String riskId = String.valueOf(value.get("id"));
            comboItem.setValue(riskId);
            dataTypeComboItemList.add(comboItem);
            // Example: record id 1001 whose bill entity has number N and name M is stored as
            // "N#M"; showBillForm splits out index 0 to open the list, and afterDoOperation takes
            // index 1 as the caption.
            cache.put(riskId, billEntity.getString("number") + "#" + billEntity.getString("name"));
        }
        // The page cache keeps this mapping across later requests of the same page, because the
        // combo holds only the record id.
        this.getPageCache().put(cache);
        // Each combo value is the screening record id as a string, and that is what datatype later
        // returns.
        dataTypeComboEdit.setComboItems(dataTypeComboItemList);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);

        String fieldName = e.getProperty().getName();
        // 监听组织、开始结束时间和筛选类型字段，若字段值变化则清空数据筛选字段值
        if ("org".equals(fieldName) || "startdate".equals(fieldName) || "enddate".equals(fieldName) || "datatype".equals(fieldName)) {
            // The picked records depend on org, dates and type, so any change to these drops the
            // previous datarange text and the ids kept in billid_tag.
            TmcViewInputHelper.setValWithoutDataChanged(this.getModel(), "datarange", null);
            TmcViewInputHelper.setValWithoutDataChanged(this.getModel(), "billid_tag", null);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Only the org field is filtered; F7 lookups on other fields pass through unchanged.
        String property = evt.getProperty().getName();
        // 过滤用户有权限的多个组织
        if ("org".equals(property)) {
            ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
            ListFilterParameter filterParam = showParameter.getListFilterParameter();
            List<QFilter> qFilters = filterParam.getQFilters();
            String appId = this.getView().getFormShowParameter().getAppId();
            // Authorized org ids for the current user, the app of this page and the
            // fcs_risktrade_platform entity under the given permission item.
            List<Long> authOrgIds = TmcOrgDataHelper.getAuthorizedBankOrgId(RequestContext.get().getCurrUserId(), appId, "fcs_risktrade_platform", "47150e89000000ac");
            QFilter orgFilter = new QFilter("id", QCP.in, authOrgIds);
            // Appended to the lookup's existing filters, so the platform's own conditions still
            // apply.
            qFilters.add(orgFilter);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        Control control = (Control) evt.getSource();
        // The list opens only when datatype passes checkMustInput, because the entity to show is
        // derived from the selected type.
        if ("datarange".equals(control.getKey()) && TmcViewInputHelper.checkMustInput(this.getView(), this.getModel(), false, "datatype")) {
            // 弹出数据类型对应的单据列表
            this.showBillForm();
        }
    }

    /**
     * 获取单据体数据，弹出单据页面
     */
    private void showBillForm() {
        String dataType = (String)this.getModel().getValue("datatype");
        // 根据数据类型从pagecache中获取单据实体编码
        String entity = this.getPageCache().get(dataType).split("#")[0];
        // The field map for this source entity tells which of its fields stand for company and
        // business date; if none is found, the list opens without extra filters.
        DynamicObject errorFieldMap = ErrorFieldMapHelper.getErrorFieldMapBySrcEntity(entity);

        // 打开目标实体单据列表
        ListShowParameter showParameter = ShowFormHelper.createShowListForm(entity, true);
        if (EmptyUtil.isNoEmpty(errorFieldMap)) {
            List<QFilter> qFilters = new ArrayList<>();
            DynamicObjectCollection entrys = errorFieldMap.getDynamicObjectCollection("entry");
            // 按所选组织过滤
            String companyField = ErrorFieldMapHelper.querySrcFieldPropByDestField(entrys, "company");
            if (companyField != null) {
                DynamicObjectCollection org = (DynamicObjectCollection)getModel().getValue("org");
                // The org field is multi-valued; each row's fbasedataid holds one selected org,
                // and an empty selection adds no org restriction.
                if (EmptyUtil.isNoEmpty(org)) {
                    List<Long> orgIds = org.stream().map(s -> s.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
                    qFilters.add(new QFilter(companyField, QCP.in, orgIds));
                }
            }


            String bizDateField = ErrorFieldMapHelper.querySrcFieldPropByDestField(entrys, "bizdate");
            if (bizDateField != null) {
                // 开始结束时间过滤
                Date startDate = (Date) this.getModel().getValue("startdate");
                Date endDate = (Date) this.getModel().getValue("enddate");
                // Both bounds are inclusive: records dated from startdate up to and including
                // enddate are listed.
                QFilter dateQfilter = new QFilter(bizDateField, QCP.large_equals, startDate);
                dateQfilter.and(bizDateField, QCP.less_equals, endDate);
                qFilters.add(dateQfilter);
            }

            // Replaces the list's filter list with the conditions built here, which may be empty.
            showParameter.getListFilterParameter().setQFilters(qFilters);
        }

        // The action id "datarange" routes the chosen rows back into closedCallBack.
        showParameter.setCloseCallBack(new CloseCallBack(this, "datarange"));
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // Matched with contains, so any action id holding "datarange" is handled; an empty or
        // cancelled selection leaves the fields as they were.
        if (actionId.contains("datarange")) {
            ListSelectedRowCollection rows = (ListSelectedRowCollection)e.getReturnData();
            if (EmptyUtil.isNoEmpty(rows)) {
                // The first row decides the display form for all rows: with bill numbers A, B, C
                // the field shows "A;B;C", without them primary keys 11 and 12 show as "11;12".
                String firstBillNo = rows.get(0).getBillNo();
                if (firstBillNo == null) {
                    // 回填的是ID
                    String idNos = rows.stream().map(s -> String.valueOf(s.getPrimaryKeyValue())).collect(Collectors.joining(";"));
                    this.getModel().setValue("datarange", idNos);
                } else {
                    // 回填的是单据编号
                    String billNos = rows.stream().map(ListSelectedRow::getBillNo).collect(Collectors.joining(";"));
                    this.getModel().setValue("datarange", billNos);
                }
                // billid_tag存储获取到单据的ID，按照json方式存储
                List<Object> pkIds = rows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
                // Whatever the display form, billid_tag stores the primary keys as a JSON array
                // such as [11,12]; neither field is watched in propertyChanged, so this write
                // clears nothing.
                this.getModel().setValue("billid_tag", SerializationUtils.toJsonString(pkIds));
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        if ("confirm".equals(operateKey)) {
            OperateOption option = op.getOption();
            // The pageId given by the opener is copied into the operation option so the confirm
            // operation can read it as a variable.
            String pageId = (String) this.getView().getFormShowParameter().getCustomParam("pageId");
            option.setVariableValue("pageId", pageId);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        // Runs only after confirm succeeded; a failed or missing result keeps the page open.
        if ("confirm".equals(opKey) && args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            String dataType = (String)this.getModel().getValue("datatype");
            // entity为前端显示的筛选类型名称
            String entity = this.getPageCache().get(dataType).split("#")[1];

            Date startDate = (Date) this.getModel().getValue("startdate");
            Date endDate = (Date) this.getModel().getValue("enddate");
            String billIdStr = (String)this.getModel().getValue("billid_tag");
            Map<String, String> returnMap = new HashMap<>(16);
            // 类型中文名称
            returnMap.put("datatype", entity);
            returnMap.put("startdate", DateUtils.formatString(startDate, "yyyy-MM-dd"));
            returnMap.put("enddate", DateUtils.formatString(endDate, "yyyy-MM-dd"));
            // 源单据ID
            returnMap.put("billIdStr", billIdStr);
            // 风险类型ID
            returnMap.put("datatypeid", dataType);
            // 设置任务开始时间
            long startTime = System.currentTimeMillis();
            // Wall-clock start in epoch milliseconds, returned as a decimal string.
            returnMap.put("startTime", String.valueOf(startTime));

            // 组织显示信息：若没选择组织显示根组织+等
            DynamicObjectCollection org = (DynamicObjectCollection)this.getModel().getValue("org");
            String orgInfo;
            // One org gives its name, e.g. "East"; two or more give "East等"; no org gives the root
            // org name plus 等, and the result is then wrapped by the "%s组织" template.
            if (EmptyUtil.isNoEmpty(org)) {
                orgInfo = org.get(0).getDynamicObject("fbasedataid").getString("name");
                if (org.size() > 1) {
                    orgInfo = ResManager.loadKDString("%s等", "RealScreeningPlugin_0",
                            "tmc-fcs-formplugin", new Object[]{orgInfo});
                }
            } else {
                long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
                DynamicObject rootOrg = TmcOrgDataHelper.getOrgById(rootOrgId);
                orgInfo = ResManager.loadKDString("%s等", "RealScreeningPlugin_0",
                        "tmc-fcs-formplugin", new Object[]{rootOrg.get("name")});
            }
            returnMap.put("orgInfo", ResManager.loadKDString("%s组织", "RealScreeningPlugin_1",
                    "tmc-fcs-formplugin", new Object[]{orgInfo}));
            // 返回参数到父页面
            this.getView().returnDataToParent(returnMap);
            // 关闭当前页面
            this.getView().close();
        }
    }

}
