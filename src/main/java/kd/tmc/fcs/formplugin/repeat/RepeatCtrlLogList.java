/*
 * Opens the bill a log row points to when its source or destination bill id hyperlink is clicked,
 * using the bill type number and id stored on the log record, in view mode in a new main tab.
 */
package kd.tmc.fcs.formplugin.repeat;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class RepeatCtrlLogList extends AbstractListPlugin {
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        BillList billList = this.getView().getControl("billlistap");
        // The focused row's primary key is cast to Long and used to reload the log's bill type
        // numbers and bill ids.
        Long id = (Long) billList.getFocusRowPkId();
        String entityName = billList.getEntityId();
        DynamicObject log = QueryServiceHelper.queryOne(entityName, "sourcebilltype.number,sourcebillid,destbilltype.number,destbillid", new QFilter[]{new QFilter("id", "=", id)});
        switch(fieldName) {
            case "sourcebillid":
                // Cancelling stops the list's default hyperlink handling, so only the referenced
                // bill opens; clicks on other fields are left alone.
                args.setCancel(true);
                String sourceBillType = log.getString("sourcebilltype.number");
                Object sourceBillId = log.get(fieldName);
                showBill(sourceBillId, sourceBillType);
                break;
            case "destbillid":
                args.setCancel(true);
                String destBillType = log.getString("destbilltype.number");
                long destBillId = log.getLong(fieldName);
                showBill(destBillId, destBillType);
                break;
        }

    }

    /**
     * The bill type number serves as the form id, and the bill opens read-only in a new main-page
     * tab.
     */
    private void showBill(Object billId, String billType) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(billType);
        showParameter.setPkId(billId);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParameter);
    }

}
