/*
 * Tests fcs_riskprogress, which shows a risk analysis as wizard steps with a title label, an
 * elapsed-time label and a progress bar. It opens either from an auto start or from a click on a
 * task that it looks up by taskId in the schedule service. A task whose data holds status 1 counts
 * as finished. Each bar tick moves to the step that matches the time elapsed since the startTime
 * parameter.
 */
package kd.tmc.fcs.formplugin.risk;

import static kd.tmc.fcs.formplugin.FormTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import kd.bos.form.FormView;
import kd.bos.form.container.Wizard;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class RiskRealProgressTaskPluginTest {
    /**
     * Task data with status "1" marks the task as finished.
     */
    private static final String DONE = "{\"status\":\"1\"}";

    /**
     * An endTime of 0 stands for a task that has not ended.
     */
    private static void saveTask(String id, String data, long endTime) {
        TaskInfo task = new TaskInfo();
        task.setId(id);
        task.setData(data);
        task.setEndTime(endTime);
        ScheduleServiceHelper.saveTask(task);
    }

    /** Wizard step, then labelap text, e.g. "2 分析". */
    private static String state(FormView view) {
        Map<String, Object> step = view.<Wizard>getControl("wizardap").getWizardCurrentStep();
        // The step part reads "null" when the wizard has no current step.
        return (step == null ? null : step.get("currentStep")) + " " + view.<Label>getControl("labelap").getText();
    }

    @Test
    public void autoStartShowsTitleAndStartsBar() throws Exception {
        FormView view = open("fcs_riskprogress", "showWay", "auto", "orgInfo", "A组织", "startdate", "2026-12-01",
                "enddate", "2026-12-31", "datatype", "付款单");
        // On auto start there is no step yet. The title is built from orgInfo, the two dates and
        // datatype, the time reads 00:00, close is hidden and the bar is running.
        assertEquals("null ：抽取A组织在“2026-12-01~2026-12-31”日期范围的付款单数据", state(view));
        assertEquals("00:00", view.<Label>getControl("time").getText());
        assertEquals(false, view.visible.get("btnclose"));
        assertTrue(view.<ProgressBar>getControl("progress").isStarted());
    }

    @Test
    public void reopenedTaskShowsItsStep() throws Exception {
        long start = System.currentTimeMillis();
        saveTask("t-done", DONE, start + 65000);
        saveTask("t-running", null, 0);
        // A finished task jumps to step 4, and its time label comes from the task end time
        // measured against startTime.
        FormView done = open("fcs_riskprogress", "showWay", "click", "taskId", "t-done", "startTime", "" + start, "datatype", "付款单");
        assertEquals("4 ：付款单数据分析完成", state(done));
        assertEquals("01:06", done.<Label>getControl("time").getText());
        assertEquals("/kingdee/tmc/images/pc/icon/lable/zjy_risk.png", done.<Image>getControl("imageap").getUrl());
        assertEquals("{btnasync=false, btnclose=true}", done.visible.toString());

        // A task without data is still running and shows step 2. With no taskId at all, neither a
        // step nor a title is set.
        FormView running = open("fcs_riskprogress", "showWay", "click", "taskId", "t-running", "datatype", "付款单");
        assertEquals("2 智能算法计算分析（财务大模型）：付款单数据", state(running));
        assertEquals("null null", state(open("fcs_riskprogress", "showWay", "click")));
    }

    @Test
    public void ticksMoveThroughSteps() throws Exception {
        saveTask("t-tick", null, 0);
        FormView view = open("fcs_riskprogress", "showWay", "auto", "taskId", "t-tick", "datatype", "付款单");
        ProgressBar bar = view.getControl("progress");
        Map<String, Object> params = view.getFormShowParameter().getCustomParams();
        // Moving startTime 2.5 s back gives step 1 and 00:02, and 5.5 s back gives step 2.
        params.put("startTime", "" + (System.currentTimeMillis() - 2500));
        bar.tick();
        assertEquals("1 ：付款单数据特征提取，进行多特征召回", state(view));
        assertEquals("00:02", view.<Label>getControl("time").getText());
        params.put("startTime", "" + (System.currentTimeMillis() - 5500));
        bar.tick();
        assertEquals("2 智能算法计算分析（财务大模型）：付款单数据", state(view));

        params.put("startTime", "" + (System.currentTimeMillis() - 6500));
        // t-tick is saved again as finished, so the next tick moves to step 3.
        saveTask("t-tick", DONE, 0);
        bar.tick();
        assertTrue(state(view).startsWith("3 "));
        // tick returns the bar's percentage. It reaches 100 on the tick after step 3, which also
        // shows step 4 and the close button.
        assertEquals(100, bar.tick());
        assertEquals("4 ：付款单数据分析完成", state(view));
        assertEquals(true, view.visible.get("btnclose"));
    }
}
