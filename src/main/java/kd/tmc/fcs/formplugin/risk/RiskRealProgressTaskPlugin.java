/*
 * Shows the progress of a risk screening task in a four-step wizard driven by a progress bar.
 * Parameters from the opener pick the mode: "auto" shows the start caption and a 00:00 timer,
 * while "click" queries the scheduled task once and shows either the finished state or step 2.
 * After binding, the bar's onProgress ticks move the wizard by elapsed seconds and, after five
 * seconds, poll the task. Completion is recorded in the stepstatus model field on one tick and
 * drawn as step 4 on a later tick, and the page-cache flag excuteFinish stops the running timer.
 */
package kd.tmc.fcs.formplugin.risk;

import java.util.Collections;
import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.container.Wizard;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 风险进度展示插件
 */
public class RiskRealProgressTaskPlugin extends AbstractBillPlugIn implements ProgresssListener {

    private static final Log logger = LogFactory.getLog(RiskRealProgressTaskPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        // Each progress-bar tick is delivered to onProgress, which drives all later updates.
        ProgressBar bar = this.getView().getControl("progress");
        bar.addProgressListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 设置关闭按钮不可见
        this.getView().setVisible(false, "btnclose");

        // 首页显示实时筛选启动信息
        Label label = this.getControl("labelap");

        // 显示信息（同实时筛选插件返回定义）
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // showWay is either "auto" or "click"; any other value leaves the caption and timer unset.
        String showWay = (String)customParams.get("showWay");
        Object dataType = customParams.get("datatype");

        // 自动触发
        if ("auto".equals(showWay)) {
            // 标题：XX组织抽取在“开始日期~结束日期”日期范围的XX类型数据
            Object orgInfo = customParams.get("orgInfo");
            Object startDate = customParams.get("startdate");
            Object endDate = customParams.get("enddate");
            String text = ResManager.loadKDString("%1$s抽取%2$s在“%3$s~%4$s”日期范围的%5$s数据", "RiskRealProgressTaskPlugin_0",
                    "tmc-fcs-formplugin", new Object[0]);
            // The template uses positional arguments, so the five values must keep this order:
            // separator, org caption, start date, end date, type.
            label.setText(String.format(text, "：", orgInfo, startDate, endDate, dataType));

            // 设置首次过程记录时间为00:00
            Label time = this.getControl("time");
            time.setText("00:00");

            // 首次进入页面，记录自动触发方式的过程
            this.getPageCache().put("recordStartTime", "true");
        } else if ("click".equals(showWay)) {
            // 判断定时器执行情况以及耗时
            String taskId = (String)customParams.get("taskId");
            // Without a taskId the click mode has nothing to look up and keeps the default view.
            if (EmptyUtil.isEmpty(taskId)) {
                return;
            }

            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            String taskInfoData = taskInfo.getData();
            if (EmptyUtil.isNoEmpty(taskInfoData)) {
                // The task's data is read as JSON, and a status of "1" counts as finished.
                Map<String, Object> resultData = SerializationUtils.fromJsonString(taskInfoData, Map.class);
                String status = (String)resultData.get("status");
                if ("1".equals(status)) {
                    // 任务运行结束，隐藏返回按钮并显示关闭按钮
                    this.getView().setVisible(false, "btnasync");
                    this.getView().setVisible(true, "btnclose");
                    String startTime = (String)customParams.get("startTime");
                    // 结束时间加上1s
                    calTimeCost(startTime, taskInfo.getEndTime()+1000);

                    // 标记任务已完成，后续不再刷新耗时
                    this.getPageCache().put("excuteFinish", "true");
                    // 步骤-->完成
                    this.getModel().setValue("stepstatus", 3);
                    // 设置进度条样式
                    this.setViewByStep(4);
                    // 标签设置为XXX数据分析完成（触发）
                    label.setText(ResManager.loadKDString("%s数据分析完成", "RiskRealProgressTaskPlugin_3",
                            "tmc-fcs-formplugin", new Object[]{"：" + dataType}));
                    Image image = this.getControl("imageap");
                    // 设置图片样式
                    image.setUrl("/kingdee/tmc/images/pc/icon/lable/zjy_risk.png");
                }
            } else {
                // 否则应该触发后处于第二步-->算法计算分析（财务大模型）
                this.setViewByStep(2);
                label.setText(ResManager.loadKDString("智能算法计算分析（财务大模型）%s数据", "RiskRealProgressTaskPlugin_2",
                        "tmc-fcs-formplugin", new Object[]{"：" + dataType}));
            }
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        ProgressBar bar = this.getControl("progress");
        // 数据绑定后启动进度条
        bar.start();
    }

    /**
     * 设置视图位置
     * @param steps 步骤（1~4）
     */
    private void setViewByStep(int steps) {
        Wizard wizard = this.getControl("wizardap");
        // 定位
        Map<String, Object> currentStepMap = Collections.singletonMap("currentStep", steps);
        // The wizard step is passed as a one-entry map under currentStep.
        wizard.setWizardCurrentStep(currentStepMap);
    }

    @Override
    public void onProgress(ProgressEvent e) {
        // 判断定时器执行情况以及耗时
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String taskId = (String)customParams.get("taskId");
        // With no taskId there is no task to track, so ticks change nothing.
        if (EmptyUtil.isEmpty(taskId)) {
            return;
        }

        // 第2s切换到步骤1（特征提取），第5s切换到步骤2（智能算法计算）
        String startTime = (String)customParams.get("startTime");
        // 任务未完成时刷新耗时
        if (this.getPageCache().get("excuteFinish") == null) {
            // The timer is redrawn on every tick until excuteFinish is set, after which the
            // finished duration stays.
            calTimeCost(startTime, System.currentTimeMillis());
        }

        // 标签显示
        Label label = this.getControl("labelap");

        // 显示信息（同实时筛选插件返回定义）
        Object dataType = customParams.get("datatype");
        // 隔多少秒进行不同步骤的控制（步骤分为四步）
        int costSecounds = calSecoundsBetween(startTime, System.currentTimeMillis());
        // Equality on whole seconds: with startTime 1000 and now 3700, 2700 ms truncates to 2, so
        // step 1 is shown; ticks falling in second 5 switch to step 2.
        if (costSecounds == 2) {
            this.setViewByStep(1);
            label.setText(ResManager.loadKDString("%s数据特征提取，进行多特征召回", "RiskRealProgressTaskPlugin_1",
                    "tmc-fcs-formplugin", new Object[]{"：" + dataType}));
        } else if (costSecounds == 5) {
            this.setViewByStep(2);
            label.setText(ResManager.loadKDString("智能算法计算分析（财务大模型）%s数据", "RiskRealProgressTaskPlugin_2",
                    "tmc-fcs-formplugin", new Object[]{"：" + dataType}));
        }

        // 多于5s再去查询定时器的执行情况：若执行结束，则维护相关的标签名称：XXX数据分析完成（触发）
        if (costSecounds > 5) {
            // 拿到模型步骤，若为3则代表完成
            int step = (int)this.getModel().getValue("stepstatus");
            // A value of 3 was stored by an earlier tick or by the click branch, so this tick
            // draws the final step.
            if (step == 3) {
                try {
                    // 休眠1s，显示最后一步切换
                    Thread.sleep(1000);
                    // 步骤-->完成
                    this.setViewByStep(4);
                    // 标签设置为XXX数据分析完成（触发）
                    label.setText(ResManager.loadKDString("%s数据分析完成", "RiskRealProgressTaskPlugin_3",
                            "tmc-fcs-formplugin", new Object[]{"：" + dataType}));
                    Image image = this.getControl("imageap");
                    // 设置图片样式
                    image.setUrl("/kingdee/tmc/images/pc/icon/lable/zjy_risk.png");
                    // 进度设置为100%
                    e.setProgress(100);
                    // 设置返回按钮不可见
                    this.getView().setVisible(false, "btnasync");
                    // 设置关闭按钮可见
                    this.getView().setVisible(true, "btnclose");
                } catch (InterruptedException ex) {
                    logger.error("RiskRealProgressTaskPlugin error" + ex);
                }
            }

            // 查询定时任务运行结束情况
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            String taskInfoData = taskInfo.getData();
            // 若返回任务完成，且过程进度插件显示不为3，则维护（触发）：
            if (EmptyUtil.isNoEmpty(taskInfoData) && step != 3) {
                Map<String, Object> resultData = SerializationUtils.fromJsonString(taskInfoData, Map.class);
                String status = (String)resultData.get("status");
                if ("1".equals(status)) {
                    // Step 3 and stepstatus are set here, while step 4 is drawn only on a later
                    // tick that reads stepstatus as 3.
                    this.setViewByStep(3);
                    // 过程插件记录状态标识
                    this.getModel().setValue("stepstatus", 3);
                }
            }
        }
    }

    /**
     * 实时计算耗时
     * @param startTime 起始时间点的毫秒数
     * @param endTime 结束时间点的毫秒数
     */
    private void calTimeCost(String startTime, long endTime) {
        Label time = this.getControl("time");
        // Example: 125000 ms gives 125 s, 2 minutes and 5 seconds, so "02:05"; minutes are not
        // capped, so 3725 s gives "62:05".
        long millis = endTime - Long.parseLong(startTime);
        // 计算相差的秒数
        long seconds = millis / 1000;
        // 计算相差的分钟数
        long minutes = seconds / 60;
        // 计算剩余的秒数
        long remainingSeconds = seconds % 60;
        // 组装成分:秒的字符串
        String formattedDuration = String.format("%02d:%02d", minutes, remainingSeconds);
        time.setText(formattedDuration);
    }

    /**
     * 计算相差秒数
     * @param startTime 起始时间点的毫秒数
     * @param endTime 结束时间点的毫秒数
     */
    private int calSecoundsBetween(String startTime, long endTime) {
        long millis = endTime - Long.parseLong(startTime);
        // 计算相差的秒数
        long seconds = millis / 1000;
        // The long is converted via its string form, so a value beyond int range throws
        // NumberFormatException; integer division truncates partial seconds toward zero.
        return Integer.parseInt(String.valueOf(seconds));
    }

}
