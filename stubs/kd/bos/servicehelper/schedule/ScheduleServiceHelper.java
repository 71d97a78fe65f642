// Stand-in of the host platform. The scheduler holds the tasks that a caller saves.
package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.schedule.api.TaskInfo;

public class ScheduleServiceHelper {
    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

    public static void saveTask(TaskInfo task) {
        TASKS.put(task.getId(), task);
    }

    public static TaskInfo queryTask(String taskId) {
        return TASKS.get(taskId);
    }
}
